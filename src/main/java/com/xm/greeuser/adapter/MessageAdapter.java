/*
 * Lists the user's messages with a title and content. All rows share one fixed icon and a hidden
 * time field. Those constant parts are set once when a row is inflated, and the ViewHolder cached
 * in the tag lets later binds change only the two texts.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.MessageBean;

import java.util.List;

/**
 * 我的消息：标题和内容
 */
public class MessageAdapter extends BaseAdapter {
    private List<MessageBean> list;
    private Context context;

    public MessageAdapter(List<MessageBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            ((ImageView) convertView.findViewById(R.id.item_mess_image)).setImageResource(R.drawable.tixing);
            convertView.findViewById(R.id.item_mess_time).setVisibility(View.GONE);
            holder.title = (TextView) convertView.findViewById(R.id.tv_mess_title);
            holder.content = (TextView) convertView.findViewById(R.id.item_mess_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Title and content are reset on every bind so a recycled row never shows another
        // message's text.
        holder.title.setText(list.get(position).getMsgTitle());
        holder.content.setText(list.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        TextView title, content;
    }
}
