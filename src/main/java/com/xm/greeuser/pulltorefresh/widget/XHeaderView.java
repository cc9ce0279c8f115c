/*
 * Header for the pull-to-refresh views: a container whose height follows the pull, holding
 * fixed-height content with a hint line and a last-update line. XListView and XScrollView change
 * the visible height as the finger moves, compare it with contentHeight to choose the state, hold
 * it at contentHeight while refreshing, and set it back to 0 when done.
 */
package com.xm.greeuser.pulltorefresh.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部: 提示文字和上次更新时间; 露出的高度随手指变化
 */
class XHeaderView extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    /**
     * 60 dp in pixels, fixed at construction. It is the refresh threshold and the height kept
     * while refreshing.
     */
    final int contentHeight;
    private LinearLayout container;
    private LinearLayout content;
    private TextView hintView;
    private TextView timeView;

    XHeaderView(Context context) {
        super(context);
        // 外层 wrap_content, 露出的高度由 container 的高度决定 (ListView 不按 0 高度测量头部)
        container = new LinearLayout(context);
        // Bottom gravity pins the fixed-height content to the container's lower edge, so as the
        // container grows the text slides into view from above.
        container.setGravity(Gravity.BOTTOM);
        // Zero height at start keeps the header collapsed until a pull grows it.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        contentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setTextSize(14);
        hintView.setTextColor(0xFF666666);
        timeView = new TextView(context);
        timeView.setTextSize(12);
        timeView.setTextColor(0xFF999999);
        content.addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The content keeps its full 60 dp height even when the container is shorter, so the
        // container decides how much of it shows.
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        // Any value other than 0 or 1 shows the refreshing text.
        hintView.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新数据" : "正在加载...");
    }

    void setTime(String time) {
        timeView.setText("上次更新时间：" + time);
    }

    void setContentVisible(boolean visible) {
        // INVISIBLE keeps the content's layout, so the height logic is the same whether pull
        // refresh is on or off.
        content.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    int getVisibleHeight() {
        // Reads the requested height from the layout params, not the measured height, so it
        // returns the last setVisibleHeight value before any layout pass.
        return container.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Clamped at zero. For example, a visible height of 20 plus a move step of -30 gives 0,
        // not -10.
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }
}
