/*
 * Shows the user's saved bank cards in a pull-to-refresh list, opens AddBankCard, and deletes a
 * card when the adapter reports a row click. Both the query and the delete are JSON posts carrying
 * the token header. Their replies reach the inner MyCallBack, which branches on request id 1 (list
 * page) or 2 (delete). pageNum is shared between the pull handlers and the callback: page 1
 * replaces the list, higher pages append, and a confirmed delete reloads from page 1.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.MyBankCardAdapter;
import com.xm.greeuser.bean.BankCard;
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

/**
 * @des 用户银行卡
 */
public class MyBankCard extends BaseActivity implements View.OnClickListener,MyBankCardAdapter.MyBankOnClick,XListView.IXListViewListener{
    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView lv_bankcard;
    private RelativeLayout rl_add_bankcard;
    private MyBankCardAdapter adapter;
    /**
     * Page sent by query and checked again in the reply to choose between clear-and-fill and
     * append.
     */
    private int pageNum = 1;
    private List<BankCard> list = new ArrayList<BankCard>();
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so a first open sends two page-1 queries. Coming
        // back from AddBankCard reloads page 1 as well.
        pageNum = 1;
        query();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);
        initView();
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

    /**
     * Posts {"pageNum": n} with the token header under request id 1. A JSONException is only
     * printed, and then nothing is sent.
     */
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("pageNum",pageNum);
            String json = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/customerBrank/queryCustomerBrank")
                    .id(1)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        lv_bankcard = (XListView) findViewById(R.id.lv_bankcard);
        lv_bankcard.setPullRefreshEnable(true);
        lv_bankcard.setPullLoadEnable(true);
        lv_bankcard.setAutoLoadEnable(false);
        lv_bankcard.setXListViewListener(this);
        lv_bankcard.setRefreshTime(getTime());
        tv_page_title.setText("我的银行卡");
        iv_back.setOnClickListener(this);
        // The adapter shares the list instance that the callback fills, and it reports row clicks
        // back through OnClick.
        adapter = new MyBankCardAdapter(this, list, 1);
        adapter.setOnClick(this);
        lv_bankcard.setAdapter(adapter);

        rl_add_bankcard = (RelativeLayout) findViewById(R.id.rl_add_bankcard);
        rl_add_bankcard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_bankcard://添加银行卡
                startActivity(new Intent(this, AddBankCard.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Deletes the card at the clicked position, which indexes list directly, under request id 2.
     * The row stays until the server confirms and the list reloads.
     */
    @Override
    public void OnClick(View v, int position) {
        try {//删除银行卡
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // The stored id is a string, so Integer.valueOf throws NumberFormatException for
            // non-numeric text, and the JSONException catch does not handle that.
            int bankid = Integer.valueOf(list.get(position).getId());
            object.put("id",bankid);
            String json = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/customerBrank/delCustomerBrank")
                    .id(2)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Example: with page 1 shown, a pull sends pageNum 2 and its cards are appended. The
        // counter stays raised even when that page is empty.
        pageNum ++;
        query();
    }
    /**
     * Stops both pull animations and updates the refresh time. It is called only after a list
     * reply whose httpCode is 200.
     */
    private void onLoad() {
        lv_bankcard.stopRefresh();
        lv_bankcard.stopLoadMore();
        lv_bankcard.setRefreshTime(getTime());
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
            Log.e("我的银行卡",response);
            switch (id) {
                case 1://获取银行卡列表
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200){
                            onLoad();
                            if (pageNum == 1) {
                                list.clear();
                            }
                            // Gson turns the data array text into a List<BankCard> through the
                            // TypeToken, since a plain class literal cannot carry the generic
                            // element type.
                            Gson gson = new Gson();
                            String data = object.optString("data");
                            List<BankCard> list1 = gson.fromJson(data, new TypeToken<List<BankCard>>() {}.getType());
                            list.addAll(list1);
                            adapter.notifyDataSetChanged();
                            // An empty page is treated as the end of the data and is shown as a
                            // toast after the adapter refresh.
                            if (list1.size() == 0) {
                                toast("没有更多数据了");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://删除银行卡
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200){
                            toast("删除银行卡成功");
                            // Page 1 makes the reload replace the list, which removes the deleted
                            // card.
                            pageNum = 1;
                            query();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
