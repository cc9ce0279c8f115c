/*
 * Shows the customer's balance detail records as a paged, pull-to-refresh list. onCreate builds
 * the views and requests page 1. A pull-down waits 2.5 s, resets to page 1 and queries again; a
 * pull-up waits 2.5 s and asks for the next page. Each query is a JSON POST with the stored token,
 * and its reply reaches MyCallBack as request id 1. On HTTP code 200 the callback parses the
 * records and writes them into the one list shared with the adapter: page 1 replaces the contents
 * and later pages append to them.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.YueMingXiAdapter;
import com.xm.greeuser.bean.YueBean;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MingXiActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView mListView;
    private Handler mHandler;
    /**
     * Set to the new refresh count each time a pull-to-refresh runs.
     */
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    private YueMingXiAdapter adapter;
    /**
     * Same list instance the adapter was built with, so the callback's clear/addAll change what
     * the adapter shows.
     */
    private List<YueBean> data;
    /**
     * One-based page number sent as pageNum; refresh puts it back to 1 and load-more raises it by
     * one.
     */
    private int contentPage = 1;    //第几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ming_xi);
        initView();
        query();
    }

    /**
     * Sends {"pageNum": contentPage}; the reply arrives asynchronously, so contentPage must
     * already hold the wanted page when this is called.
     */
    private void query() {
        try {
            JSONObject object = new JSONObject();
            object.put("pageNum", contentPage);
            String json = String.valueOf(object);
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils.postString().tag(this)
                .url("https://203.0.113.1:8088/customerPrice/queryCustBalanceDetails")
                .id(1)
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("余额明细");

        mListView = (XListView) findViewById(R.id.lv_yuemingxi);
        mHandler = new Handler();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // getData creates the empty list and stores it in data before handing it over, which makes
        // the adapter and the callback share it.
        adapter = new YueMingXiAdapter(this, getData());
        mListView.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pre-increment: the first refresh sets both counters to 1, the second to 2.
                mIndex = ++mRefreshIndex;
                // Back on page 1, so the callback clears old rows before adding the reply.
                contentPage = 1;
                geneItems();
                onLoad();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: after page 1 this requests pageNum 2, whose rows are appended to the
                // existing ones.
                contentPage++;
                geneItems();
                onLoad();
            }
        }, 2500);
    }

    private void geneItems() {
        query();
    }

    /**
     * Stops both indicators and updates the shown time; it runs right after the request is queued,
     * not when the reply arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    public List<YueBean> getData() {
        data = new ArrayList<>();
        return data;
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            // The parent callback runs before the reply is parsed.
            super.onResponse(response, id);
            switch (id) {
                case 1:     // 分页查询
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // Replies with any other httpCode, or that fail to parse, leave the list
                        // and adapter unchanged.
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            String optString = object.optString("data");
                            ArrayList<YueBean> result = gson.fromJson(optString, new TypeToken<List<YueBean>>() {
                            }.getType());
                            // Page 1 replaces the list, e.g. after a refresh, while pages 2 and up
                            // extend it.
                            if (contentPage == 1) {
                                data.clear();
                            }
                            data.addAll(result);
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
