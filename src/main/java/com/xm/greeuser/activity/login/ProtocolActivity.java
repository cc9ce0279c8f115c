/*
 * Shows the user agreement. onCreate sets up the title bar and back button, then posts to the
 * protocol endpoint with the stored token. The nested callback puts the returned text into the
 * TextView. The request goes through the shared OkHttp client, so its server is subject to
 * MyApplication.mapUrl.
 */
package com.xm.greeuser.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private TextView tv_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("用户协议");
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        // The request is tagged with this activity, and id 1 is passed back to the callback.
        OkHttpUtils.post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/protocol")
                .id(1)
                .addHeader("token", SPUtils.getInstance().getString("token"))
                .build()
                .execute(new MyCallBack());
    }

    @Override
    protected int load() {
        return 0;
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
                // Success needs both httpCode 200 and retCode 1. Any other reply shows the
                // server's retMsg as a toast.
                if (jo.getInt("httpCode") == 200 && jo.getInt("retCode") == 1) {
                    //data 为协议正文, 或带 content 的对象
                    JSONObject data = jo.optJSONObject("data");
                    // data is either an object, whose content field is used, or a plain value that
                    // is read directly as text.
                    tv_protocol.setText(data != null ? data.optString("content") : jo.optString("data"));
                } else {
                    toast(jo.optString("retMsg"));
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing httpCode or retCode, is only printed, and the
                // agreement text stays unset.
                e.printStackTrace();
            }
        }
    }
}
