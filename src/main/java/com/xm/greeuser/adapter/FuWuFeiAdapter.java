/*
 * Lists service fees, one row per ServiceInfo, showing the name, the warranty text and a price
 * with a yuan sign. Rows are recycled through a ViewHolder stored in the tag.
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
 * 服务费：名称、质保期、价格
 */
public class FuWuFeiAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean.ServiceInfo> list;

    public FuWuFeiAdapter(Context context, List<OrderBean.ServiceInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fuwufei, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_fwf_title);
            holder.sanbao = (TextView) convertView.findViewById(R.id.sanbao);
            holder.money = (TextView) convertView.findViewById(R.id.tv_fwf_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean.ServiceInfo info = list.get(position);
        holder.title.setText(info.name);
        // The warranty column shows qainfoName as the bean holds it.
        holder.sanbao.setText(info.qainfoName);
        // The price is prefixed with the yuan sign, e.g. price 99 shows "￥99"; a null price would
        // show "￥null".
        holder.money.setText("￥" + info.price);
        return convertView;
    }

    class ViewHolder {
        TextView title, sanbao, money;
    }
}
