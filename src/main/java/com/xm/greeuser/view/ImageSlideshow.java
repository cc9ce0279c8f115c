/*
 * A banner that stacks a ViewPager of images under a centred row of dots and moves to the next
 * page on a Handler timer. Callers set the beans and options, then call commit(). commit builds
 * one ImageView and one dot per bean, installs a new adapter and restarts the timer. A page-change
 * listener keeps the highlighted dot in step with the current page. The timer runs only when there
 * are at least two images. It is cancelled by commit, by detaching and by releaseResource, and
 * restarted when the view is attached.
 */
package com.xm.greeuser.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: ViewPager 显示图片 (Glide 加载 remoteUrl), 底部圆点, 定时切换
 */
public class ImageSlideshow extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<ImageTitleBean> beanList = new ArrayList<>();
    /**
     * The pages built by the last commit. The timer and onAttachedToWindow read its size to decide
     * whether to run.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Dot spacing and size are in raw pixels and take effect only at the next commit.
     */
    private int dotSpace = 12;
    private int dotSize = 12;
    /**
     * Milliseconds between automatic page changes. The value is read each time the task is posted,
     * so a change applies from the next post.
     */
    private int delay = 3000;
    private OnItemClickListener onItemClickListener;
    /**
     * Bound to the looper of the thread that builds the view, so the page changes run on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // Wraps around to the first page. For example, with three images page 2 moves to
                // (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                // The task posts itself again, which forms the loop. It stops once fewer than two
                // pages exist.
                handler.postDelayed(this, delay);
            }
        }
    };

    public ImageSlideshow(Context context) {
        this(context, null);
    }

    public ImageSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The bottom margin is 20 raw pixels.
        lp.bottomMargin = 20;
        addView(dotLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the highlight for both swipes and timed page changes.
                selectDot(position);
            }
        });
    }

    /** 圆点间距 (px) */
    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    /** 圆点直径 (px) */
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    /** 自动切换的间隔 (毫秒) */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setImageTitleBeanList(List<ImageTitleBean> list) {
        // Copied into a new list, so later changes to the caller's list are not seen. Nothing is
        // shown until commit.
        beanList = new ArrayList<>(list);
    }

    /**
     * 按设置好的数据生成页面和圆点, 开始轮播; 每次刷新数据后调用
     */
    public void commit() {
        // Cancels any pending step first, so repeated commits never run two loops at once.
        handler.removeCallbacks(task);
        // The adapter below reads this local list, so each adapter keeps the pages it was built
        // with.
        final List<ImageView> views = new ArrayList<>();
        dotLayout.removeAllViews();
        for (int i = 0; i < beanList.size(); i++) {
            // A copy of i for the click listener, which reports the index of the bean in the list.
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Loading with the application context ties the request to the application rather than
            // to an activity.
            Glide.with(getContext().getApplicationContext()).load(beanList.get(i).getRemoteUrl())
                    .placeholder(R.mipmap.ing).error(R.mipmap.ing).into(iv);
            views.add(iv);

            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half the space goes on each side, so neighbouring dots end up dotSpace apart. For
            // example, 12 gives 6 + 6.
            lp.leftMargin = dotSpace / 2;
            lp.rightMargin = dotSpace / 2;
            dotLayout.addView(dot, lp);
        }
        // The timer and onAttachedToWindow read this field for the page count.
        imageViews = views;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = views.get(position);
                // Each bean has exactly one ImageView, reused whenever the pager recreates that
                // page. destroyItem removes it from the container so it can be added again.
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The first dot is highlighted here, because a new adapter starting at page 0 may not
        // trigger onPageSelected.
        selectDot(0);
        // With one image or none, the timer is not started.
        if (imageViews.size() > 1) {
            handler.postDelayed(task, delay);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // Each dot gets a new oval background: opaque white for the selected page,
            // half-transparent white for the others.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dotLayout.getChildAt(i).setBackground(d);
        }
    }

    /**
     * 停止轮播
     */
    public void releaseResource() {
        handler.removeCallbacks(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting avoids a second loop if a step is already pending.
        handler.removeCallbacks(task);
        if (imageViews.size() > 1) {
            handler.postDelayed(task, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while the view is detached, so the Handler no longer posts steps for it.
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    /**
     * Receives the clicked ImageView and the index of its bean in the list given to
     * setImageTitleBeanList.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
