// Replacement of the jaiky ImageSelector library: open() hands on to the system's picture picker through
// ImageSelectorActivity; the caller's onActivityResult gets the chosen local paths under "select_result".
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    private static ImageConfig sConfig;

    public static void open(Activity activity, ImageConfig config) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.requestCode);
    }

    /** 最近一次打开时的配置；未打开过时为空配置 */
    public static ImageConfig getImageConfig() {
        if (sConfig == null) sConfig = new ImageConfig.Builder(null).build();
        return sConfig;
    }

    /** 把已选图片显示到调用方给的容器里 */
    static void showInContainer() {
        final ImageConfig config = getImageConfig();
        ViewGroup container = config.container;
        if (container == null) return;
        container.removeAllViews();
        Context ctx = container.getContext();
        int size = ctx.getResources().getDisplayMetrics().widthPixels / Math.max(config.rowImageCount, 1) - 20;
        LinearLayout row = null;
        for (int i = 0; i < config.pathList.size(); i++) {
            if (i % config.rowImageCount == 0) {
                row = new LinearLayout(ctx);
                container.addView(row);
            }
            final String path = config.pathList.get(i);
            FrameLayout cell = new FrameLayout(ctx);
            ImageView iv = new ImageView(ctx);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(size, size));
            if (config.imageLoader != null) config.imageLoader.displayImage(ctx, path, iv);
            if (config.containerDelete) {
                TextView del = new TextView(ctx);
                del.setText("×");
                del.setTextSize(16);
                del.setTextColor(Color.WHITE);
                del.setBackgroundColor(0x99000000);
                del.setGravity(Gravity.CENTER);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        config.pathList.remove(path);
                        showInContainer();
                    }
                });
                cell.addView(del, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(10, 10, 10, 10);
            row.addView(cell, lp);
        }
    }
}
