/*
 * Shows a service's detail page in a WebView and, as soon as the screen opens, posts the service's
 * state and id to the server so it can count the view. The intent extras read in onCreate are kept
 * in fields and reused later. The chat icon stores the id, status and name in shared preferences
 * before opening the phone list. The pre-order row forwards status, id and money to the
 * type-selection screen, or opens login when no token is stored. Replies to the view-count post
 * come back through MyCallBack, matched by request id 1, and are only logged.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceContentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private ImageView iv_right;
    private RelativeLayout rl_yugou;
    private WebView webView;
    /**
     * URL of the detail page shown in the WebView, taken from the "ajaxUrl" extra.
     */
    private String ajaxUrl;
    private String serviceId;
    private String serviceStatus;
    private String serviceName;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_content);
        Intent intent = getIntent();
        // getStringExtra returns null for any key the starting intent lacks, and these fields are
        // then used unchanged by addNum, next and the preference writes in onClick.
        ajaxUrl = intent.getStringExtra("ajaxUrl");
        serviceId = intent.getStringExtra("serviceId");
        serviceStatus = intent.getStringExtra("serviceStatus");
        money = intent.getStringExtra("money");
        serviceName = intent.getStringExtra("serviceName");
        initView();
        // addNum runs after initView, so the view-count request is sent while the page is loading;
        // neither step waits for the other.
        addNum();
    }

    /**
     * Builds a JSON body with "serviceState" and "serviceId" and posts it with the stored token in
     * the "token" header. With org.json, putting a null value removes the key, so a missing extra
     * leaves that field out of the body. The id 1 set on the request is the case MyCallBack
     * switches on, and tag(this) ties the call to this activity.
     */
    private void addNum() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject obj = new JSONObject();
            obj.put("serviceState", serviceStatus);
            obj.put("serviceId", serviceId);
            String json = String.valueOf(obj);

            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/updateAdserviceSales")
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
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("服务详情");
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.kefu_black);
        rl_yugou = (RelativeLayout) findViewById(R.id.rl_yugou);
        rl_yugou.setOnClickListener(this);

        // 解析地址
        webView = (WebView) findViewById(R.id.vb_service_one);
        webView.loadUrl(ajaxUrl);
        //设置WebView属性，能够执行Javascript脚本
        android.webkit.WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webView.loadUrl(ajaxUrl);

        webView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }

    /**
     * Dispatches by view id to the three listeners set in initView; any other id falls to default
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Clears the order keys and stores this service's id, type and name, so the chat flow
            // carries service context; StewardListActivity does the reverse, storing the order and
            // blanking these three keys.
            case R.id.iv_right:
                Intent intent1 = new Intent(this, Main2_PhoneList.class);
                startActivity(intent1);
                SPUtils.getInstance().put("imOrderNumberShow", "");
                SPUtils.getInstance().put("imOrder", "");

                SPUtils.getInstance().put("adserviceId", serviceId);
                SPUtils.getInstance().put("adserviceType", serviceStatus);
                SPUtils.getInstance().put("adserviceName", serviceName);
                break;
            case R.id.rl_yugou:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * A stored token that StringUtils.isEmpty rejects sends the user to login instead. Otherwise
     * the selection screen gets page 2 plus the status, id and money received by this activity.
     */
    private void next() {
        String token = SPUtils.getInstance().getString("token");
        if (StringUtils.isEmpty(token)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(this, Main2_Select_Type2.class);
            intent2.putExtra("page", 2);
            intent2.putExtra("serviceStatus", serviceStatus);
            intent2.putExtra("serviceId", serviceId);
            intent2.putExtra("money", money);
            startActivity(intent2);
        }
    }

    /**
     * Handles only request id 1. The result is logged only when httpCode is 200 and retCode is 1;
     * any other pair is ignored silently. A body that is not JSON, or lacks either key, makes
     * getInt throw and ends in the catch.
     */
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
                        if (httpCode == 200 && retCode == 1) {
                            Log.e("预购服务详情", "添加浏览量成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Logs the exception's text after the superclass has handled the failure.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            Log.e("预购服务详情", e + "");
        }
    }


}
