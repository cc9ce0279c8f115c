/*
 * Shows paged system messages for the user's area and opens a tapped message's url in Main2_LLQ.
 * query posts the page number and area code, and the inner MyCallBack handles request id 1 by
 * filling the shared list that the adapter displays. Pull-to-refresh resets pageNum, load-more
 * raises it, and the reply clears the list only for page 1. There is no onStart override, so data
 * is fetched only from onCreate and the pull gestures.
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

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main2.Main2_LLQ;
import com.xm.greeuser.adapter.MessageAdapter;
import com.xm.greeuser.bean.MessageBean;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 系统消息
 */
public class MyMessage extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView lv_my_message;
    private MessageAdapter adapter;
    private List<MessageBean> list = new ArrayList<MessageBean>();
    /**
     * Page sent by query. The reply clears the list when it is 1 and appends otherwise.
     */
    private int pageNum = 1;
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        lv_my_message = (XListView) findViewById(R.id.lv_my_message);
        mHandler = new Handler();
        lv_my_message.setPullRefreshEnable(true);
        lv_my_message.setPullLoadEnable(true);
        lv_my_message.setAutoLoadEnable(false);
        lv_my_message.setXListViewListener(this);
        lv_my_message.setRefreshTime(getTime());
        tv_page_title.setText("系统消息");

        // The adapter gets the application context and shares the list instance that the callback
        // fills.
        adapter = new MessageAdapter(list, getApplicationContext());
        lv_my_message.setAdapter(adapter);
        lv_my_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击进入消息界面
                Intent intent = new Intent(MyMessage.this, Main2_LLQ.class);
                // The click position is one ahead of the list: position 1 opens the url of
                // list.get(0).
                intent.putExtra("url",list.get(position - 1).getUrl());
                startActivity(intent);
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

    /**
     * Posts the page and area code under request id 1, with no token header, so this request
     * depends only on the stored area. A JSONException is only printed, and then nothing is sent.
     */
    private void query() {
        try {
            String tokenString = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // Reads the saved cityCode and passes the saved currentCityCode as the fallback value.
            String areaCode = SPUtils.getInstance().getString("cityCode",SPUtils.getInstance().getString("currentCityCode"));
            object.put("pageNum",pageNum);
            object.put("areaCode",areaCode);
            String json = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/querySysMsgList")
                    .id(1)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1, a pull sends pageNum 2 and appends its messages. The counter is
        // kept even if that page is empty or skipped by the gate below.
        pageNum ++;
        query();
    }
    private void onLoad() {
        lv_my_message.stopRefresh();
        lv_my_message.stopLoadMore();
        lv_my_message.setRefreshTime(getTime());
    }
    /**
     * 获得当前日期
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    class MyCallBack extends MyStringCallback{
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id){
                case 1:
                    try {
                        // The pull animations stop before any parsing, so they end for every reply
                        // that reaches here, whatever its code or content.
                        onLoad();
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("httpCode");
                        if(code == 200){
                            Log.e("message"+pageNum,response);
                            int retCode = object.getInt("retCode");
                            int pages = object.getInt("pages");
                            // Rows are taken only when retCode is 1 or the result has exactly one
                            // page. Example: retCode 0 with pages 1 still loads, while retCode 0
                            // with pages 3 leaves the list as it was. A missing retCode or pages
                            // key throws and skips the page.
                            if (retCode == 1 || pages ==1) {
                                if (pageNum == 1) {
                                    list.clear();
                                }
                                JSONArray array = object.getJSONArray("data");
                                // A missing field, including the MSG and isInlink keys, throws
                                // JSONException and stops the loop. Rows added before it stay, but
                                // the adapter is not notified.
                                for (int i = 0;i<array.length();i++){
                                    JSONObject object1 =  array.getJSONObject(i);
                                    String msgId = object1.getString("id");
                                    String title = object1.getString("msgTitle");
                                    String content = object1.getString("content");
                                    String msg = object1.getString("MSG");
                                    int isInlink = object1.getInt("isInlink");
                                    String url = object1.getString("url");
                                    list.add(new MessageBean(msgId,title,content,url,msg,isInlink));
                                }
                                if (array.length() == 0) {
                                    toast("没有更多数据了");
                                }
                            }
                            // Runs for every reply with httpCode 200, even when the gate above
                            // skipped the data.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
