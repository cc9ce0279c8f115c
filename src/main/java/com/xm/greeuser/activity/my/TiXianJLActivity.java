/*
 * Lists the user's withdrawal records page by page, using an `XListView` with pull-to-refresh and
 * load-more. `query` posts `contentPage` as `pageNum` together with the stored token. On page 1
 * `MyCallBack` replaces the contents of `data`, on later pages it appends, and the adapter is
 * refreshed afterwards. Refresh and load-more wait 2.5 seconds on a `Handler` before changing the
 * page and sending the request. The list indicators are stopped as soon as the request is sent,
 * not when the reply arrives.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.TiXianAdapter;
import com.xm.greeuser.bean.TiXianBean;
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

public class TiXianJLActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private Handler mHandler;
    private int mIndex = 0;
    private int mRefreshIndex = 0;

    private XListView mListView;
    /**
     * The 1-based page number sent as `pageNum`. The callback reads it to decide whether to clear
     * `data` before adding the new rows.
     */
    private int contentPage = 1;
    private GsonBuilder builder;
    private TiXianAdapter adapter;
    private List<TiXianBean.Data> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_jl);
        initView();
        query();
    }

    /**
     * Id 1 routes the reply to the `case 1` branch of `MyCallBack`. The token is read from the key
     * "token" just before the request is built.
     */
    private void query() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNum", contentPage);
            String content = String.valueOf(jsonObject);
            String token = SPUtils.getInstance().getString("token");

            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/customerWithdrawal/queryCustomerWithdrawal")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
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
        tv_page_title.setText("提现记录");
        mListView = (XListView) findViewById(R.id.lv_tixian);

        // Created on the UI thread, so the delayed runnables in `onRefresh` and `onLoadMore` also
        // run there.
        mHandler = new Handler();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // `getData` assigns a new empty list to `data` and returns that same list, so the adapter
        // and the callback share one list object.
        adapter = new TiXianAdapter(getData(), this);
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
        // After a 2500 ms delay the page resets to 1, `mRefreshIndex` is increased and copied into
        // `mIndex`, and a new request is sent.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mIndex = ++mRefreshIndex;
                contentPage = 1;
                geneItems();
                // `onLoad` runs right after the request is sent, so the indicator stops before the
                // reply comes in.
                onLoad();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page goes up before `query` runs, so the reply sees a value above 1 and
                // appends. For example, page 2 follows page 1.
                contentPage++;
                geneItems();
                onLoad();
            }
        }, 2500);
    }

    private void geneItems() {
        query();
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }

    /**
     * 创建空的提现记录列表
     */
    public List<TiXianBean.Data> getData() {
        data = new ArrayList<>();

        return data;
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("httpCode");
                        // Only `httpCode` 200 changes `data`, with the whole response mapped onto
                        // `TiXianBean`. The adapter is notified in either case.
                        if(code == 200){
                            TiXianBean bean =
                                    new Gson().fromJson(response, TiXianBean.class);
                            if (contentPage == 1) {
                                data.clear();
                            }
                            // The rows in `bean.data` are added after any existing rows, which
                            // build up across load-more pages until a page-1 reply clears them.
                            data.addAll(bean.data);

                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    }

}
