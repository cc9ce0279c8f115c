// Replacement of the Android-PickerView library: the bottom dialog both pickers share, built in code:
// a bar with 取消 / title / 确定 over the wheels the subclass gives.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final Context context;
    protected String titleText = "";
    protected int titleColor = Color.BLACK, titleBgColor = Color.parseColor("#f5f5f5"), bgColor = Color.WHITE;
    protected int textColorCenter = Color.BLACK, textSize = 18, backgroundId = 0x66000000;
    private boolean outSideCancelable = true;
    private OnDismissListener onDismissListener;
    private Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    /** 滚轮部分 */
    protected abstract View createWheels();

    /** 点击确定 */
    protected abstract void onSubmit(View v);

    public void setDialogOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show() {
        float dp = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);

        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(titleBgColor);
        int pad = (int) (16 * dp);
        TextView cancel = button("取消", RelativeLayout.ALIGN_PARENT_LEFT, pad, bar);
        TextView submit = button("确定", RelativeLayout.ALIGN_PARENT_RIGHT, pad, bar);
        TextView title = button(titleText, RelativeLayout.CENTER_IN_PARENT, pad, bar);
        title.setTextColor(titleColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dismiss();
            }
        });
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));
        root.addView(createWheels());
        dialog.setContentView(root);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (onDismissListener != null) onDismissListener.onDismiss(BasePickerView.this);
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the alpha of backgroundId is used here, as the window's dim amount, and its colour
        // channels are dropped, whereas the library paints the picker's backdrop in that colour.
        window.setDimAmount(Color.alpha(backgroundId) / 255f);
        dialog.show();
    }

    private TextView button(String text, int rule, int pad, RelativeLayout bar) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(Color.parseColor("#057dff"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        bar.addView(tv, lp);
        return tv;
    }

    /** 滚轮文字颜色和大小 */
    protected NumberPicker wheel() {
        NumberPicker np = new NumberPicker(context);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 不可输入：隐去输入框，中间项由滚轮自己画
        if (np.getChildCount() > 0) np.getChildAt(0).setVisibility(View.INVISIBLE);
        // NumberPicker gained setTextColor and setTextSize only in API 29, so on older devices the
        // builder's centre text colour and size have no effect here, unlike the library's own
        // wheel.
        if (Build.VERSION.SDK_INT >= 29) {
            np.setTextColor(textColorCenter);
            np.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        return np;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
