/*
 * Turns each ServiceProgress in the list into an item_service_progress row that shows work-order
 * number, state, category and order time. getCount and getItem read the caller's list directly, so
 * the rows follow whatever the caller puts in that list. getItemId returns the position itself, so
 * ids shift when the list changes.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.ServiceProgress;

import java.util.List;

/**
 * 服务进度：工单号、状态、品类、下单时间
 */
public class ServiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only the reference is stored. The caller keeps owning the list and must not pass null,
     * because getCount calls size() on it.
     */
    private List<ServiceProgress> list;

    public ServiceAdapter(Context context, List<ServiceProgress> list) {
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
        // A null convertView means there is no recycled row, so one is inflated with attachToRoot
        // false and the ListView attaches it. Its four TextViews are cached in a holder so reuse
        // skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_progress, parent, false);
            holder.number = (TextView) convertView.findViewById(R.id.tv_sp_number);
            holder.state = (TextView) convertView.findViewById(R.id.tv_sp_state);
            holder.name = (TextView) convertView.findViewById(R.id.tv_sp_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_sp_time);
            convertView.setTag(holder);
        } else {
            // A recycled row was inflated by this method, which set the holder as its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceProgress sp = list.get(position);
        // Only the number gets a label prefix. The other three getters' values are shown as they
        // are.
        holder.number.setText("工单号：" + sp.getOrderShowNumber());
        holder.state.setText(sp.getStateName());
        holder.name.setText(sp.getCategoryName());
        holder.time.setText(sp.getOrderTimeString());
        return convertView;
    }

    /**
     * Inner, non-static class that only caches the row's views between binds.
     */
    class ViewHolder {
        TextView number, state, name, time;
    }
}
