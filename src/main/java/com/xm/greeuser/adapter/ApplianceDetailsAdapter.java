/*
 * Lists the tracking steps of an appliance repair record, showing each step's title, content and a
 * time label. It uses the same row layout as the order-tracking list. Recycled rows keep their
 * TextView references in a ViewHolder set as the tag, so getView only rebinds text.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.TrackHistory;

import java.util.List;

/**
 * 家电维修记录的跟踪步骤
 */
public class ApplianceDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<TrackHistory.OrderTrackHistory> list;

    /**
     * The list must be non-null; every count and bind reads it directly.
     */
    public ApplianceDetailsAdapter(Context context, List<TrackHistory.OrderTrackHistory> list) {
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
        TrackHistory.OrderTrackHistory history = list.get(position);
        holder.title.setText(history.title);
        holder.content.setText(history.content);
        // Builds the time label: empty when spaceTime is null, otherwise spaceTime followed by
        // spaceUnit when that is present, e.g. "3" and "h" give "3h", and "3" with a null unit
        // gives "3".
        holder.time.setText(history.spaceTime == null ? "" : history.spaceTime + (history.spaceUnit == null ? "" : history.spaceUnit));
        return convertView;
    }

    class ViewHolder {
        TextView title, content, time;
    }
}
