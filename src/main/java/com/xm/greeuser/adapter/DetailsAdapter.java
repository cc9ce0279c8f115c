/*
 * Lists order-tracking steps with a title, content and creation time. It shares the row layout
 * with the appliance repair tracking list. Rows are reused through a ViewHolder cached in the view
 * tag, so only the text is reset on each bind.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.orderTrack;

import java.util.List;

/**
 * 订单跟踪步骤
 */
public class DetailsAdapter extends BaseAdapter {
    private Context context;
    private List<orderTrack.OtList> list;

    /**
     * The list is kept as given and must be non-null, since getCount calls size on it.
     */
    public DetailsAdapter(Context context, List<orderTrack.OtList> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_details_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_details_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_details_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        orderTrack.OtList ot = list.get(position);
        holder.title.setText(ot.title);
        holder.content.setText(ot.content);
        // createTime is shown exactly as the bean holds it, with no formatting here.
        holder.time.setText(ot.createTime);
        return convertView;
    }

    class ViewHolder {
        TextView title, content, time;
    }
}
