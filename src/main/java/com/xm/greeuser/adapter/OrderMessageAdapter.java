/*
 * Binds a list of OrderMessageBean items to list rows and reuses each row's child views through a
 * ViewHolder stored as the row's tag. getView copies send time and content straight from the bean.
 * It picks the title and the Glide-loaded icon from the integer workOrderInfo. The adapter keeps
 * the caller's list reference, not a copy, so it always reads the caller's current list.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.OrderMessageBean;

import java.util.List;

public class OrderMessageAdapter extends BaseAdapter {

    private List<OrderMessageBean> list;
    private Context context;

    public OrderMessageAdapter(Context context,List<OrderMessageBean> list) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent,false);
            holder.image = convertView.findViewById(R.id.item_mess_image);
            holder.time = convertView.findViewById(R.id.item_mess_time);
            holder.title = convertView.findViewById(R.id.tv_mess_title);
            holder.content = convertView.findViewById(R.id.item_mess_content);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        OrderMessageBean bean = list.get(position);
        holder.time.setText(bean.sendTime);
        holder.content.setText(bean.content);
        // Codes 0 to 4 each set an icon and a fixed title; codes 2, 3 and 4 share one icon and
        // differ only in title. Any other value sets neither, so a recycled row keeps the title
        // and icon of the row it last showed.
        switch (bean.workOrderInfo){
            case 0:
                Glide.with(context).load(R.drawable.tixian).into(holder.image);
                holder.title.setText("催单消息");
                break;
            case 1:
                Glide.with(context).load(R.drawable.dingdantwo).into(holder.image);
                holder.title.setText("工单消息");
                break;
            case 2:
                Glide.with(context).load(R.drawable.tixing).into(holder.image);
                holder.title.setText("清洗提醒消息");
                break;
            case 3:
                Glide.with(context).load(R.drawable.tixing).into(holder.image);
                holder.title.setText("耗材提醒消息");
                break;
            case 4:
                Glide.with(context).load(R.drawable.tixing).into(holder.image);
                holder.title.setText("保养消息");
                break;
        }
        return convertView;
    }


    /**
     * Holds the row's four child views so binding a recycled row needs no view lookups.
     */
    class ViewHolder{
        ImageView image;
        TextView time;
        TextView title;
        TextView content;
    }
}
