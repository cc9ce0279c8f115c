/*
 * Shows third-party account bindings, one row per BinDingBean, with the account type name and the
 * bean's openId. Rows are recycled through a ViewHolder kept in the view tag. The caller owns the
 * list and must notify the adapter after changing it.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.BinDingBean;

import java.util.ArrayList;

/**
 * 第三方账号绑定，openId 显示"未绑定"/"已绑定"
 */
public class BindingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BinDingBean> list;

    public BindingAdapter(Context context, ArrayList<BinDingBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_binding, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_binding_name);
            holder.state = (TextView) convertView.findViewById(R.id.tv_binding_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).thirdTypeName);
        // The state column shows openId exactly as stored; any bound/unbound label has to be put
        // into openId before the list reaches this adapter.
        holder.state.setText(list.get(position).openId);
        return convertView;
    }

    class ViewHolder {
        TextView name, state;
    }
}
