/*
 * Fills a grid with thumbnails of recorded videos: each list entry is a string map, and its
 * imagePath value is loaded into item_grid_img's ImageView by Glide. Rows are recycled, and the
 * image view is looked up again on every bind.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;

import java.util.List;
import java.util.Map;

/**
 * 录制的视频，显示缩略图（imagePath）
 */
public class VideoAdapter extends BaseAdapter {
    private List<Map<String, String>> list;
    private Context context;

    public VideoAdapter(List<Map<String, String>> list, Context context) {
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
        if (convertView == null) {
            // Inflated only when no recycled cell is passed in. The lookup and load below run for
            // every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_img, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
        // Only the imagePath key of each map is read. Glide shows mipmap ing while loading and on
        // error, and into replaces any earlier load on a reused ImageView.
        Glide.with(context).load(list.get(position).get("imagePath")).placeholder(R.mipmap.ing).error(R.mipmap.ing).into(image);
        return convertView;
    }
}
