/*
 * Fills a grid of city or district names, one cell per Province object, showing only getName.
 * Cells are inflated once and reused. The TextView is looked up again on each bind.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.Province;

import java.util.List;

/**
 * 城市/区县网格，每格的根布局是 RelativeLayout
 */
public class MyCityAdapter extends BaseAdapter {
    private Context context;
    private List<Province> list;

    /**
     * The list must be non-null; getCount and getView read it directly.
     */
    public MyCityAdapter(Context context, List<Province> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_gridview_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.child_gridview_item);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
