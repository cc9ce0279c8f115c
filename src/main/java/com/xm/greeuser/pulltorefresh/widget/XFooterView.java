/*
 * Footer for the pull-to-refresh views: one centered TextView whose text follows three states (tap
 * for more, release to load, loading). XListView and XScrollView set its state and visibility and
 * attach a click on hintView to load more.
 */
package com.xm.greeuser.pulltorefresh.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上拉加载的底部: 点击或上拉时加载更多
 */
class XFooterView extends LinearLayout {
    /**
     * State codes passed to setState. The owning views move between them on pull distance, release
     * and stopLoadMore.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    final TextView hintView;

    XFooterView(Context context) {
        super(context);
        hintView = new TextView(context);
        hintView.setTextSize(14);
        hintView.setTextColor(0xFF666666);
        hintView.setGravity(Gravity.CENTER);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        hintView.setPadding(0, pad, 0, pad);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        // Any value other than 0 or 1 shows the loading text.
        hintView.setText(state == STATE_NORMAL ? "查看更多" : state == STATE_READY ? "松开载入更多" : "正在加载...");
    }

    void setContentVisible(boolean visible) {
        // Uses GONE, unlike the header's INVISIBLE, so a disabled footer takes no space while the
        // footer view itself stays attached.
        hintView.setVisibility(visible ? VISIBLE : GONE);
    }
}
