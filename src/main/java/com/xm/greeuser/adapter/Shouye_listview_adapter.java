/*
 * Binds home-page news items (ListBean) into item_news rows: title, update time and an image
 * loaded with Glide. Rows are recycled through a ViewHolder stored as the view's tag. getItemId is
 * the position, so ids follow list order, not the news id.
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
import com.xm.greeuser.bean.ListBean;
import com.xm.greeuser.util.GlideRoundTransform;

import java.util.ArrayList;

/**
 * 首页新闻：图片、标题、更新时间
 */
public class Shouye_listview_adapter extends BaseAdapter {
    /**
     * Held by reference from the caller. Changes to it show up only when the ListView next asks
     * for the count and views.
     */
    private ArrayList<ListBean> list;
    private Context context;

    public Shouye_listview_adapter(ArrayList<ListBean> list, Context context) {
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
        // No recycled view, so the row is inflated and its three child views are cached once in
        // the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_news);
            holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean at this position supplies the text. Nothing is cached per position, so every
        // bind reads the list again.
        ListBean bean = list.get(position);
        holder.title.setText(bean.getArticleTitle());
        holder.time.setText(bean.getUpdateTime());
        // Glide loads remoteUrl asynchronously with GlideRoundTransform(context, 5) for rounded
        // corners, and shows mipmap ing both while loading and on failure. Calling into on a
        // recycled ImageView replaces that view's earlier request, so a reused row does not keep
        // the previous item's image.
        Glide.with(context).load(bean.getRemoteUrl())
                .transform(new GlideRoundTransform(context, 5))
                .placeholder(R.mipmap.ing)
                .error(R.mipmap.ing)
                .into(holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title, time;
    }
}
