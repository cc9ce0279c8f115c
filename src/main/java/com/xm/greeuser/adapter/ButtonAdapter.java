/*
 * Renders a grid of button-styled labels from a list of string maps, reading one key from each map
 * according to the type passed at construction. setList lets the caller replace the data in place.
 * Each bind looks up the single TextView again, because no holder is cached.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;

import java.util.List;
import java.util.Map;

/**
 * 按钮样式的列表；type 为 0 显示 dataName，为 2 显示 name
 */
public class ButtonAdapter extends BaseAdapter {
    private List<Map<String, String>> list;
    private Context context;
    private int type;

    public ButtonAdapter(List<Map<String, String>> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the view to redraw.
     */
    public void setList(List<Map<String, String>> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_button, parent, false);
        }
        TextView button = (TextView) convertView.findViewById(R.id.tv_button);
        // Key choice: type 0 reads "dataName", and every other value, not only 2, reads "name".
        button.setText(list.get(position).get(type == 0 ? "dataName" : "name"));
        return convertView;
    }
}
