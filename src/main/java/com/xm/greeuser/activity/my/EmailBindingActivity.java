/*
 * Binds an email address in two steps: `sendEmailCode` asks the server to mail a verification
 * code, then `binding` sends the address, the code and bind type 4. `MyCallBack` tells the two
 * replies apart by request id. A successful send starts a 60-second countdown on the send button,
 * run by `updateThread` through `handler`, with `num` holding the seconds left. A successful bind
 * closes the screen, and the list screen's next `onStart` query shows the email row as bound.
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

public class EmailBindingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_page_title;
    private ImageView iv_back;
    private EditText binding_one;
    private EditText ed_bingding_two;
    private TextView bt_binding_num;
    private Button bt_binding;
    /**
     * The seconds left in the countdown. It goes from 60 down to 0 and is put back to 60 when the
     * countdown ends.
     */
    private int num = 60;      //倒计时的利用
    /**
     * Created on the main thread, so the posted countdown steps can update the button text
     * directly.
     */
    private Handler handler = new Handler();      //获取邮箱验证码倒计时的利用
    /**
     * Replaced by a new Runnable each time a code is sent successfully. It reposts itself every
     * second until `num` reaches 0.
     */
    Runnable updateThread;      //获取邮箱验证码倒计时的利用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_binding);
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown step so it does not run against a destroyed screen.
        handler.removeCallbacks(updateThread);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("邮箱绑定");

        binding_one = (EditText) findViewById(R.id.binding_one);
        ed_bingding_two = (EditText) findViewById(R.id.ed_bingding_two);

        bt_binding_num = (TextView) findViewById(R.id.bt_binding_num);
        bt_binding_num.setOnClickListener(this);

        bt_binding = (Button) findViewById(R.id.bt_binding);
        bt_binding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_binding_num:      //发送邮箱验证码
                sendEmailCode();
                break;
            case R.id.bt_binding:      //绑定
                binding();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void sendEmailCode() {
        // Leading and trailing spaces are trimmed, so an address of only spaces counts as empty
        // and no request is sent.
        String email = binding_one.getText().toString().trim();
        if ("".equals(email)) {
            toast("邮箱不能为空");
        } else {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", email);
                String json = String.valueOf(jsonObject);
                // Request id 1 sends the reply to the branch that starts the countdown.
                OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/bind/sendEmail").id(1).
                        addHeader("token", token).
                        mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void binding() {
        String email = binding_one.getText().toString().trim();
        if ("".equals(email)) {
            toast("邮箱不能为空");
        } else {
            // The code is checked only once the email is non-empty, so at most one empty-field
            // toast is shown per tap.
            String code = ed_bingding_two.getText().toString().trim();
            if ("".equals(code)) {
                toast("验证码不能为空");
            } else {
                try {
                    String token = SPUtils.getInstance().getString("token");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("email", email);
                    jsonObject.put("code", code);
                    // Type 4 is the email bind type, matching the fourth row on the bind list
                    // screen.
                    jsonObject.put("thirdType", 4);
                    String json = String.valueOf(jsonObject);
                    // Request id 2 sends the reply to the branch that finishes the screen on
                    // success.
                    OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/bind/bindEmail").id(2).
                            addHeader("token", token).
                            mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
        }

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        // On failure nothing is shown and no countdown starts, so the user can tap
                        // send again.
                        if (httpCode == 200 && retCode == 1) {
                            toast("邮箱验证码发送成功!");
                            updateThread = new Runnable() {
                                @Override
                                public void run() {
                                    // Trace of the countdown: the first run shows "60s", disables
                                    // the button and sets `num` to 59. Each later run, one second
                                    // apart, shows the next value down to "1s". On the 61st run
                                    // `num` is 0, so the button text is restored, the button is
                                    // enabled again and `num` goes back to 60.
                                    if (num == 0) {
                                        handler.removeCallbacks(updateThread);
                                        bt_binding_num.setClickable(true);
                                        bt_binding_num.setText("发送验证码");
                                        num = 60;
                                    } else {
                                        // Scheduling the next step before updating the text keeps
                                        // it ticking once a second until `num` hits 0.
                                        handler.postDelayed(updateThread, 1000);
                                        bt_binding_num.setText(num + "s");
                                        bt_binding_num.setClickable(false);
                                        num--;
                                    }
                                }
                            };
                            handler.post(updateThread);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {
                            toast("邮箱绑定成功！");
                            // Closing the screen returns to the bind list, whose `onStart` query
                            // then marks the email row as bound.
                            finish();
                        } else {
                            // On a rejected bind the server's "retMsg" is shown. The fields are
                            // kept, so the user can correct them and retry.
                            String s = jsonObject.getString("retMsg");
                            toast(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    }
}
