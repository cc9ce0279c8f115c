/*
 * Lists contacts with a round avatar, a name and a phone number. Text fields are reset on each
 * bind, and Glide loads the avatar into the cached ImageView. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.PhoneBean;
import com.xm.greeuser.util.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 管家列表：头像、姓名、电话
 */
public class PhoneListAdapter extends BaseAdapter {
    private ArrayList<PhoneBean> list;
    private Context context;

    /**
     * The list must be non-null; getCount calls size on it.
     */
    public PhoneListAdapter(ArrayList<PhoneBean> list, Context context) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_phone, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_phone_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_phone_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone_tell);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhoneBean bean = list.get(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        // Crops the avatar to a circle and shows the default head image while loading and on
        // failure.
        Glide.with(context).load(bean.getHeadImg()).transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(holder.head);
        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView name, phone;
    }
}
