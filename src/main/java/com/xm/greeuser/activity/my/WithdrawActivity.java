/*
 * Shows the user's balance and submits a withdrawal to a chosen bank card after an SMS code check.
 * onCreate builds the views and then queries the balance. The reply sets the balance field that
 * add compares the requested amount against. The card comes back from SelectBankCardActivity
 * through onActivityResult and is kept in account. All three requests share MyCallBack, which
 * branches on request id: 1 for the withdrawal, 2 for the balance, and 3 for the SMS code. A
 * successful SMS reply starts a one-second countdown on the handler, and onDestroy cancels it.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 *
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_page_title;
    private TextView tv_right;
    private ImageView iv_back;
    private Button mBtTixian;
    private RelativeLayout rl_selete_bankcard;
    private EditText ed_with_money;
    private EditText tv_with_tell;
    private EditText ed_with_idNumber;
    private EditText ed_with_code;
    private TextView tv_account;

    private String account;
    private String mobileNumber;
    private String idNumber;
    private String smsCode;
    private TextView tv_with_balance;
    /**
     * Starts at 0.0 and changes only on a balance reply with retCode 1, so until then any positive
     * amount is refused as larger than the balance.
     */
    private Double balance = 0.0;
    private String money;
    private TextView bt_get;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ImmersionBar.with(this).init();
        initView();
        // Runs after initView because the balance reply writes into tv_with_balance.
        query();
    }

    private void query() {
        String token = SPUtils.getInstance().getString("token");
        // Id 2 sends the reply to the balance branch of MyCallBack; the request carries only the
        // token header and no body fields.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.1:8088/customerPrice/queryBalanceById")
                .id(2)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued countdown tick so the runnable stops updating bt_get after the
        // activity is destroyed.
        handler.removeCallbacks(updateThread);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                //提现记录
                Intent intent1 = new Intent(this, TiXianJLActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_selete_bankcard:
                //选择银行卡
                Intent intent = new Intent(this, SelectBankCardActivity.class);
                // Request code 1 is the value onActivityResult checks before reading the selected
                // account.
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_get:
                //获取短信验证码
                mobileNumber = tv_with_tell.getText().toString().trim();
                getSms(mobileNumber);
                break;
            case R.id.bt_tixian:
                //提现
                add();
                break;
        }
    }

    /**
     * 提现
     */
    private void add() {
        money = ed_with_money.getText().toString().trim();
        mobileNumber = tv_with_tell.getText().toString().trim();
        idNumber = ed_with_idNumber.getText().toString().trim();
        smsCode = ed_with_code.getText().toString().trim();

        // An empty amount or a lone "." is refused before Double.valueOf parses it. For example,
        // with a balance of 100.0, "150" is refused, while "80.5" goes on to the remaining checks.
        if (!StringUtils.isEmpty(money) && !".".equals(money)) {
            Double aDouble = Double.valueOf(money);
            if (aDouble > balance) {
                toast("提现金额不能大于余额");
                return;
            }
        } else {
            toast("请输入提现金额");
            return;
        }
        // The remaining checks run in order, and each shows its toast and stops at the first
        // failure: empty phone, no selected card, empty ID number, empty SMS code. The phone is
        // only checked for emptiness here.
        if ("".equals(mobileNumber)) {
            toast("手机号不能为空");
        } else if (account == null || "".equals(account)) {
            toast("选择银行卡");
        } else if ("".equals(idNumber)) {
            toast("身份证不能为空");
        } else if ("".equals(smsCode)) {
            toast("短信验证码不能为空");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                // The amount is sent as the trimmed text, not the parsed number.
                jsonObject.put("money", money);
                jsonObject.put("account", account);
                jsonObject.put("mobileNumber", mobileNumber);
                jsonObject.put("idNumber", idNumber);
                jsonObject.put("smsCode", smsCode);
                String json = String.valueOf(jsonObject);
                String token = SPUtils.getInstance().getString("token");
                // Id 1 routes the reply to the withdrawal branch, which closes the screen on
                // success.
                OkHttpUtils
                        .postString()
                        .tag(this)
                        .url("https://203.0.113.1:8088/customerWithdrawal/addCustomerWithdrawal")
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

    /**
     * 获取短信验证码
     *
     * @param tel 电话号码
     */
    private void getSms(String tel) {
        // A number that fails isMobileNO stops here with a toast, and no request is sent.
        if (!isMobileNO(tel)) {
            toast("手机号码格式不正确");
        } else {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tel", tel);
                String json = String.valueOf(jsonObject);
                OkHttpUtils
                        .postString()
                        .tag(this)
                        .url("https://203.0.113.1:8088/web/getSmsCode")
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request code 1 with RESULT_OK updates the card, so a cancelled pick
        // leaves account unchanged. The account extra is shown in tv_account, and its text color
        // is set to black_gray.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            account = data.getStringExtra("account");
            tv_account.setText(account);
            tv_account.setTextColor(getResources().getColor(R.color.black_gray));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("提现");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextSize(14);
        tv_right.setTextColor(getResources().getColor(R.color.text_white));
        mBtTixian = (Button) findViewById(R.id.bt_tixian);
        mBtTixian.setOnClickListener(this);
        rl_selete_bankcard = (RelativeLayout) findViewById(R.id.rl_selete_bankcard);
        rl_selete_bankcard.setOnClickListener(this);
        ed_with_money = (EditText) findViewById(R.id.ed_with_money);
        tv_with_tell = (EditText) findViewById(R.id.tv_with_tell);
        // Prefills the phone field from the value stored under mobileNumber; the user can still
        // edit it.
        String mobileNumber = SPUtils.getInstance().getString("mobileNumber");
        tv_with_tell.setText(mobileNumber);
        ed_with_idNumber = (EditText) findViewById(R.id.ed_with_idNumber);
        ed_with_code = (EditText) findViewById(R.id.ed_with_code);
        tv_with_balance = (TextView) findViewById(R.id.tv_with_balance);
        tv_account = (TextView) findViewById(R.id.tv_account);
        bt_get = (TextView) findViewById(R.id.bt_get);
        bt_get.setOnClickListener(this);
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
                        // Nothing is shown when httpCode is not 200. Otherwise, retCode 1 shows
                        // success and finishes the activity, and any other code shows the server's
                        // retMsg.
                        if (httpCode == 200) {
                            int retCode = jsonObject.getInt("retCode");
                            if (retCode == 1) {
                                toast("提现申请成功");
                                finish();
                            } else {
                                toast(jsonObject.getString("retMsg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only retCode is checked here. On 1, data.balance replaces the balance
                        // used by add and is displayed, so 12.5 appears as "12.5".
                        int retCode = object.getInt("retCode");
                        if (retCode == 1) {
                            JSONObject data = object.getJSONObject("data");
                            balance = data.getDouble("balance");
                            tv_with_balance.setText("" + String.valueOf(balance));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int httpCode = jsonObj.getInt("httpCode");
                        int retCode = jsonObj.getInt("retCode");
                        String retMsg = jsonObj.getString("retMsg");
                        // Both httpCode 200 and retCode 1 are needed to start the countdown; any
                        // other reply shows retMsg.
                        if (httpCode == 200 && retCode == 1) {
                            toast("验证码发送成功");
                            //验证码倒计时
                            updateThread = new Runnable() {
                                public void run() {
                                    // From num = 60, each run shows the remaining seconds, keeps
                                    // bt_get unclickable, decrements num and reposts itself one
                                    // second later. After "1s" is shown, num is 0. The next run
                                    // re-enables the button, restores its label and resets num to
                                    // 60 for the next request.
                                    if (num == 0) {
                                        handler.removeCallbacks(updateThread);
                                        bt_get.setClickable(true);// 启用按钮
                                        bt_get.setText("发送验证码");
                                        num = 60;
                                    } else {
                                        handler.postDelayed(updateThread, 1000);
                                        bt_get.setText(num + "s");
                                        bt_get.setClickable(false); // 禁用按钮
                                        num--;
                                    }
                                }
                            };
                            // Posting immediately locks the button on the first tick, before any
                            // delay.
                            handler.post(updateThread);
                        } else {
                            toast(retMsg);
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


    /**
     * Seconds left in the SMS countdown, shared by all countdown runnables and reset to 60 when a
     * countdown ends.
     */
    private int num = 60;
    private Handler handler = new Handler();
    Runnable updateThread;
}
