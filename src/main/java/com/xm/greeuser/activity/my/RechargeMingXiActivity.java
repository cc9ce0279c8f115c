/*
 * Lists the user's recharge records with pull-to-refresh and pull-up paging. contentPage holds the
 * page being requested. Refresh resets it to 1 so the reply clears the list, while load-more
 * raises it so the reply appends rows. Every reply or error stops the list's indicators. Each row
 * is a map with "money" and "time" keys, shown in the system two-line item layout.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值明细
 */
public class RechargeMingXiActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView mListView;
    private SimpleAdapter adapter;
    /**
     * This is the adapter's own backing list. It is changed in place and followed by
     * notifyDataSetChanged, so replacing it with a new list object would leave the adapter showing
     * the old one.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * A 1-based page number sent as pageNum. The callback reads it to decide whether to clear the
     * list before adding rows.
     */
    private int contentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_ming_xi);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("充值明细");
        mListView = (XListView) findViewById(R.id.lv_recharge);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Automatic loading is off, so later pages load only on the user's pull-up.
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
                new String[]{"money", "time"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(adapter);
        // First load, with contentPage still 1.
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void query() {
        try {
            JSONObject object = new JSONObject();
            object.put("pageNum", contentPage);
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.10:8088/customerRecharge/queryRecharges")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(String.valueOf(object))
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        contentPage = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. The callback lowers it again if that page comes back empty.
        contentPage++;
        query();
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Month-day and 24-hour time of the latest load, shown in the list header.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            // Called before parsing, so the indicators stop even when the reply is not valid JSON.
            onLoad();
            try {
                JSONObject object = new JSONObject(response);
                if (object.getInt("httpCode") == 200) {
                    if (contentPage == 1) {
                        list.clear();
                    }
                    JSONArray array = object.optJSONArray("data");
                    // The null check in the loop condition skips the loop when "data" is missing.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        //type 1 微信 2 支付宝
                        map.put("money", "充值 ￥" + item.optString("money") + "  "
                                + ("1".equals(item.optString("type")) ? "微信" : "支付宝"));
                        map.put("time", item.optString("addtime") + "  " + item.optString("state"));
                        list.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty page undoes the increment. For example, an empty page 3 sets
                    // contentPage back to 2, so the next pull-up asks for 3 again. On page 1 it
                    // stays 1, and the cleared list stays empty.
                    if (array == null || array.length() == 0) {
                        if (contentPage > 1) {
                            contentPage--;
                        }
                        toast("没有更多数据了");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            // Errors stop the indicators too, so the list does not stay stuck in its loading
            // state.
            onLoad();
        }
    }
}
