/*
 * Fills a list with saved addresses, one row per Address in the list passed to the constructor.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag, so the lookups run
 * only when a row is first inflated. The adapter keeps the caller's list object, so after changing
 * it the caller must call notifyDataSetChanged.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.Address;

import java.util.List;

/**
 * 选择常用地址
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> list;

    /**
     * The list must be non-null, since getCount calls size on it directly.
     */
    public AddressAdapter(Context context, List<Address> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
            holder.area = (TextView) convertView.findViewById(R.id.tv_address_area);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Address address = list.get(position);
        // The region line joins province, city and area with no separator, e.g. "Guangdong",
        // "Zhuhai", "Xiangzhou" become "GuangdongZhuhaiXiangzhou"; a null part is printed as
        // "null".
        holder.area.setText(address.getProvince() + address.getCity() + address.getArea());
        holder.address.setText(address.getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView area, address;
    }
}
