/*
 * Shows the user's wallet balance and links to the balance detail, recharge and withdraw screens.
 * query posts a token-only request with id 10, and MyCallBack writes the returned balance into
 * tv_money. query is called from both onCreate and onResume. Since onResume also follows onCreate,
 * the first open sends it twice, and returning from any of the linked screens fetches the balance
 * again.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QianBao extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private TextView tv_right;
    private RelativeLayout rl_chong;
    private RelativeLayout rl_ti;
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_bao);
        ImmersionBar.with(this).init();
        initView();
        query();
    }

    @Override
    protected void onResume() {
        super.onResume();
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("我的钱包");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("余额明细");
        // setTextSize with a plain number uses scaled pixels, so the label follows the user's
        // font-size setting.
        tv_right.setTextSize(14);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        rl_chong = (RelativeLayout) findViewById(R.id.rl_chong);
        rl_chong.setOnClickListener(this);
        rl_ti = (RelativeLayout) findViewById(R.id.rl_ti);
        rl_ti.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this,MingXiActivity.class));
                break;
            case R.id.rl_chong:
                startActivity(new Intent(this,RechargeActivity.class));
                break;
            case R.id.rl_ti:
                startActivity(new Intent(this,WithdrawActivity.class));
                break;
        }
    }

    /**
     * Sends an empty form POST; the only thing identifying the account is the token header read
     * from SPUtils.
     */
    private void query() {
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/customerPrice/queryBalanceById")
                .id(10)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            // Only id 10 is handled. A reply whose retCode is not 1 is ignored silently and the
            // previous amount stays on screen.
            switch (id) {
                case 10:
                    try {
                        JSONObject object = new JSONObject(response);
                        int retCode = object.getInt("retCode");
                        if (retCode == 1) {
                            JSONObject data = object.getJSONObject("data");
                            // The boxed Double is turned into text with its default toString, so
                            // 12.5 shows as "12.5" and 100 as "100.0".
                            Double balance = data.getDouble("balance");
                            tv_money.setText(balance+"");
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
}
