/*
 * Lets the user pick one of their saved bank cards and hands its number back to the activity that
 * started this one. query posts pageNum with id 1. MyCallBack parses the "data" array into
 * BankCard objects, appends them to data and refreshes the adapter. A row tap puts that card's
 * number in the result intent under "account", sets RESULT_OK and finishes.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankCardActivity extends BaseActivity implements View.OnClickListener, MyBankCardAdapter.MyBankOnClick {
    private ImageView iv_back;
    private TextView tv_page_title;
    private XListView lv_select_bank;
    private MyBankCardAdapter adapter;
    /**
     * The same list instance is created by getData, given to the adapter and later filled by the
     * response, so the list and the adapter always refer to one collection.
     */
    private List<BankCard> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_card);
        initView();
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
            // pageNum stays 1 in this activity, so only the first page of cards is requested.
            object.put("pageNum", pageNum);
            String json = object + "";
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/customerBrank/queryCustomerBrank")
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

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("选择银行卡");
        lv_select_bank = (XListView) findViewById(R.id.lv_select_bank);
        // getData creates the list and stores it in data before the adapter receives it, so the
        // click handler and the response both work on that list.
        adapter = new MyBankCardAdapter(this, getData(), 2);
        adapter.setOnClick(this);
        lv_select_bank.setAdapter(adapter);
        lv_select_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list has a header view, so positions are shifted by one
                String s = data.get(i - 1).getBrankCard().toString();
                Intent intent = new Intent(SelectBankCardActivity.this, WithdrawActivity.class);
                intent.putExtra("account", s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * The adapter's own click callback is accepted but does nothing on this screen; only whole-row
     * taps select a card.
     */
    @Override
    public void OnClick(View v, final int position) {
    }

    public List<BankCard> getData() {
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
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // Only httpCode is checked here. A 200 reply shows the success toast and
                        // loads the cards even if the body carries some other retCode.
                        if (httpCode == 200) {
                            toast("查询成功");
                            Gson gson = new Gson();
                            String opt = object.optString("data");
                            // A TypeToken is needed because List<BankCard> loses its element type
                            // at runtime, and Gson needs it to build BankCard objects.
                            ArrayList<BankCard> list = gson.fromJson(opt, new TypeToken<List<BankCard>>() {
                            }.getType());
                            // addAll appends to the list the adapter already holds, and
                            // notifyDataSetChanged redraws the rows from it.
                            data.addAll(list);
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    private int pageNum = 1;
}
