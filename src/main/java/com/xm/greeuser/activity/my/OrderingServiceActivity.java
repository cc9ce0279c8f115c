/*
 * Shows the user's pre-purchased services in two tabs, single items in a ListView and packages in
 * an ExpandableListView, and lets each entry request a refund. onCreate builds the views, then
 * posts two JSON requests that carry the stored token, one for singles and one for packages. The
 * shared MyCallBack tells the replies apart by request id: 1 for singles, 2 for packages, 3 for
 * refunds. Singles are parsed with Gson into list, and packages are parsed by hand into the
 * parallel groupList and childList; each parse binds a fresh adapter. A refund click posts request
 * 3 with the clicked row's buyCode and isUsed, and a successful refund runs both queries again.
 */
package com.xm.greeuser.activity.my;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.MyExpandableListAdapter;
import com.xm.greeuser.adapter.OrderServiceAdapter;
import com.xm.greeuser.bean.OrderServiceBean;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click callback for both adapters, so the refund requests for single items and for
 * packages both start here.
 */
public class OrderingServiceActivity extends BaseActivity implements View.OnClickListener, OrderServiceAdapter.OrderOnItemClick, MyExpandableListAdapter.onExitMoneyClick{
    private ImageView iv_back;
    private TextView tv_page_title;
    private ListView lv_service_single;
    private TabLayout tb_service;
    private LinearLayout ll_service;
    private ExpandableListView expand_listview;
    private OrderServiceAdapter adapter;
    /**
     * Sent as pageNum in both queries; nothing in this class moves it past 1.
     */
    private int page = 1;
    /**
     * Rows of the single-item tab; drawback reads entries by the index the adapter reports, so the
     * adapter must be built over this same list.
     */
    private List<OrderServiceBean> list = new ArrayList<OrderServiceBean>();
    //ExpandableListView 的适配器
    private MyExpandableListAdapter exadapter;
    //一级目录数组
    public String[] groupStrings = {"西游记", "水浒传", "三国演义", "红楼梦"};
    //二级目录数组
    public String[][] childStrings = {{"唐三藏", "孙悟空", "猪八戒", "沙和尚"},
            {"宋江", "林冲", "李逵", "鲁智深"},
            {"曹操", "刘备", "孙权", "诸葛亮", "周瑜"},
            {"贾宝玉", "林黛玉", "薛宝钗", "王熙凤"}};

