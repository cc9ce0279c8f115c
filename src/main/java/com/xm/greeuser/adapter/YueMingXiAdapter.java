/*
 * Shows balance-detail entries (YueBean) in item_money_record rows: money, type name and creation
 * time. The list can be replaced with setList, and count, items and views then all read the new
 * list. Ids are positions.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.YueBean;

import java.util.List;

/**
 * 余额明细：类型、金额、时间
 */
public class YueMingXiAdapter extends BaseAdapter {
    private Context context;
    private List<YueBean> list;

    public YueMingXiAdapter(Context context, List<YueBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference only. The ListView picks up the new data after
     * notifyDataSetChanged, which this method does not call.
     */
    public void setList(List<YueBean> list) {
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
            // Inflated only when no row can be recycled. The views are found again on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_money_record, parent, false);
        }
        // Money is set as the bean gives it, with no yuan prefix, unlike TiXianAdapter on the same
        // item_money_record layout.
        YueBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_money)).setText(bean.getMoney());
        ((TextView) convertView.findViewById(R.id.tv_record_type)).setText(bean.getTypeName());
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(bean.getCreateTime());
        return convertView;
    }
}
