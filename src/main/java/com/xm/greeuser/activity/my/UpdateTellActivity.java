/*
 * Lets the user replace the account's phone number in two network steps: a verification-code
 * request and a number-change request, each posted as JSON with the stored token header. onClick
 * validates input with verify1 or verify2. Those methods also copy the trimmed field values into
 * tell, code and new_tell, which the change request then reads. Both requests share MyCallBack,
 * which tells the replies apart by request id 1 or 2. A successful code request starts a
 * once-per-second countdown on the shared handler that locks the send button, and onDestroy
 * removes any pending tick.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号
 *
 */
public class UpdateTellActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private EditText ed_updatetell_tell;
    private TextView bt_updatetell_get;
    private EditText ed_updatetell_yzm;
    private Button bt_updatetell_ok;
    private EditText ed_new;

    /**
     * Set by verify1 and verify2 from the trimmed inputs, so the change request sends whatever the
     * most recent validation read.
     */
    String tell;
    String code;
    String new_tell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tell);
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so the runnable stops posting itself and touching the
        // button after the activity is gone.
        handler.removeCallbacks(updateThread);
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("更换手机号");
        ed_updatetell_tell = (EditText) findViewById(R.id.ed_updatetell_tell);
        bt_updatetell_get = (TextView) findViewById(R.id.bt_updatetell_get);
        bt_updatetell_get.setOnClickListener(this);
        ed_updatetell_yzm = (EditText) findViewById(R.id.ed_updatetell_yzm);
        bt_updatetell_ok = (Button) findViewById(R.id.bt_updatetell_ok);
        bt_updatetell_ok.setOnClickListener(this);
        ed_new = (EditText) findViewById(R.id.ed_new);
        // Prefills the current number from the value stored under mobileNumber in SPUtils; the
        // field stays editable.
        String mobileNumber = SPUtils.getInstance().getString("mobileNumber");
        ed_updatetell_tell.setText(mobileNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_updatetell_get:
                //获取验证码
                boolean b = verify1();
                if (b) {
                    sendSms();
                }
                break;
            case R.id.bt_updatetell_ok:
                //完成
                boolean verify = verify2();
                // verify2 has just refreshed new_tell, tell and code, so the body carries the new
                // number, the current number as historyTel, and the entered code.
                if (verify) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tel", new_tell);
                        jsonObject.put("historyTel", tell);
                        jsonObject.put("code", code);
                        String json = String.valueOf(jsonObject);
                        String token = SPUtils.getInstance().getString("token");
                        // Id 2 routes the reply to the change-result branch of MyCallBack.
                        OkHttpUtils
                                .postString()
                                .tag(this)
                                .url("https://203.0.113.1:8088/customer/updateMobel")
                                .id(2)
                                .addHeader("token", token)
                                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                                .content(json)
                                .build()
                                .execute(new MyCallBack());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void sendSms() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            // The body uses the stored mobileNumber rather than the text field. Id 1 selects the
            // countdown branch in MyCallBack.
            String mobileNumber = SPUtils.getInstance().getString("mobileNumber");
            jsonObject.put("tel", mobileNumber);
            String json = String.valueOf(jsonObject);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/web/getSmsCode")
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

    class MyCallBack extends MyStringCallback {

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        // The countdown starts only when httpCode is 200 and retCode is 1; any
                        // other reply produces no message.
                        if (httpCode == 200 && retCode == 1) {
                            toast("验证码发送成功!");
                            updateThread = new Runnable() {
                                public void run() {
                                    // Each run either ends or continues the countdown. From num =
                                    // 60, the first run shows "60s", disables the button and
                                    // schedules the next run one second later. After the run that
                                    // shows "1s", num is 0. The next run, about 60 seconds after
                                    // the start, re-enables the button, restores its label and
                                    // resets num to 60.
                                    if (num == 0) {
                                        handler.removeCallbacks(updateThread);
                                        bt_updatetell_get.setClickable(true);// 启用按钮
                                        bt_updatetell_get.setText("发送验证码");
                                        num = 60;
                                    } else {
                                        handler.postDelayed(updateThread, 1000);
                                        bt_updatetell_get.setText(num + "s");
                                        bt_updatetell_get.setClickable(false); // 禁用按钮
                                        num--;
                                    }
                                }
                            };
                            // The first tick runs at once, so the button locks as soon as the code
                            // is sent.
                            handler.post(updateThread);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int httpcode = jsonObj.getInt("httpCode");
                        // The server's retMsg is shown whether or not retCode is 1; nothing is
                        // shown when httpCode is not 200.
                        if (httpcode == 200) {
                            int retCode = jsonObj.getInt("retCode");
                            if (retCode == 1) {
                                toast(jsonObj.getString("retMsg"));
                            } else {
                                toast(jsonObj.getString("retMsg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
        }
    }

    private boolean verify1() {
        tell = ed_updatetell_tell.getText().toString().trim();
        if (!isMobileNO(tell)) {
            toast("手机号格式不正确");
            return false;
        }
        return true;
    }

    private boolean verify2() {
        code = ed_updatetell_yzm.getText().toString().trim();
        tell = ed_updatetell_tell.getText().toString().trim();
        new_tell = ed_new.getText().toString().trim();
        // The checks run in order, and the first failure shows its toast and returns false:
        // current number format, empty code, code shorter than 4 characters, then new number equal
        // to the current one. For example, "123" fails the length check, while "12345" passes it.
        if (!isMobileNO(tell)) {
            toast("手机号格式不正确");
        } else if ("".equals(code)) {
            toast("验证码不能为空");
        } else if (code.length() < 4) {
            toast("验证码为四位数字");
        } else if (new_tell.equals(tell)) {
            toast("新手机号不能与当前手机号相同");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Seconds left in the countdown, shared by every countdown runnable and reset to 60 when one
     * finishes.
     */
    private int num = 60;
    private Handler handler = new Handler();

    Runnable updateThread;

}
