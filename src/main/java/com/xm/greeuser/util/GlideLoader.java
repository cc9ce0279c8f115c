/*
 * Adapts the image picker's ImageLoader to Glide. Each path is centre-cropped into the view, with
 * the same placeholder image shown while loading and on failure.
 */
package com.xm.greeuser.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageLoader;
import com.xm.greeuser.R;

/**
 * 图片选择器用 Glide 加载图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.mipmap.ing).error(R.mipmap.ing).centerCrop().into(imageView);
    }
}
