/*
 * Lists pre-purchased services (OrderBean.PreServiecInfo) in item_fuwufei rows: the service name,
 * a fixed label and the pre-purchase price. Rows are recycled, and the three TextViews are looked
 * up on each bind. Ids are positions.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.OrderBean;

import java.util.List;

/**
 * 预购服务：名称、预购价格
 */
public class YuGouFuWuFeiAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean.PreServiecInfo> list;

    public YuGouFuWuFeiAdapter(Context context, List<OrderBean.PreServiecInfo> list) {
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
            // Inflates only when nothing is recycled. The texts below are set on every bind, so a
            // reused row never keeps old values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fuwufei, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_fwf_title);
        TextView sanbao = (TextView) convertView.findViewById(R.id.sanbao);
        TextView money = (TextView) convertView.findViewById(R.id.tv_fwf_money);
        title.setText(list.get(position).name);
        // The sanbao view gets the fixed text 预购 for every row, whatever the item.
        sanbao.setText("预购");
        // prePrice is appended after the yuan sign as it is. A null field becomes the text null.
        money.setText("￥" + list.get(position).prePrice);
        return convertView;
    }
}
