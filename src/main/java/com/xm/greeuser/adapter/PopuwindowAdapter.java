/*
 * Backs the filter pop-up's grid of options, drawing each PopuBean's text and highlighting those
 * whose state is 1. The adapter only reads state, so toggling an option means changing the bean
 * and then notifying the adapter.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.PopuBean;

import java.util.List;

/**
 * 筛选弹窗的条件格子，state 为 1 的高亮
 */
public class PopuwindowAdapter extends BaseAdapter {
    private List<PopuBean> list;
    private Context context;

    public PopuwindowAdapter(List<PopuBean> list, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popu, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_popu);
        text.setText(list.get(position).getText());
        // Only state 1 is highlighted; any other value gets the normal colours.
        if (list.get(position).getState() == 1) {
            // The background is set from a colour resource in this branch and from a parsed colour
            // in the other, so each bind fully replaces the previous look.
            text.setBackgroundResource(R.color.titleBlue);
            text.setTextColor(Color.WHITE);
        } else {
            text.setBackgroundColor(Color.parseColor("#f0f0f0"));
            text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
