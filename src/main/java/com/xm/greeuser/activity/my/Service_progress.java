/*
 * Shows the signed-in user's service orders as a paged, pull-to-refresh list filled from a JSON
 * POST that carries the stored token. The field `page` is shared by every path: refresh and
 * `onStart` set it to 1, load-more raises it by one, and `query` sends it as `pageNum`.
 * `MyCallBack` reads `page` when the reply arrives. On page 1 it replaces the contents of `list`,
 * on later pages it appends, and then it tells the adapter to redraw. Tapping a row opens
 * `LineItemActivity` with that row's order number.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main2.LineItemActivity;
import com.xm.greeuser.adapter.ServiceAdapter;
import com.xm.greeuser.bean.ServiceProgress;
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

public class Service_progress extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView lv_service;
    private Handler mHandler;
    /**
     * Handed to `ServiceAdapter` in `initView` and only changed in place afterwards, so the
     * adapter keeps seeing the same list that the callback clears and fills.
     */
    private List<ServiceProgress> list = new ArrayList<ServiceProgress>();
    private ServiceAdapter adapter;
    /**
     * The 1-based page number that `query` sends. The callback also reads it to choose between
     * replacing and appending, so it must hold the page that was just requested.
     */
    private int page=1;
    private int mIndex = 0;
    private int mRefreshIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_progress);
        initView();
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

   /**
    * Posts `{"pageNum": page}` as JSON with the value stored under "token" sent as a header. The
    * request id 1 is what sends the reply into the `case 1` branch of `MyCallBack`.
    */
   private void query() {

       try {
           String token = SPUtils.getInstance().getString("token");
           JSONObject json = new JSONObject();
           json.put("pageNum",page);
           String content = String.valueOf(json);
           OkHttpUtils
                   .postString()
                   .tag(this)
                   .url("https://203.0.113.1:8088/tOrder/quertOrderList")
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
    protected void onStart() {
        super.onStart();
        // `onStart` also runs right after `onCreate` and whenever the screen comes back into view.
        // Setting `page` to 1 makes the reply rebuild the list from the first page instead of
        // appending to it.
        page = 1;
        query();
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("服务预约进度");

        lv_service = (XListView) findViewById(R.id.lv_service);

        mHandler = new Handler();
        lv_service.setPullRefreshEnable(true);
        lv_service.setPullLoadEnable(true);
        lv_service.setAutoLoadEnable(false);

        lv_service.setXListViewListener(this);
        lv_service.setRefreshTime(getTime());
         adapter = new ServiceAdapter(Service_progress.this,list);
        lv_service.setAdapter(adapter);

        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Service_progress.this, LineItemActivity.class);
                // The clicked position is shifted down by one before indexing `list`, so position
                // 1 maps to `list.get(0)`.
                intent.putExtra("orderNumber",list.get(position -1).getOrderNumber());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onRefresh() {
            page = 1;
         query();

    }

    @Override
    public void onLoadMore() {
       // The page number goes up before the request is sent, so when the reply arrives the
       // callback sees a value above 1 and appends. For example, page 1 becomes 2 and the second
       // page is added after the first.
       page = page+1;
        query();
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

    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }


    /**
     * Stops both the refresh and the load-more indicators whichever one started the request, and
     * stamps the current time as the last refresh time.
     */
    private void onLoad() {
        lv_service.stopRefresh();
        lv_service.stopLoadMore();
        lv_service.setRefreshTime(getTime());
    }


    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        // Only a reply with `httpCode` 200 stops the indicators and touches the
                        // list. Any other code leaves the list unchanged and the indicator
                        // running.
                        if (httpCode == 200) {
                            onLoad();
                            // A pull-to-refresh made after loading page 3 resets `page` to 1, so
                            // here the old rows are dropped before the first page is added again.
                            if (page == 1){
                                list.clear();
                            }
                            Log.e("服务进度",response);
                            Gson gson = new Gson();
                            String data = jsonObject.optString("data");
                            // The `data` field is read as a string and parsed by Gson as a JSON
                            // array of `ServiceProgress`.
                            ArrayList<ServiceProgress> serviceProgresses = gson.fromJson(data, new TypeToken<List<ServiceProgress>>(){}.getType());
                              list.addAll(serviceProgresses);
                            adapter.notifyDataSetChanged();


                            // An empty page still counts as loaded: the toast appears, but `page`
                            // stays at the value it was raised to.
                            if (serviceProgresses.size() == 0){
                                toast("没有更多数据了");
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
