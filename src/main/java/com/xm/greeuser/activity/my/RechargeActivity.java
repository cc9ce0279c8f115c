/*
 * Tops up the wallet in two stages. recharge posts the amount and payment type with id 1. The
 * reply's prepayId is then handed either to PayPlugin for WeChat (type 1) or to the Alipay PayTask
 * (type 2). The Alipay result comes back through handler on the main thread. The WeChat result
 * arrives in onActivityResult, where only a non-success outcome is reported. The row clicks keep
 * at most one checkbox ticked, and recharge turns that choice into type.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gyf.barlibrary.ImmersionBar;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.bean.AlipayBean;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private TextView tv_right;
    private Button bt_recharge;
    private CheckBox cb_zhifubao;
    private RelativeLayout rl_zhifubao;
    private CheckBox cb_weixin;
    private RelativeLayout rl_weixin;
    private EditText ed_num;
    private int type = 2;   //1.微信支付 2.支付宝支付
    /**
     * Filled from the recharge reply; used as the token id for WeChat and as the order string
     * passed to payV2 for Alipay.
     */
    String prepayId;
    private String money;   //充值金额
    private String money2;
    String services;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built on the main thread, so handleMessage runs there and can show toasts or finish the
     * activity after the background payment thread posts its result.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The payV2 result map is serialized to JSON and read back as an AlipayBean.
                    // Only the resultStatus "9000" counts as success and closes the screen; any
                    // other value shows the failure toast and keeps the screen open.
                    AlipayBean alipaybean = StringUtils.getGsonInstance().fromJson(StringUtils.toGson(msg.obj), AlipayBean.class);
                    if (TextUtils.equals(alipaybean.resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The server's prepayId becomes the token id and the trade type comes from
     * MainApplication.WX_APP_TYPE; the outcome is delivered later to onActivityResult.
     */
    private void weixinPay() {
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(prepayId);
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId("YOUR_WX_APP_ID");

        // 微信支付
        PayPlugin.unifiedAppPay(RechargeActivity.this, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ImmersionBar.with(this).init();
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("充值");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("充值明细");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextSize(14);
        tv_right.setTextColor(getResources().getColor(R.color.text_theme));
        tv_right.setOnClickListener(this);
        bt_recharge = (Button) findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(this);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_zhifubao.setOnClickListener(this);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        ed_num = (EditText) findViewById(R.id.ed_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, RechargeMingXiActivity.class));
                break;
            case R.id.rl_zhifubao:
                // Unchecking both boxes before checking the chosen one makes them act as a single
                // choice.
                clear();
                cb_zhifubao.setChecked(true);
                break;
            case R.id.rl_weixin:
                clear();
                cb_weixin.setChecked(true);
                break;
            case R.id.bt_recharge:
                recharge();
                break;
        }
    }

    private void clear() {
        cb_weixin.setChecked(false);
        cb_zhifubao.setChecked(false);
    }

    /**
     * The amount is checked only for emptiness and is sent as the typed string. The WeChat box is
     * tested second, so it wins if both were ticked. If neither is ticked, type keeps its last
     * value, which is 2 before any recharge.
     */
    private void recharge() {
        money = ed_num.getText().toString().trim();
        if (StringUtils.isEmpty(money)) {
            toast("金额不能为空");
        } else {
            if (cb_zhifubao.isChecked()) {
                type = 2;
            }
            if (cb_weixin.isChecked()) {
                type = 1;
            }
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                object.put("money", money);
                object.put("type", type);
                String json = object + "";
                OkHttpUtils
                        .postString()
                        .tag(this)
                        .url("https://203.0.113.10:8088/customerRecharge/recharge")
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent produces no message. Any returned intent whose resultCode extra is
        // not "success", including a missing extra, shows the failure toast.
        if (data != null && !"success".equals(data.getStringExtra("resultCode"))) {//微信支付结果
            toast("支付失败");
        }
    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread, and the result map is
     * handed to handler rather than touching views directly.
     */
    private void alipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(prepayId, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            // Logs the failure under an empty tag, after the MyStringCallback handling has run.
            Log.e("", e.toString() + "");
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
                        // Payment starts only when httpCode is 200 and retCode is 1. If prepayId,
                        // money or services is missing, getString throws, the exception is caught,
                        // and no payment screen opens.
                        if (httpCode == 200 && retCode == 1) {
                            prepayId = object.getString("prepayId");
                            money2 = object.getString("money");
                            services = object.getString("services");

                            // type is read when the reply arrives, so the method used is the one
                            // chosen at the last tap on the recharge button.
                            if (type == 1) {
                                weixinPay();
                            }
                            if (type == 2) {
                                alipay();
                            }
                        } else {
                            toast(retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
