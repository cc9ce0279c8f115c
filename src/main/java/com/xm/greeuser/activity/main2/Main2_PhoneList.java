/*
 * Customer-service contacts. onCreate requests the contact list, and the nested callback parses it
 * with Gson into PhoneBean objects and refills the list. Tapping a row opens a two-choice dialog
 * to dial the number or start a chat. onResume refreshes the banner naming the order or service
 * being asked about, using ChatActivity.consultText.
 */
package com.xm.greeuser.activity.main2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.PhoneListAdapter;
import com.xm.greeuser.bean.PhoneBean;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系客服: 打电话或在线咨询
 */
public class Main2_PhoneList extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private TextView tv_phone_tip;
    private ListView lv_phone;
    private PhoneListAdapter adapter;
    /**
     * Backing list of the adapter. It is cleared and refilled in place so the adapter sees the new
     * items.
     */
    private ArrayList<PhoneBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__phone_list);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("联系客服");
        tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);
        lv_phone = (ListView) findViewById(R.id.lv_phone);
        adapter = new PhoneListAdapter(list, this);
        lv_phone.setAdapter(adapter);
        lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This ListView has no header, so position indexes the list directly.
                select(list.get(position));
            }
        });
        OkHttpUtils.post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/queryCustomService")
                .id(1)
                .addHeader("token", SPUtils.getInstance().getString("token"))
                .build()
                .execute(new MyCallBack());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //咨询的订单或服务
        String tip = ChatActivity.consultText();
        tv_phone_tip.setText(tip);
        tv_phone_tip.setVisibility("".equals(tip) ? View.GONE : View.VISIBLE);
    }

    private void select(final PhoneBean bean) {
        new AlertDialog.Builder(this)
                .setTitle(bean.getName())
                .setItems(new String[]{"拨打电话 " + bean.getPhone(), "在线咨询"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the dial entry. ACTION_DIAL opens the dialer with the number
                        // filled in instead of calling directly.
                        if (which == 0) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone())));
                        } else {
                            Intent intent = new Intent(Main2_PhoneList.this, ChatActivity.class);
                            // The contact's id becomes the chat peer account in ChatActivity.
                            intent.putExtra("userId", bean.getId());
                            startActivity(intent);
                        }
                    }
                })
                .show();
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
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.getInt("httpCode") == 200 && jo.getInt("retCode") == 1) {
                    // data is taken as a JSON string and parsed by Gson into a list of PhoneBean.
                    List<PhoneBean> data = new Gson().fromJson(jo.optString("data"), new TypeToken<List<PhoneBean>>() {
                    }.getType());
                    // Clearing and then adding keeps the adapter's list instance, and a new reply
                    // fully replaces the old contacts.
                    list.clear();
                    list.addAll(data);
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
