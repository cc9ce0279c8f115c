/*
 * ScrollView with pull-down refresh and pull-up or tap load-more. Its single child is a vertical
 * LinearLayout holding an XHeaderView, a FrameLayout for content given through setView, and an
 * XFooterView. onTouchEvent grows the header while scrolled to the top and adds up upward distance
 * while at the bottom. A release past the header content height starts a refresh or load, and the
 * caller ends them with stopRefresh and stopLoadMore. onScrollChanged adds auto-load on reaching
 * the bottom when enabled.
 */
package com.xm.greeuser.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新, 上拉 (或点底部) 加载更多的 ScrollView; 内容用 setView 放进来
 */
public class XScrollView extends ScrollView {
    /**
     * Damping divisor. The header grows by finger movement divided by 1.8, so a 90 px drag adds 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private XHeaderView header;
    private XFooterView footer;
    private FrameLayout contentLayout;
    private IXScrollViewListener listener;
    private boolean enablePullRefresh;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no position is recorded for the current gesture.
     */
    private float lastY = -1;
    /**
     * Upward distance summed while at the bottom during one gesture. It is reset on DOWN and on
     * release.
     */
    private float pullUp;

    public XScrollView(Context context) {
        super(context);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Stretches the inner layout to at least the viewport height when content is short, which
        // also makes isBottom true at scroll 0.
        setFillViewport(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new XHeaderView(context);
        header.setContentVisible(false);
        layout.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(context);
        layout.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer = new XFooterView(context);
        footer.setContentVisible(false);
        footer.hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        layout.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // ScrollView accepts one direct child, so all three parts live in this layout, which
        // isBottom reads as child 0.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 放入滚动的内容 */
    public void setView(View content) {
        // Removes earlier content first, so a second setView swaps the view instead of stacking a
        // new one.
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        header.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        footer.setContentVisible(enable);
    }

    /** 滚到底部时自动加载 */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    /** 刷新完成, 收起头部 */
    public void stopRefresh() {
        // Does nothing unless a refresh is running, so a repeated call has no effect.
        if (refreshing) {
            refreshing = false;
            header.setState(XHeaderView.STATE_NORMAL);
            header.setVisibleHeight(0);
        }
    }

    /** 加载完成 */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XFooterView.STATE_NORMAL);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(XHeaderView.STATE_REFRESHING);
        // Keeps the header open at its content height until stopRefresh collapses it.
        header.setVisibleHeight(header.contentHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The loading check turns taps, pulls and auto-load during a running load into a single
        // listener call.
        if (!enablePullLoad || loading) {
            return;
        }
        loading = true;
        footer.setState(XFooterView.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean isBottom() {
        // True when the viewport's lower edge reaches the inner layout's bottom. For example,
        // scrollY 400 plus height 800 against a 1200 px child counts as the bottom.
        return getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no recorded DOWN gets a delta of 0 instead of a jump from -1.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The top is detected by scrollY 0. Once the header is partly open, upward moves
                // also apply so it can shrink.
                if (enablePullRefresh && !refreshing && getScrollY() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    header.setState(header.getVisibleHeight() > header.contentHeight
                            ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
                    // Consumes the move without calling super, so the content does not scroll
                    // while the header is being pulled.
                    return true;
                } else if (enablePullLoad && !loading && isBottom() && deltaY < 0) {
                    pullUp -= deltaY;
                    // The header's content height doubles as the pull-up threshold.
                    footer.setState(pullUp > header.contentHeight ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
                }
                break;
            default:
                // Every other action, including UP and CANCEL, ends the gesture.
                lastY = -1;
                // A release past the threshold starts a refresh. Otherwise the header collapses,
                // unless a refresh is holding it open.
                if (enablePullRefresh && !refreshing && header.getVisibleHeight() > header.contentHeight) {
                    startRefresh();
                } else if (!refreshing) {
                    header.setVisibleHeight(0);
                }
                // pullUp grows only under the enablePullLoad check, and startLoadMore checks that
                // flag again.
                if (pullUp > header.contentHeight) {
                    startLoadMore();
                } else if (!loading) {
                    footer.setState(XFooterView.STATE_NORMAL);
                }
                pullUp = 0;
                break;
        }
        // Every event except a header-pull MOVE reaches ScrollView, so flinging and clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t > oldt limits this to scrolling further down. The loading flag stops repeated scroll
        // changes at the bottom from calling the listener twice.
        if (enableAutoLoad && t > oldt && isBottom()) {
            startLoadMore();
        }
    }

    /**
     * Called from touch, click or scroll handling. Implementers start their work and later call
     * stopRefresh or stopLoadMore.
     */
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
