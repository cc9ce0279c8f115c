/*
 * Builds the app's bottom navigation as a TabActivity whose four tabs each host an activity: home,
 * messages, appointments and "my". onCreate sets the layout and immersive bars, then keeps the
 * layout inflater before calling initTabs. initTabs fills mItems in tab order, and initTabSpec
 * turns each item into a TabSpec with an inflated indicator view and the item's Intent as content.
 * Every later lookup (title, tag, intent, setCurrentTab) uses the same list index. onStart reads a
 * stored "HomePage" flag to jump back to the first tab.
 */
package com.xm.greeuser.activity.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.TabItem;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 *
 */
public class MainActivity extends TabActivity{

    private long exitTime = 0;

    /**
     * Ordered tab definitions; list index i is tab index i in the TabHost, so positions 0 to 3
     * match the order they are added in initTabs.
     */
    List<TabItem> mItems;
    private TabHost mTabHost;
    private LayoutInflater mLayoutflater;
    private Context context;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.activity_main);
        ImmersionBar.with(this).init();
        context = this;
        // Must be set before initTabs, because initTabSpec inflates each tab's indicator layout
        // with this inflater.
        mLayoutflater = getLayoutInflater();
        initTabs();
        Log.e("MainActivity", "onCreate=====");

    }


    @Override
    protected void onStart() {
        super.onStart();
        // A stored "HomePage" value of 1 asks for a return to the first tab; resetting it to 0
        // makes the switch happen once per request rather than on every onStart.
        if (SPUtils.getInstance().getInt("HomePage")==1) {
            setCurrentTab(0);
            SPUtils.getInstance().put("HomePage",0);
        }
        Log.e("MainActivity", "onStart=====");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化4个按钮
     */
    private void initTabs() {
        mTabHost = getTabHost();
        // setup() prepares the host's tab widget and content area before any addTab call in
        // initTabSpec.
        mTabHost.setup();
        //向mItems中添加4个标签项，下标从0开始
        TabItem tabitem1 = new TabItem("首页", R.drawable.tab_one, R.color.white, new Intent(this, ShouYeActivity.class));
        TabItem tabitem2 = new TabItem("消息", R.drawable.tab_two, R.color.white, new Intent(this, ShoppingMallActivity.class));
        TabItem tabitem3 = new TabItem("预约", R.drawable.tab_three, R.color.white, new Intent(this, ZhaoBiaoActivity.class));
        TabItem tabitem5 = new TabItem("我的", R.drawable.tab_my, R.color.white, new Intent(this, MyActivity.class));
        mItems = new ArrayList<TabItem>();
        mItems.add(tabitem1);
        mItems.add(tabitem2);
        mItems.add(tabitem3);
        mItems.add(tabitem5);
        //初始化导航栏
        initTabSpec();
        //设置默认第一个按钮被按下
        setCurrentTab(0);
    }


    /**
     * 初始化各标签页
     */
    private void initTabSpec() {
        TabHost.TabSpec tabSpec = null;
        // Each index i drives three lookups into mItems (indicator text and icon, tag, content
        // intent), so the loop relies on mItems being filled first.
        int count = mItems.size();

        for (int i = 0; i < count; i++) {
            //创建一个选择项对象
            View tabItem = mLayoutflater.inflate(R.layout.tab_item, null);
            TextView tvTabItem = (TextView) tabItem.findViewById(R.id.tab_item_tv);
            setTabItemTextView(tvTabItem, i);
            // The tab tag is the item's title, so tags stay distinct only while the titles are
            // distinct.
            String tabItemId = getTabItemId(i);
            tabSpec = mTabHost.newTabSpec(tabItemId);
            tabSpec.setIndicator(tabItem);//绑定布局状态
            tabSpec.setContent(getTabItemIntent(i));
            mTabHost.addTab(tabSpec);

        }
    }

    /**
     * Styles one indicator from mItems[index]: padding, title, background resource, and the item's
     * icon drawn above the text at a 22dp square size converted to pixels by UiUtils.dip2px.
     */
    protected void setTabItemTextView(TextView mTextView, int index) {
        //给选项按钮设置内边距
        mTextView.setPadding(3, 15, 3, 15);
        //给选项按钮设置文本内容
        mTextView.setText(mItems.get(index).getTitle());
        //给选项按钮设置文本内容背景
        mTextView.setBackgroundResource(mItems.get(index).getBg());
        //向选项按钮内添加图片
        Drawable drawable = getResources().getDrawable(
                mItems.get(index).getIcon());
        //设置图片显示大小
        drawable.setBounds(0, 0, UiUtils.dip2px(22), UiUtils.dip2px(22));
        //加载获取的图片对象到选项按钮
        mTextView.setCompoundDrawables(null, drawable, null, null);
        mTextView.setTextSize(14f);
    }


    /**
     * 获取各个tab中的唯一标识（这里获取菜单名）
     * @param index
     * @return
     */
    String getTabItemId(int index) {
        return mItems.get(index).getTitle();
    }

    /**
     * 获取各个tab的跳转的页面
     * @param index
     * @return
     */
    Intent getTabItemIntent(int index) {
        return mItems.get(index).getIntent();
    }


    /**
     * Index follows mItems order, so 0 selects the home tab and 3 the "my" tab.
     */
    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

}
