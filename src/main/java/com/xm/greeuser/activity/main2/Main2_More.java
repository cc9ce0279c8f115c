/*
 * Paged article list. query posts the city code and the current page as JSON. The nested callback
 * appends the results, or replaces the list on page 1. Pull-to-refresh resets page to 1, load-more
 * increments it, and both callbacks call onLoad so the list indicators stop whatever the outcome.
 * Tapping a row opens its outside URL in Main2_Content.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.Shouye_listview_adapter;
import com.xm.greeuser.bean.ListBean;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多资讯, 分页
 */
public class Main2_More extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView lv_more;
    private Shouye_listview_adapter adapter;
    private ArrayList<ListBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as pageNum. It is advanced before a load-more request and rolled
     * back when that later page comes back empty.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__more);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("更多资讯");
        lv_more = (XListView) findViewById(R.id.lv_more);
        lv_more.setPullRefreshEnable(true);
        lv_more.setPullLoadEnable(true);
        lv_more.setAutoLoadEnable(false);
        lv_more.setXListViewListener(this);
        lv_more.setRefreshTime(getTime());
        adapter = new Shouye_listview_adapter(list, this);
        lv_more.setAdapter(adapter);
        lv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表首项为下拉头部
                if (position < 1 || position > list.size()) {
                    return;
                }
                Intent intent = new Intent(Main2_More.this, Main2_Content.class);
                intent.putExtra("url", list.get(position - 1).getOutsideUrl());
                startActivity(intent);
            }
        });
        query();
    }

    private void query() {
        try {
            String cityCode = SPUtils.getInstance().getString("currentCityCode");
            JSONObject object = new JSONObject();
            object.put("cityCode", SPUtils.getInstance().getString("cityCode", cityCode));
            object.put("pageNum", page);
            OkHttpUtils.postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/queryMoreArticle")
                    .id(1)
                    .addHeader("token", SPUtils.getInstance().getString("token"))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(String.valueOf(object))
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always starts over at page 1, and the callback then replaces the whole list.
        page = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Example: with two pages shown, load-more requests page 3. If it returns no items, page
        // goes back to 2, and the next load-more asks for 3 again.
        page++;
        query();
    }

    /**
     * Stops both indicators, because the callback does not track which gesture started the
     * request, and stamps the refresh time.
     */
    private void onLoad() {
        lv_more.stopRefresh();
        lv_more.stopLoadMore();
        lv_more.setRefreshTime(getTime());
    }

    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending toast when leaving the screen.
        toastStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            // Stops the spinners after a failed request as well.
            onLoad();
        }

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            // Runs before parsing, so the indicators stop even if the JSON below fails.
            onLoad();
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.getInt("httpCode") == 200 && jo.getInt("retCode") == 1) {
                    // Page 1 replaces the list on a first load or a refresh; later pages append.
                    if (page == 1) {
                        list.clear();
                    }
                    JSONArray array = jo.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // Every item must carry all five fields. Otherwise getString throws
                        // JSONException, and handling moves to the catch below.
                        list.add(new ListBean(o.getString("id"), o.getString("articleTitle"), o.getString("updateTime"),
                                o.getString("remoteUrl"), o.getString("outsideUrl")));
                    }
                    // An empty later page means the end was reached. page is rolled back so it
                    // again points at the last page that had data.
                    if (array.length() == 0 && page > 1) {
                        page--;
                        toast("没有更多文章了");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    toast(jo.optString("retMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