    //集合化一级目录
    public List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();
    //集合化二级目录
    public List<List<String>> childList = new ArrayList<List<String>>();
    /**
     * Must run after setContentView. It binds the package adapter to the still-empty groupList and
     * childList, so the expandable list already has an adapter before any reply arrives.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("我的预购服务");
        lv_service_single = (ListView) findViewById(R.id.lv_service_single);
        tb_service = (TabLayout) findViewById(R.id.tb_service);
        tb_service.addTab(tb_service.newTab().setText("单品"));
        tb_service.addTab(tb_service.newTab().setText("套餐"));
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        expand_listview = (ExpandableListView) findViewById(R.id.expand_listview);
        //去掉指示器
        expand_listview.setGroupIndicator(null);
        // Tab 0 shows the single-item list and hides the package container; tab 1 does the
        // reverse.
        tb_service.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        lv_service_single.setVisibility(View.VISIBLE);
                        ll_service.setVisibility(View.GONE);
                        break;
                    case 1:
                        lv_service_single.setVisibility(View.GONE);
                        ll_service.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The adapter gets the groupList and childList fields themselves, which the id 2 handler
        // later clears and refills.
        exadapter = new MyExpandableListAdapter(groupList, childList, this);
        exadapter.setOnExitMoneyClick(this);
        expand_listview.setAdapter(exadapter);
        /**
         * 设置分组项的点击监听事件
         */
        expand_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false leaves group clicks to the default expand or collapse.
                return false;
            }
        });
        //子项的点击监听事件
        expand_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks child clicks as handled, so tapping an item inside a
                // package does nothing further.
                return true;
            }
        });
        // Posted to the view queue so setIndicator runs after the tabs added above have their
        // views in the strip.
        tb_service.post(new Runnable() {
            @Override
            public void run() {
                    setIndicator(tb_service, 60, 60);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    public void OnClick(View view, int id) {
        // The int from the single-item adapter is used as an index into list.
        drawback(id);
    }

    /**
     * Builds a new adapter instead of notifying the old one, so the click callback has to be set
     * again on it.
     */
    private void refreshListView(List<OrderServiceBean> list){
        adapter = new OrderServiceAdapter(this, list);
        adapter.setOrderOnItemClick(this);
        lv_service_single.setAdapter(adapter);
    }
    /**
     * 刷新数据的方法
     * @param gList
     * @param cList
     */
    private void refresh(List<Map<String, String>> gList,
                         List<List<String>> cList) {
        //重新创建适配器对象
        exadapter = new MyExpandableListAdapter(gList, cList, this);
        //重新为ExpandableListView绑定适配器
        exadapter.setOnExitMoneyClick(this);
        // Replaces the old adapter. The lists passed in are the same groupList and childList the
        // response handler has just refilled.
        expand_listview.setAdapter(exadapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering_service);
        initView();
        adapter = new OrderServiceAdapter(this, list);
        adapter.setOrderOnItemClick(this);
        lv_service_single.setAdapter(adapter);
        // Both requests go out together, and their replies may arrive in either order; MyCallBack
        // routes each one by its id rather than by arrival.
        query();
        queryMore();
    }
    @Override
    protected int load() {
        return 0;
    }

    /**
     * Requests the single-item page with a body holding only pageNum; id 1 selects the Gson branch
     * of MyCallBack.
     */
    private void query() {
        try {
            JSONObject object = new JSONObject();
            object.put("pageNum", page);
            String json = String.valueOf(object);
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/preService/queryServicePriceSingle")
                    .id(1).addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body and token as query, but for packages; id 2 selects the hand-parsing branch that
     * fills groupList and childList.
     */
    private void queryMore() {
        try {
            JSONObject object = new JSONObject();
            object.put("pageNum", page);
            String json = String.valueOf(object);
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/preService/queryServicePricePackage")
                    .id(2).addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a refund for list entry id with its buyCode, its isUsed and a fixed reason text. Id 3
     * routes the reply to the branch that reloads both tabs.
     */
    private void drawback(int id) {
        try {
            JSONObject object = new JSONObject();
            object.put("buyCode", list.get(id).getBuyCode());
            object.put("backReseaon", "退款原因");
            object.put("isUsed", list.get(id).getIsUsed());
            String json = String.valueOf(object);
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/preService/refundApplication")
                    .id(3).addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改 tablayout 分割线长度
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the TabLayout's private mTabStrip field by reflection to reach the
            // LinearLayout that holds the tab views.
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

        // Converts dip to whole pixels with the system display metrics; for example, 60 dip at
        // density 2.0 gives 120 px, and the cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among the tabs once margins are taken
            // out. With padding zeroed on the line above, the margins alone set the gap, so two
            // tabs at 60 dip each side leave 120 dip between them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void OnItemClick(int i) {
        // The int is used as a position in groupList, the package rows.
        drawback2(i);
    }
    /**
     * Same refund request as drawback, but buyCode and isUsed come from the group map the id 2
     * handler built, so both are sent as strings.
     */
    private void drawback2(int id) {
        try {
            JSONObject object = new JSONObject();
            object.put("buyCode", groupList.get(id).get("buyCode"));
            object.put("backReseaon", "退款原因");
            object.put("isUsed", groupList.get(id).get("isUsed"));
            String json = String.valueOf(object);
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/preService/refundApplication")
                    .id(3).addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the replies to all three requests of this activity; super runs first, then the
     * branch is chosen by the id set when the request was built.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1: {
                    try {
                        // Cleared before parsing, so each new single-item reply replaces the rows
                        // instead of adding to them.
                        list.clear();
                        Log.e("单品", response);
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            String opt = object.optString("data");
                            // Gson turns the text of the data array into OrderServiceBean objects,
                            // which are then copied into the list field.
                            ArrayList<OrderServiceBean> data = gson.fromJson(opt, new TypeToken<List<OrderServiceBean>>() {
                            }.getType());
                            list.addAll(data);
                            refreshListView(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 2:
                    try {
                        Log.e("套餐", response);
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        // The package tab is rebuilt only when httpCode is 200 and retCode is 1
                        // together.
                        if (httpCode == 200 && retCode == 1) {
                            //刷新子数据
                            childList.clear();
                            // Both parallel lists are cleared together, so child list i always
                            // holds the items of group i.
                            groupList.clear();
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                // Each getString or getJSONArray throws if its field is missing;
                                // the throw ends the loop and skips refresh.
                                String isUsed = object1.getString("isUsed");
                                String usedName = object1.getString("usedName");
                                String name = object1.getString("name");
                                String buyPrice = object1.getString("buyPrice");
                                String buyCode = object1.getString("buyCode");
                                String buyDate = object1.getString("buyDate");
                                JSONArray array1 = object1.getJSONArray("singleNameList");
                                // This local list hides the field of the same name and holds the
                                // single-item names inside this package.
                                List<String> list = new ArrayList<String>();
                                for (int j = 0; j < array1.length(); j++) {
                                    String s = array1.getString(j);
                                    list.add(s);
                                }
                                childList.add(list);
                                // drawback2 reads buyCode and isUsed from this map when a refund
                                // is asked for; the other keys go to the expandable adapter.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", name);
                                map.put("money", buyPrice);
                                map.put("time", buyDate);
                                map.put("type", usedName);
                                map.put("buyCode", buyCode);
                                map.put("isUsed", isUsed);
                                groupList.add(map);
                            }
                            //刷新数据的方法
                            refresh(groupList, childList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        Log.e("退款", response);
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // With httpCode 200, only retCode 1 gives feedback and reloads both tabs
                        // so they show the new state; any other httpCode shows retMsg.
                        if (httpCode == 200) {
                            int retCode = object.getInt("retCode");
                            if (retCode == 1) {
                                toast("申请退款成功");
                                query();
                                queryMore();
                            }
                        } else {
                            toast(object.get("retMsg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Only passes the error to the base callback; the request is not retried and the lists
            // stay as they were.
            super.onError(call, e, id);
        }
    }
}
