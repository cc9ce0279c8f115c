/*
 * Phone-number login screen with third-party sign-in. Tapping the send button requests an SMS code
 * (request id 1) and starts a 60-second countdown on that button. Tapping login posts the phone,
 * code and push device token to the login endpoint (id 2). The three provider buttons start QQ,
 * Weibo or WeChat authorization, and the returned id is checked against the server (id 5). Every
 * request shares one MyCallBack that switches on the request id, so each request id and its case
 * must stay paired. Both login paths need the push token stored as "YmToken"; when it is missing
 * they register with the push agent first and resume through messageHandler.
 */
package com.xm.greeuser.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.MyApplication;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.activity.my.PerfectInformationActivity;
import com.xm.greeuser.bean.User;
import com.xm.greeuser.util.DeviceUtils;
import com.xm.greeuser.util.GlideRoundTransform;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick routes each registered view by its id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView bt_login;
    private TextView button;
    private String tell;
    private String code;
    private EditText ed_login_tell;
    private EditText ed_login_code;
    private CheckBox checkbox_login;
    private RelativeLayout rl_login_weixin;
    private RelativeLayout rl_login_qq;
    private RelativeLayout rl_login_weibo;
    private UMAuthListener authListener;
    /**
     * Indexed by onClick: 0 opens QQ, 1 opens Weibo and 2 opens WeChat, so reordering the array
     * changes which provider each button starts.
     */
    private SHARE_MEDIA[] list = {SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN};
    private ImageView iv_logo;
    /**
     * The provider ids are kept in fields so they can be re-sent after push registration and
     * passed on to PerfectInformationActivity.
     */
    private String qqOpenid;
    private String sina;
    private String weixinId;
    private TextView tv_protocol;

    /**
     * Seconds left on the SMS countdown; the countdown runnable resets it to 60 when it reaches 0.
     */
    private int num = 60;
    /**
     * Posts the push-registration runnables and the countdown runnable to the looper of the thread
     * that created the activity.
     */
    private Handler handler = new Handler();
    /**
     * thread holds the most recent push-registration runnable, which login and validateThirdPayty
     * both assign; updateThread holds the countdown. Both are removed in onDestroy.
     */
    private Runnable thread, updateThread;
    /**
     * Kind of the last third-party authorization: 1 is WeChat, 2 is Weibo and 3 is QQ. It is sent
     * as thirdType and selects which stored id to use.
     */
    private int type;


    /**
     * Brings push-registration results back to this handler's looper. A message with what 1 runs
     * login again; what 2 runs validateThirdPayty again with the id carried in obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    login();
                    break;
                case 2:
                    String openId = msg.obj.toString();
                    validateThirdPayty(type, openId);
                    Log.e("第三方登录", "类型" + type);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        toastStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        // StartActivity reads this key, and an empty value there sends the user to the intro
        // pages.
        SPUtils.getInstance().put("version", DeviceUtils.getVersionName(this));
        // Fetches the logo asynchronously; the response, id 3, loads it into iv_logo.
        getLogo();


        // One listener serves all three provider buttons. onComplete maps each provider to a type
        // code and to the map key its id arrives under.
        authListener = new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Shows a non-cancelable progress dialog only when one is not already showing.
                if (!isShowingCus()) {
                    showDialogUnCancle();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int id, Map<String, String> map) {
                Log.e("回调--------", "" + share_media);
                // The dialog is dismissed before the server check, so the check runs without it.
                dismissProgressDialog();
                switch (share_media) {
                    case QQ:
                        type = 3;
                        qqOpenid = map.get("openid");
                        validateThirdPayty(3, qqOpenid);
                        break;
                    case SINA:
                        type = 2;
                        sina = map.get("uid");
                        validateThirdPayty(2, sina);
                        break;
                    case WEIXIN:
                        type = 1;
                        weixinId = map.get("unionid");
                        Log.e("unionid----------", "-------" + weixinId);
                        // The WeChat unionid is validated only when it is non-empty; the QQ and
                        // Weibo ids are passed on without that check.
                        if (!StringUtils.isEmpty(weixinId)) {
                            validateThirdPayty(1, weixinId);
                        }
                        Log.e("YmToken", SPUtils.getInstance().getString("YmToken"));
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int id, Throwable throwable) {
                // On error or cancel the dialog is closed and no server request is made.
                toast("第三方登录错误" + throwable.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int id) {
                toast("取消了");
                dismissProgressDialog();
            }
        };
        // Recovers an authorization result saved in onSaveInstanceState if the activity was
        // recreated while the provider app was in front.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, authListener);
    }

    private void getLogo() {
        try {
            // An empty default is used when no session token has been stored yet.
            String token = SPUtils.getInstance().getString("token", "");

            JSONObject object = new JSONObject();
            object.put("type", 1);

            String json = String.valueOf(object);


            // Id 3 selects the logo branch in MyCallBack.onResponse.
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/selectSysLogo")
                    .id(3)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                getSms();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.bt_login:
                // verify2 also fills tell and code, which login reads.
                if (verify2()) {
                    login();
                }
                break;
            case R.id.rl_login_weixin:
                UMShareAPI.get(this).doOauthVerify(this, list[2], authListener);
                break;
            case R.id.rl_login_qq:
                UMShareAPI.get(this).doOauthVerify(this, list[0], authListener);
                break;
            case R.id.rl_login_weibo:
                UMShareAPI.get(this).doOauthVerify(this, list[1], authListener);
                break;
        }
    }

    /**
     * Sends tell and code, both set by verify2, together with the push token. Without a token it
     * registers first; the resulting message with what 1 calls login again, which then takes the
     * else branch.
     */
    private void login() {


        String deviceToken = SPUtils.getInstance().getString("YmToken");
        if (StringUtils.isEmpty(deviceToken)) {

            // No push token yet: register first (retrying on failure), then log in again
            thread = new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().mPushAgent.register(new IUmengRegisterCallback() {
                        @Override
                        public void onSuccess(String deviceToken) {
                            // The token is stored before the message is sent, so the repeated
                            // login finds it.
                            SPUtils.getInstance().put("YmToken", deviceToken);
                            messageHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            // Re-posts the same runnable, so registration is attempted again.
                            handler.post(thread);
                        }
                    });
                }
            };
            handler.post(thread);
        } else {

            // Drops any registration runnable still queued, so it cannot trigger a second login
            // after this request.
            if (thread != null)
                handler.removeCallbacks(thread);
            // Serialized with Gson, so the JSON keys come from the field names of User.
            String json = new Gson().toJson(new User(code, "1", tell, deviceToken));
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/login")
                    .id(2)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());


            Log.e("登录请求", "login");

        }

    }

    /**
     * Validates only the phone number, then requests a code. The countdown starts only after a
     * successful id 1 response.
     */
    private void getSms() {
        tell = ed_login_tell.getText().toString().trim();
        if (!isMobileNO(tell)) {
            toast("手机号格式不正确");
            return;
        }
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("tel", tell);
            String json = String.valueOf(object);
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
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onActivityResult", "--------");
        // Forwards the result to the share SDK so it can deliver the authorization outcome to
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(thread);
        handler.removeCallbacks(updateThread);
        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the authorization state that fetchAuthResultWithBundle reads back in onCreate.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    /**
     * Checks the phone format, a non-empty code, a code length of at least 4 and the agreement
     * box, in that order, and shows a toast for the first failure. For example, the code "123"
     * passes the empty check but fails the length check.
     */
    private boolean verify2() {

        code = ed_login_code.getText().toString().trim();
        tell = ed_login_tell.getText().toString().trim();
        boolean check = checkbox_login.isChecked();

        if (!isMobileNO(tell)) {
            toast("手机号格式不正确");
            return false;
        }

        if ("".equals(code)) {
            toast("验证码不能为空");
            return false;
        }

        if (code.length() < 4) {
            toast("验证码为四位数字");
            return false;
        }
        if (!check) {
            toast("请同意用户协议");
            return false;
        }
        return true;
    }

    public void initView() {
        bt_login = (TextView) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        ed_login_tell = (EditText) findViewById(R.id.ed_login_tell);
        ed_login_code = (EditText) findViewById(R.id.ed_login_code);
        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(this);
        checkbox_login = (CheckBox) findViewById(R.id.checkbox_login);
        // The agreement box starts checked, so verify2 passes that check unless the user clears
        // it.
        checkbox_login.setChecked(true);
        rl_login_weixin = (RelativeLayout) findViewById(R.id.rl_login_weixin);
        rl_login_weixin.setOnClickListener(this);
        rl_login_qq = (RelativeLayout) findViewById(R.id.rl_login_qq);
        rl_login_qq.setOnClickListener(this);
        rl_login_weibo = (RelativeLayout) findViewById(R.id.rl_login_weibo);
        rl_login_weibo.setOnClickListener(this);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
    }

    /**
     * Posts openId, thirdType and the push token with the stored session token; its response is
     * handled as id 6.
     */
    private void bingding(int id, String openId) {
        String token = SPUtils.getInstance().getString("token");
        String deviceToken = SPUtils.getInstance().getString("YmToken");
        try {
            JSONObject object = new JSONObject();
            object.put("openId", openId);
            object.put("thirdType", id);
            object.put("deviceToken", deviceToken);

            String json = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/bind/thirdPayty")
                    .id(6)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether openId of kind id belongs to an account; the answer arrives as id 5.
     */
    private void validateThirdPayty(int id, String openId) {

        String token = SPUtils.getInstance().getString("token");
        String deviceToken = SPUtils.getInstance().getString("YmToken");


        if (StringUtils.isEmpty(deviceToken)) {

            // No push token yet: register first, then repeat the check with the stored id
            thread = new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().mPushAgent.register(new IUmengRegisterCallback() {
                        @Override
                        public void onSuccess(String deviceToken) {
                            SPUtils.getInstance().put("YmToken", deviceToken);
                            // The id is chosen by the type field, so type must already have been
                            // set by onComplete.
                            Message message = new Message();
                            message.what = 2;
                            switch (type) {
                                case 1:
                                    message.obj = weixinId;
                                    Log.e("1", "" + weixinId);
                                    break;
                                case 2:
                                    message.obj = sina;
                                    Log.e("2", "" + sina);
                                    break;
                                case 3:
                                    message.obj = qqOpenid;
                                    Log.e("3", "" + qqOpenid);
                                    break;
                            }
                            // Sent through messageHandler, so validateThirdPayty runs again on its
                            // looper and now finds the token.
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            handler.post(thread);
                        }
                    });
                }
            };
            handler.post(thread);
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("openId", openId);
                object.put("thirdType", id);
                object.put("deviceToken", deviceToken);

                String json = String.valueOf(object);
                OkHttpUtils
                        .postString()
                        .tag(this)
                        .url("https://203.0.113.10:8088/web/validateThirdPayty")
                        .id(5)
                        .addHeader("token", token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json)
                        .build()
                        .execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The only callback for the requests in this file; the id set on each request builder chooses
     * the branch in onResponse.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);

            toast("");

        }

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("登录页面", "" + id);
            switch (id) {
                case 1:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        String retMsg = object.getString("retMsg");
                        // Both httpCode 200 and retCode 1 are required; otherwise the server's
                        // retMsg is shown.
                        if (httpCode == 200 && retCode == 1) {
                            toast("验证码发送成功");
                            // Countdown on the send button, once per second
                            updateThread = new Runnable() {
                                @Override
                                public void run() {

                                    // Trace: the first run shows "60s" and sets num to 59. The
                                    // 60th run shows "1s" and leaves num at 0. The next run, about
                                    // 60 s after the first, makes the button clickable again and
                                    // resets num to 60.
                                    if (num == 0) {
                                        handler.removeCallbacks(updateThread);
                                        button.setClickable(true);
                                        button.setText("发送验证码");
                                        num = 60;

                                    } else {
                                        // Reschedules itself one second later before updating the
                                        // text; the button stays unclickable while the count runs.
                                        handler.postDelayed(updateThread, 1000);
                                        button.setText(num + "s");
                                        button.setClickable(false);
                                        num--;
                                    }
                                }
                            };
                            handler.post(updateThread);
                        } else {
                            toast(retMsg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // A 200 reply whose retCode is not 1 changes nothing here; only another
                        // httpCode shows the wrong-code toast.
                        if (httpCode == 200) {
                            int retCode = object.getInt("retCode");
                            if (retCode == 1) {
                                // Stores the session token and phone number and resets the HuanXin
                                // keys so that HuanXinIsNeedLogin reads true on the next screen.
                                String token = object.getString("token");
                                SPUtils.getInstance().put("token", token);
                                SPUtils.getInstance().put("mobileNumber", tell);
                                SPUtils.getInstance().put("HuanXinName", "");
                                SPUtils.getInstance().put("HuanXinIsNeedLogin", true);
                                logout();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Finishing removes the login screen from the back stack, so back
                                // from MainActivity does not return here.
                                finish();
                            }
                        } else {
                            toast("验证码错误");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode1 = object.getInt("httpCode");
                        int retCode1 = object.getInt("retCode");
                        if (httpCode1 == 200) {
                            if (retCode1 == 1) {
                                String logoUrl = object.getString("logoUrl");
                                // Loads the server's logo URL with rounded corners, using a radius
                                // argument of 20.
                                Glide
                                        .with(LoginActivity.this)
                                        .load(logoUrl)
                                        .bitmapTransform(new GlideRoundTransform(LoginActivity.this, 20))
                                        .into(iv_logo);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        if (httpCode == 200) {
                            if (retCode == 1) {
                                // State 1 means the third-party id has an account, which is logged
                                // in the same way as a phone login. State 0 opens
                                // PerfectInformationActivity to complete the profile.
                                int state = object.getInt("state");
                                if (state == 1) {
                                    logout();
                                    String token = object.getString("token");
                                    SPUtils.getInstance().put("token", token);
                                    SPUtils.getInstance().put("mobileNumber", tell);
                                    // Stores weixinId even for QQ or Weibo logins, in which case
                                    // it holds whatever a previous WeChat authorization left
                                    // there.
                                    SPUtils.getInstance().put("unionid", weixinId);
                                    SPUtils.getInstance().put("HuanXinName", "");
                                    SPUtils.getInstance().put("HuanXinIsNeedLogin", true);
                                    toast("此账号已经绑定");
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();
                                } else if (state == 0) {
                                    toast("此账号未绑定");
                                    Intent intent = new Intent(LoginActivity.this, PerfectInformationActivity.class);
                                    // The id is chosen by type; unionid is stored only for WeChat.
                                    switch (type) {
                                        case 1:
                                            intent.putExtra("openId", weixinId);
                                            SPUtils.getInstance().put("unionid", weixinId);
                                            break;
                                        case 2:
                                            intent.putExtra("openId", sina);
                                            break;
                                        case 3:
                                            intent.putExtra("openId", qqOpenid);
                                            break;
                                    }
                                    intent.putExtra("avatarUrl", "");
                                    intent.putExtra("thirdType", type);
                                    // This screen is not finished here, so back returns to the
                                    // login page.
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        if (httpCode == 200) {
                            if (retCode == 1) {
                                // Id 6 is sent only by bingding.
                                toast("绑定成功");
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }

        }
    }

}
