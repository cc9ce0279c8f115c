/*
 * Shows withdrawal records (TiXianBean.Data) in item_money_record rows with amount, state and
 * time. Rows are recycled, but there is no holder, so views are looked up on every bind. Ids are
 * list positions.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.TiXianBean;

import java.util.List;

/**
 * 提现记录：金额、状态、时间
 */
public class TiXianAdapter extends BaseAdapter {
    private List<TiXianBean.Data> list;
    private Context context;

    public TiXianAdapter(List<TiXianBean.Data> list, Context context) {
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
        // Inflated only when nothing can be recycled. Binding below runs for both new and reused
        // rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_money_record, parent, false);
        }
        // Each bind does three findViewById lookups. The money field gets a yuan prefix, while
        // state and addtime are set as they are. Concatenating a null money gives the text null.
        TiXianBean.Data data = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_money)).setText("￥" + data.money);
        ((TextView) convertView.findViewById(R.id.tv_record_type)).setText(data.state);
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(data.addtime);
        return convertView;
    }
}
