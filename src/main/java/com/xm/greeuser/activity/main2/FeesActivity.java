/*
 * Shows fee standards as tabs with one image each. onCreate builds the views and posts a single
 * request. Its reply is parsed into FeesBean items in list, and one tab is added per item, titled
 * by getAppShowTitle. Selecting a tab loads that item's image into iv_fees with Glide and binds
 * the image's click to open a preview of that single image. setIndicator runs after layout and
 * narrows the tabs with margins.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.bean.FeesBean;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收费标准
 */
public class FeesActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private TabLayout tab_fees;
    /**
     * Tab position indexes this list, so items must be added before their tabs.
     */
    ArrayList<FeesBean> list = new ArrayList<>();
    private ImageView iv_fees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        initView();
        query();

    }
    @Override
    protected int load() {
        return 0;
    }

    private void query() {
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/queryPrice")
                .id(1)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("收费标准");
        tab_fees = (TabLayout) findViewById(R.id.tab_fees);
        iv_fees = (ImageView) findViewById(R.id.iv_fees);
        // Deferred with post until the tab layout is attached and laid out, so its tab views
        // exist.
        tab_fees.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_fees, 60, 60);
            }
        });
        tab_fees.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Adding the first tab selects it, so this also runs for tab 0 when the reply
                // arrives.
                Glide.with(FeesActivity.this).load(list.get(tab.getPosition()).getImgUrl()).into(iv_fees);
                // Replaced on every selection; the captured tab gives the current position when
                // the image is clicked.
                iv_fees.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> data = new ArrayList<>();
                        data.add(list.get(tab.getPosition()).getImgUrl());
                        //打开预览
                        Intent intentPreview = new Intent(FeesActivity.this, MultiImgShowActivity.class);
                        intentPreview.putStringArrayListExtra("photos", data);
                        // The preview gets a one-item list, so it opens at index 0.
                        intentPreview.putExtra("position", 0);
                        startActivity(intentPreview);
                        overridePendingTransition(R.anim.zoom_in, 0);
                    }
                });

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection to reach the LinearLayout holding
     * the tab views. Each tab then gets zero padding, an equal weighted share of the width and dp
     * margins on both sides.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with system metrics and truncates, e.g. 60 dp at density 2.0 gives
        // 120 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among tabs before the margins are
            // taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    try {
                        Log.e("收费标准", response);
                        JSONObject jo = new JSONObject(response);
                        int httpCode = jo.getInt("httpCode");
                        // Only httpCode is checked here; retCode is not read.
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            String data = jo.optString("data");
                            ArrayList<FeesBean> data1 = gson.fromJson(data, new TypeToken<List<FeesBean>>() {
                            }.getType());
                            // Items are appended before tabs are created, so each new tab's
                            // position already has an entry in list.
                            list.addAll(data1);
                            for (int i = 0; i < list.size(); i++) {
                                tab_fees.addTab(tab_fees.newTab().setText(list.get(i).getAppShowTitle()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }
}
