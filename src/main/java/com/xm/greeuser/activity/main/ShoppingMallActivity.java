/*
 * Shows a paged list of order messages fetched from the server, and opens a detail screen when one
 * is tapped. query posts the current pageNum with a token read from SPUtils, and MyCallBack
 * handles the reply: it replaces the list on page 1, appends on later pages, then redraws through
 * the adapter. Pull-to-refresh resets pageNum to 1 and load-more increments it, each after a
 * 2.5-second delay on mHandler. A failed request rolls the page counter back so the next load-more
 * asks for the same page, and both error and parsed replies call onLoad to end the list's
 * indicators.
 */
package com.xm.greeuser.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.my.MessageContentActivity;
import com.xm.greeuser.adapter.OrderMessageAdapter;
import com.xm.greeuser.bean.OrderMessageBean;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingMallActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private ImageView iv_back;
    private TextView tv_title;

    private XListView mListView;
    private Handler mHandler;
    private int mIndex = 0;
    private int mRefreshIndex = 0;

    private OrderMessageAdapter adapter;

    private List<OrderMessageBean> data = new ArrayList<>();
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows the hint.
     */
    private long exitTime;
    @Override
    protected void onPause() {
        super.onPause();
        toastStop();
    }

    /**
     * Page index sent to the server, 1-based; shared by query, the refresh and load-more
     * runnables, and MyCallBack.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        initView();
        ImmersionBar.with(this).init();
        // Loads the first page as soon as the screen is built.
        query();

    }
    @Override
    protected int load() {
        return 0;
    }

    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // The body is a JSON object such as {"pageNum":2,"reciverType":3}; the receiver type
            // sent is always 3.
            object.put("pageNum", pageNum);
            object.put("reciverType",3);
            String s = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/queryOrderMsg/querySysOrderMsg")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s).build().execute(new MyCallBack());
        } catch (JSONException e) {
            // On a JSON failure nothing is sent, so no callback runs and onLoad is not called.
            e.printStackTrace();
        }
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.lv_message);
        mHandler = new Handler();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        // Shows the current time as the last-refresh label before any load has happened.
        mListView.setRefreshTime(getTime());

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView)findViewById(R.id.tv_page_title);
        tv_title.setText("消息");
        iv_back.setVisibility(View.GONE);

        // The callback mutates data and then calls notifyDataSetChanged, so this list is what the
        // screen shows.
        adapter = new OrderMessageAdapter(getApplicationContext(), data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShoppingMallActivity.this, MessageContentActivity.class);
                // List positions are one ahead of indexes in data: tapping position 1 reads
                // data.get(0).
                intent.putExtra("id",""+data.get(position-1).id);
                intent.putExtra("orderNumber",data.get(position-1).orderNumber);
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
        // Each pull schedules its own delayed query, so two quick pulls send two requests.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIndex = ++mRefreshIndex;
                // Resetting to 1 makes the callback clear the list before adding the reply.
                pageNum = 1;
                query();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves to the next page; MyCallBack.onError moves it back if the request fails.
                pageNum = pageNum + 1;
                query();
            }
        }, 2500);
    }

    /**
     * Stops both indicators whichever one started, then updates the refresh label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == event.ACTION_DOWN) { // 按下的如果是BACK
            // A second press within 3000 ms exits: presses at 10000 and 12000 ms differ by 2000,
            // so the second one finishes and ends the process.
            if (System.currentTimeMillis() - exitTime > 3000) {
                toast("再按一次后退键退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consumes the back event so the default handling does not also close the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            // Stops the indicators before adjusting pageNum.
            onLoad();
            if (pageNum > 1) {//这一页没取到, 下次还取它
                pageNum = pageNum - 1;
            }
        }

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            try {
                JSONObject object = new JSONObject(response);
                // A missing httpCode or retCode throws, skipping onLoad and every list update.
                int httpCode = object.getInt("httpCode");
                int retCode = object.getInt("retCode");
                onLoad();
                // Anything other than httpCode 200 with retCode 1 leaves the list unchanged,
                // though the indicators are already stopped.
                if (httpCode == 200 && retCode == 1) {
                    Gson gson = new Gson();
                    String s = object.optString("data");
                    // The data field is read as a string and parsed by Gson into message beans.
                    List<OrderMessageBean> list = gson.fromJson(s, new TypeToken<List<OrderMessageBean>>() {}.getType());
                    if(pageNum==1){
                        data.clear();
                    }
                    // An empty page only shows the no-more-messages hint; pageNum is not rolled
                    // back here.
                    if(list.size()==0){
                        toast("没有更多消息了");
                    }
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
