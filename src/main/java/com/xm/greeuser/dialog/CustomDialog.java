/*
 * Builds a loading dialog in code, with no layout file: a vertical LinearLayout with a translucent
 * rounded background holds a spinning ProgressBar above one line of white text. The window has no
 * title and a transparent background, so only the rounded panel is visible. Sizes are in dp
 * converted through the display density.
 */
package com.xm.greeuser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: 转圈和一行文字
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String message) {
        super(context);
        // Window features have to be requested before setContentView, which runs at the end of
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels. For example, at density 3, pad is 48 px, so the sides get 96 px and top
        // and bottom get 48 px.
        int pad = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB 0xCC000000 is black at 204 of 255 alpha, about 80 percent opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        // Half a pad above the text separates it from the spinner, 24 px at density 3.
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        // Clears the dialog window's default background so only the rounded translucent panel
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
