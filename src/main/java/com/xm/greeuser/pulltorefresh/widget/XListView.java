/*
 * ListView that adds pull-down refresh and pull-up or tap load-more, with an XHeaderView as fixed
 * item 0 and an XFooterView as the last item. onTouchEvent tracks finger movement: at the top it
 * grows the header, at the end it adds up upward distance, and on release it starts a refresh or
 * load when either passes the header content height. startRefresh and startLoadMore set the
 * refreshing or loading flag and call the listener. The caller must clear them with stopRefresh or
 * stopLoadMore, or later pulls stay blocked. Both features stay off until enabled through the
 * setters.
 */
package com.xm.greeuser.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新, 上拉 (或点底部) 加载更多的 ListView. 头部总是第 0 项, 所以条目的 position 要减 1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Damping divisor. The header grows by the finger movement divided by 1.8, so a 90 px drag
     * adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private XHeaderView header;
    private XFooterView footer;
    /**
     * Makes sure the footer is added only once, even if setAdapter is called again.
     */
    private boolean footerAdded;
    private IXListViewListener listener;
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
     * Upward distance summed during one gesture while the list end is visible. It is reset on DOWN
     * and on release.
     */
    private float pullUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly so this view is the scroll listener used for auto-load. A caller's
        // later setOnScrollListener would replace it, because ListView keeps a single scroll
        // listener.
        super.setOnScrollListener(this);
        header = new XHeaderView(context);
        header.setContentVisible(false);
        // The header is added as not selectable. Being item 0, it shifts every adapter position by
        // one in item callbacks.
        addHeaderView(header, null, false);
        footer = new XFooterView(context);
        footer.setContentVisible(false);
        footer.hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // Added just before the adapter is set, because older Android versions accept footers
            // only before setAdapter.
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // Only shows or hides the hint content. Whether pulling acts at all is decided by the
        // flag.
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

    public void setXListViewListener(IXListViewListener listener) {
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
        // Holds the header open at exactly its content height until stopRefresh sets it back to 0.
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a MOVE that arrives with no recorded DOWN. That first event gets a delta
                // of 0 instead of a jump from -1.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // A positive deltaY means the finger moved down since the previous event.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Applies at the top of the list. Once the header is partly open it also follows
                // upward moves, so it can shrink back.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Ready once the height passes contentHeight. At density 2 the threshold is
                    // 120 px, about 216 px of finger travel with the 1.8 divisor.
                    header.setState(header.getVisibleHeight() > header.contentHeight
                            ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
                    // Keeps the list pinned to its first item while the header is dragged.
                    setSelection(0);
                } else if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    pullUp -= deltaY;
                    // The header's content height doubles as the pull-up threshold.
                    footer.setState(pullUp > header.contentHeight ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
                }
                break;
            default:
                // Every other action, including UP and CANCEL, ends the gesture.
                lastY = -1;
                // A release past the threshold starts a refresh. Otherwise the header collapses,
                // unless a running refresh is holding it open.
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
        // Every event still reaches ListView, so normal scrolling and clicks keep working
        // alongside the pull tracking.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires while the last item is on screen. totalItemCount includes header and footer, so
        // more than 2 means at least one real row. The loading flag stops repeated scroll
        // callbacks from calling the listener again.
        if (enableAutoLoad && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * Called from touch, click or scroll handling. Implementers start their work and later call
     * stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
