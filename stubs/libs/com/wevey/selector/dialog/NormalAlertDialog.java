// Replacement of the wevey selector library: a dialog with a title, a message and one or two buttons,
// built in code. Text colours are given as color resource ids.
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalAlertDialog {
    private final Dialog mDialog;

    private NormalAlertDialog(final Builder b) {
        final Context ctx = b.context;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float dp = dm.density;
        mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        if (b.titleVisible) {
            TextView title = text(ctx, b.titleText, b.titleTextColor, 18);
            title.setPadding(0, (int) (16 * dp), 0, 0);
            root.addView(title);
        }
        TextView content = text(ctx, b.contentText, b.contentTextColor, 15);
        content.setPadding((int) (20 * dp), (int) (16 * dp), (int) (20 * dp), (int) (16 * dp));
        content.setMinHeight((int) (60 * dp));
        root.addView(content, b.height > 0 ? textLp : new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(ctx);
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(ctx);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, (int) (46 * dp), 1);
        if (b.singleMode) {
            TextView single = text(ctx, b.singleButtonText, b.singleButtonTextColor, 16);
            single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b.singleListener != null) b.singleListener.clickSingleButton(NormalAlertDialog.this, v);
                    else dismiss();
                }
            });
            buttons.addView(single, btnLp);
        } else {
            TextView left = text(ctx, b.leftButtonText, b.leftButtonTextColor, 16);
            TextView right = text(ctx, b.rightButtonText, b.rightButtonTextColor, 16);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b.onclickListener != null) b.onclickListener.clickLeftButton(NormalAlertDialog.this, v);
                    else dismiss();
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b.onclickListener != null) b.onclickListener.clickRightButton(NormalAlertDialog.this, v);
                    else dismiss();
                }
            });
            buttons.addView(left, btnLp);
            View split = new View(ctx);
            split.setBackgroundColor(Color.parseColor("#dddddd"));
            buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttons.addView(right, btnLp);
        }
        root.addView(buttons);
        mDialog.setContentView(root);

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (dm.widthPixels * (b.width > 0 ? b.width : 0.8f)),
                b.height > 0 ? (int) (dm.heightPixels * b.height) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(Context ctx, String s, int colorRes, int sp) {
        TextView tv = new TextView(ctx);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        if (colorRes != 0) tv.setTextColor(ctx.getResources().getColor(colorRes));
        else tv.setTextColor(Color.parseColor("#333333"));
        return tv;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private float width, height;
        private boolean titleVisible = true, singleMode, canceledOnTouchOutside = true;
        private String titleText = "温馨提示", contentText = "", leftButtonText = "取消",
                rightButtonText = "确定", singleButtonText = "确定";
        private int titleTextColor, contentTextColor, leftButtonTextColor, rightButtonTextColor,
                singleButtonTextColor;
        private DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog> onclickListener;
        private DialogInterface.OnSingleClickListener<NormalAlertDialog> singleListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 屏幕宽度的比例 */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        /** 屏幕高度的比例 */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder setContentText(String text) {
            this.contentText = text;
            return this;
        }

        public Builder setContentTextColor(int colorRes) {
            this.contentTextColor = colorRes;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setLeftButtonTextColor(int colorRes) {
            this.leftButtonTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            this.rightButtonTextColor = colorRes;
            return this;
        }

        public Builder setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String text) {
            this.singleButtonText = text;
            return this;
        }

        public Builder setSingleButtonTextColor(int colorRes) {
            this.singleButtonTextColor = colorRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnclickListener(DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog> listener) {
            this.onclickListener = listener;
            return this;
        }

        public Builder setSingleListener(DialogInterface.OnSingleClickListener<NormalAlertDialog> listener) {
            this.singleListener = listener;
            return this;
        }

        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
