/*
 * First-run guide. A ViewPager shows three full-screen coloured text pages built in code, and the
 * start button appears once the last page is selected. Pressing the button records the current
 * version name in SP, opens the main screen and closes this one. TEXTS and COLORS are indexed by
 * the same page position, so the two arrays must keep the same length.
 */
package com.xm.greeuser.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.util.DeviceUtils;
import com.xm.greeuser.util.SPUtils;

/**
 * 第一次启动的引导页, 看完进入首页
 */
public class ViewPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One guide page per entry, and getCount uses this length. The line break splits each heading
     * from its caption.
     */
    private static final String[] TEXTS = {"在线预约\n家电维修、安装、清洗", "服务预购\n明码标价, 先买后用", "订单跟踪\n进度、评价、钱包一手掌握"};
    /**
     * Background colour for the page at the same index. Each entry must parse with
     * Color.parseColor.
     */
    private static final String[] COLORS = {"#1E88E5", "#43A047", "#FB8C00"};

    private ViewPager vp_guide;
    private Button bt_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_page);
        ImmersionBar.with(this).init();
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        bt_start = (Button) findViewById(R.id.bt_start);
        bt_start.setOnClickListener(this);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView tv = new TextView(ViewPageActivity.this);
                tv.setText(TEXTS[position]);
                tv.setTextSize(24);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.parseColor(COLORS[position]));
                // The pager expects the page view to be added to the container here. destroyItem
                // later removes that same object.
                container.addView(tv);
                return tv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // onPageSelected fires only when the page changes, so on the first page the button keeps
        // its initial visibility.
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //最后一页显示进入按钮
                bt_start.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                //记下已看过引导页
                SPUtils.getInstance().put("version", DeviceUtils.getVersionName(this));
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
