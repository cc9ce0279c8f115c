/*
 * Shows pre-purchase services in a grid with an image, name, price and crossed-out original price.
 * The ViewHolder cached in the tag keeps the four views, and the strike-through is applied once
 * per inflated cell. Each bind resets the texts and starts a Glide load with rounded corners into
 * the cached ImageView.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.Seller;
import com.xm.greeuser.util.GlideRoundTransform;

import java.util.List;

/**
 * 预购服务网格：图片、名称、价格、原价
 */
public class SellerGridViewAdapter extends BaseAdapter {
    private List<Seller> list;
    private Context context;

    public SellerGridViewAdapter(List<Seller> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teservice, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_service_title);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_service);
            holder.money = (TextView) convertView.findViewById(R.id.tv_service_money);
            holder.old = (TextView) convertView.findViewById(R.id.tv_service_old);
            // setFlags replaces all paint flags with these two, and because it is set at inflation
            // it stays on the view when the row is recycled.
            holder.old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Seller seller = list.get(position);
        holder.title.setText(seller.getName());
        // Both prices get the yuan sign, e.g. price 59 and old price 99 show "￥59" and a
        // crossed-out "￥99".
        holder.money.setText("￥" + seller.getPrice());
        holder.old.setText("￥" + seller.getOldPrice());
        // Rounds the corners using the transform's argument 5 and uses the same drawable while
        // loading and on error.
        Glide.with(context).load(seller.getRemoteUrl())
                .transform(new GlideRoundTransform(context, 5))
                .placeholder(R.mipmap.ing)
                .error(R.mipmap.ing)
                .into(holder.image);
        return convertView;
    }

    class ViewHolder {
        TextView title, money, old;
        ImageView image;
    }
}
