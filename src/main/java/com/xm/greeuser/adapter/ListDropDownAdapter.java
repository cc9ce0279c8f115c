/*
 * Backs a drop-down menu of category or brand strings and highlights the row at the selected
 * index. setList replaces the data, and setCheckItem changes the index and redraws the list.
 * getView recolours every row on each bind.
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

import java.util.List;

/**
 * 下拉菜单（类别、品牌），选中项高亮
 */
public class ListDropDownAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not notify or reset the selected index, so after a swap the same index is highlighted
     * in the new list until setCheckItem or notifyDataSetChanged is called.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_down, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_drop_text);
        text.setText(list.get(position));
        // Both branches set text and background colours so a recycled row never keeps the
        // highlight of a different position.
        if (position == checkItemPosition) {
            text.setTextColor(context.getResources().getColor(R.color.titleBlue));
            text.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            text.setTextColor(Color.parseColor("#333333"));
            text.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }
}
