/*
 * A vertical layout that holds a row of tabs, a one-pixel divider, and a frame that stacks the
 * content view, a dimming mask and a popup panel. The tabs, mask and popup panel are all created
 * by setDropDownMenu. current_tab_position records the open tab, with -1 meaning closed.
 * switchMenu highlights a tab and shows its popup view with the mask. closeMenu restores the tab's
 * colour and arrow and hides both layers. Tapping the mask or the open tab again calls closeMenu.
 */
package com.xm.greeuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.greeuser.R;

import java.util.List;

/**
 * 下拉筛选菜单: 上面一行标签, 点标签在内容上方弹出对应的视图, 下面是半透明遮罩
 */
public class DropDownMenu extends LinearLayout {
    private LinearLayout tabMenuView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * Index of the open tab, which is also the index of its popup view in popupMenuViews, or -1
     * when nothing is open.
     */
    private int current_tab_position = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(0xFFFFFFFF);
        // The tab row is 44 dp high. For example, at density 3.0 that is 44 * 3 + 0.5, which
        // rounds down to 132 px.
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        // The divider height is one raw pixel and is not scaled by density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 标签文字, 每个标签的弹出视图, 内容视图; 标签和弹出视图个数要一样
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // A tab's index is also the index of its popup view, so the two lists must match one to
        // one.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        // The tabs are added before the spacer, so tab i stays child i of the row and
        // getChildAt(index) in switchMenu and closeMenu finds it.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }
        // 右边留一格给 "筛选" (SellerListActivity 把 rl_shaixuan 放在右边 1/4 宽, 44dp 高)
        tabMenuView.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Child order sets drawing order: the content at index 0, the mask at 1 above it, and the
        // popup panel at 2 on top.
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area closes the open menu.
                closeMenu();
            }
        });
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        popupMenuViews.setBackgroundColor(0xFFFFFFFF);
        for (View v : popupViews) {
            // Every popup view starts hidden. switchMenu makes only the selected one visible.
            v.setVisibility(GONE);
            popupMenuViews.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // WRAP_CONTENT height lets the panel cover only the top of the content, while the mask
        // under it dims the rest.
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addTab(String text, final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tab.setTextColor(0xFF333333);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        // A grey down arrow marks a closed tab. switchMenu replaces it with a blue up arrow while
        // the tab is open.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_gray, 0);
        tab.setCompoundDrawablePadding(dp(2));
        tab.setPadding(dp(2), 0, dp(2), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        // Zero width with weight 1, like the spacer after the tabs, so n tabs each get 1/(n+1) of
        // the row. For example, three tabs each get a quarter.
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 点标签: 已打开的再点就关闭, 否则打开这个标签的视图
     */
    private void switchMenu(int index) {
        // Tapping the open tab again closes it instead of reopening it.
        if (current_tab_position == index) {
            closeMenu();
            return;
        }
        // Closing first restores the previous tab's colour and arrow before the new tab is styled.
        closeMenu();
        current_tab_position = index;
        TextView tab = (TextView) tabMenuView.getChildAt(index);
        tab.setTextColor(0xFF1E90FF);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.top_blue, 0);
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            // For example, with three popup views and index 1, only the second view becomes
            // visible.
            popupMenuViews.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    /**
     * 改当前打开的标签的文字
     */
    public void setTabText(String text) {
        // Does nothing while no tab is open, so it only changes the text of a tab that is showing
        // its popup.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    public void closeMenu() {
        if (current_tab_position != -1) {
            TextView tab = (TextView) tabMenuView.getChildAt(current_tab_position);
            tab.setTextColor(0xFF333333);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_gray, 0);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    private int dp(int dp) {
        // Rounds like UiUtils.dip2px, but uses this view's resources. For example, 2 dp at density
        // 1.5 gives 3 + 0.5, which truncates to 3.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
