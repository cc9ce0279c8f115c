/*
 * Lets a user who arrived from a third-party sign-in finish registration by entering a name, phone
 * number and SMS code. The openId, avatarUrl and thirdType extras read in onCreate are forwarded
 * unchanged in the login request. getSms posts with request id 1 and thirdPartyLogin with id 2,
 * and the shared MyCallBack switches on that id. On a code-sent reply, case 1 starts a 60-second
 * button countdown driven by handler, updateThread and num. On a successful login, case 2 writes
 * the new session values to SPUtils and opens MainActivity.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private EditText name;
    private EditText ed_updatetell_tell;
    private EditText ed_updatetell_yzm;
    private Button bt_updatetell_ok;
    private TextView bt_updatetell_get;
    private String openId;
    private int thirdType;
    private String avatarUrl;
    /**
     * Written by both getSms and thirdPartyLogin, and read later by the login response, so it
     * holds whatever number was trimmed from the field on the most recent of those calls.
     */
    private String tell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        ImmersionBar.with(this).init();
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        avatarUrl = intent.getStringExtra("avatarUrl");
        // If the caller sends no thirdType, it becomes 0; missing openId or avatarUrl extras leave
        // those fields null.
        thirdType = intent.getIntExtra("thirdType", 0);
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any countdown tick still queued on handler, so the runnable stops reposting itself
        // and touching views after the screen is destroyed.
        handler.removeCallbacks(updateThread);
    }

    private void initView() {
        name = (EditText) findViewById(R.id.name);
        ed_updatetell_tell = (EditText) findViewById(R.id.ed_updatetell_tell);
        bt_updatetell_get = (TextView) findViewById(R.id.bt_updatetell_get);
        bt_updatetell_get.setOnClickListener(this);
        ed_updatetell_yzm = (EditText) findViewById(R.id.ed_updatetell_yzm);
        bt_updatetell_ok = (Button) findViewById(R.id.bt_updatetell_ok);
        bt_updatetell_ok.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("完善信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_updatetell_get:
                getSms();
                break;
            case R.id.bt_updatetell_ok:
                thirdPartyLogin();
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, then phone format, then code length. The first check that
     * fails shows its toast and sends nothing; only when all three pass is the JSON posted, and
     * the reply is handled by case 2 of MyCallBack.
     */
    private void thirdPartyLogin() {
        String cusName = name.getText().toString().trim();
        tell = ed_updatetell_tell.getText().toString().trim();
        String smsCode = ed_updatetell_yzm.getText().toString().trim();
        if("".equals(cusName)){
            toast("姓名不能为空");
        }else{
            if (isMobileNO(tell)) {
                // Only the length is checked, so any trimmed code of four or more characters is
                // sent on.
                if (smsCode.length() >= 4) {
                    String token = SPUtils.getInstance().getString("token");
                    // The device token is stored under the key "YmToken", separately from the
                    // session token sent in the header.
                    String deviceToken = SPUtils.getInstance().getString("YmToken");
                    try {
                        JSONObject object = new JSONObject();
                        object.put("cusName", cusName);     //用户姓名
                        object.put("tel", tell);    //电话号码
                        object.put("smsCode", smsCode);  //验证码
                        // org.json's put removes the key when the value is null, so a missing
                        // openId or avatarUrl extra is left out of the body rather than sent as
                        // null.
                        object.put("openId", openId);    //第三方登录唯一id
                        object.put("thirdType", thirdType);    //第三方登录类型
                        object.put("avatarUrl", avatarUrl);    //第三方登录头像
                        object.put("deviceToken", deviceToken);    //设备token
                        // Concatenating with "" calls JSONObject.toString, which gives the compact
                        // JSON text used as the request body.
                        String json = object + "";
                        // id(2) is what routes the reply to case 2 in MyCallBack.onResponse;
                        // changing it without changing that case would leave the reply unhandled.
                        OkHttpUtils
                                .postString()
                                .tag(this)
                                .url("https://203.0.113.10:8088/web/thirdPartyLogin")
                                .id(2)
                                .addHeader("token", token)
                                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                                .content(json)
                                .build()
                                .execute(new MyCallBack());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toast("验证码为4位数字");
                }
            } else {
                toast("手机号格式不正确");
            }
        }
    }

    /**
     * Only the phone format is validated before requesting a code; id(1) sends the reply to case
     * 1, which starts the countdown.
     */
    private void getSms() {
        tell = ed_updatetell_tell.getText().toString().trim();
        if (isMobileNO(tell)) {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                object.put("tel", tell);
                String json = object + "";
                OkHttpUtils
                        .postString()
                        .tag(this)
                        .url("https://203.0.113.10:8088/web/getSmsCode")
                        .id(1)
                        .addHeader("token", token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json)
                        .build()
                        .execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            toast("手机号格式不正确");

        }
    }

    /**
     * Calls the MyStringCallback behaviour first, then picks the handling branch from the id set
     * on the request builder.
     */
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
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        String retMsg = object.getString("retMsg");
                        // The code counts as sent only when both httpCode is 200 and retCode is 1;
                        // otherwise the server's retMsg is shown and the button stays usable.
                        if (httpCode == 200 && retCode == 1) {
                            toast("验证码发送成功");
                            // Each tick with num above zero reschedules itself one second later,
                            // shows num plus "s", disables the button and decrements num. Starting
                            // from 60, the button shows 60s down to 1s. The next tick finds num at
                            // 0, makes the button clickable again and resets num to 60 for the
                            // next request.
                            updateThread = new Runnable() {
                                @Override
                                public void run() {
                                    if (num == 0) {
                                        handler.removeCallbacks(updateThread);
                                        bt_updatetell_get.setClickable(true);
                                        bt_updatetell_get.setText("发送验证码");
                                        num = 60;
                                    } else {
                                        handler.postDelayed(updateThread, 1000);
                                        bt_updatetell_get.setText(num + "s");
                                        bt_updatetell_get.setClickable(false);
                                        num--;
                                    }
                                }
                            };
                            // post runs the first tick immediately, so "60s" appears without
                            // waiting a second.
                            handler.post(updateThread);
                        } else {
                            toast(retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // A non-200 httpCode always shows the code-error toast. A 200 with any
                        // retCode other than 1 shows the server's retMsg instead.
                        if (httpCode == 200) {
                            int retCode = object.getInt("retCode");
                            if (retCode == 1) {
                                // logout runs before the new token, number and openId are written,
                                // so the values saved next are the ones left in SPUtils.
                                logout();
                                String token = object.getString("token");
                                SPUtils.getInstance().put("token", token);
                                // tell is the field set when the user pressed confirm, not re-read
                                // from the input.
                                SPUtils.getInstance().put("mobileNumber", tell);
                                SPUtils.getInstance().put("unionid", openId);
                                SPUtils.getInstance().put("HuanXinName", "");
                                SPUtils.getInstance().put("HuanXinIsNeedLogin", true);
                                startActivity(new Intent(PerfectInformationActivity.this, MainActivity.class));
                                // Finishing after starting MainActivity keeps the back button from
                                // returning to this form.
                                finish();
                            } else {
                                toast(object.getString("retMsg"));
                            }
                        } else {
                            toast("验证码错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Seconds left in the countdown; shared by every run of updateThread and restored to 60 when
     * it reaches zero.
     */
    private int num = 60;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may change the button.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the first successful code request, and is replaced by a new runnable on
     * each later success.
     */
    Runnable updateThread;


}
