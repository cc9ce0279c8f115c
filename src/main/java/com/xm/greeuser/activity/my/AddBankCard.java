/*
 * Collects a bank card's holder, number, bank, branch address, phone and SMS code, then posts them
 * as JSON with the stored token. Typing in the card number field runs BankInfo.getNameOfBank on
 * the whole text and fills the bank field whenever the result is not "-1". The get-code button
 * checks the phone with isMobileNO before posting it. On success, the callback starts a countdown
 * Runnable on the shared handler that keeps the button disabled for about 60 seconds. Both
 * requests share MyCallBack and are told apart by request id: 1 for the SMS code and 2 for saving
 * the card.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.BankInfo;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCard extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private EditText et_bank_bank,et_bank_open,et_bank_tell,et_bank_code,et_bank_name,et_bank_num;
    private TextView bt_add_save,bt_getsms;
    /**
     * Seconds left in the SMS countdown. The countdown Runnable decrements it and puts it back to
     * 60 when it reaches 0, so the next countdown starts from the full value.
     */
    private int num=60;
    /**
     * Phone number last read from the phone field, set both when a code is requested and when the
     * card is saved.
     */
    private String tell;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity; the
     * countdown therefore updates the button on that thread.
     */
    private Handler handler;
    /**
     * Countdown task. It is created only after a code request succeeds, and onDestroy removes it
     * from the handler.
     */
    Runnable updateThread;
    private ToggleButton mTogBtn;
    /**
     * Attached only to the card number field; after every edit it looks up the bank for the full
     * current text.
     */
    private  TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = BankInfo.getNameOfBank(s.toString());
            // "-1" marks no match, and in that case the bank field keeps whatever the user typed.
            if(!name.equals("-1")){
                et_bank_bank.setText(name);
            }

        }
    };
    public AddBankCard() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the task stops reposting itself once the screen is
        // gone.
        handler.removeCallbacks(updateThread);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        bt_add_save = (TextView) findViewById(R.id.bt_add_save);
        bt_add_save.setOnClickListener(this);
        tv_page_title.setText("添加银行卡");
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_num = (EditText) findViewById(R.id.et_bank_num);
        et_bank_num.addTextChangedListener(watcher);
        et_bank_bank = (EditText) findViewById(R.id.et_bank_bank);
        et_bank_open = (EditText) findViewById(R.id.et_bank_open);
        et_bank_tell = (EditText) findViewById(R.id.et_bank_tell);
        et_bank_code = (EditText) findViewById(R.id.et_bank_code);
        bt_getsms = (TextView)findViewById(R.id.bt_getsms);
        bt_getsms.setOnClickListener(this);
        mTogBtn=(ToggleButton)findViewById(R.id.mTogBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_getsms:
                // The number is read at click time and must pass isMobileNO, or no request is
                // sent.
                tell = et_bank_tell.getText().toString().trim();
                if(!isMobileNO(tell)){
                    toast("手机号格式不正确");
                }else {
                    getSms(tell);
                }
                break;
            case R.id.bt_add_save:
                    check();
                break;
        }
    }

    /**
     * Posts {"tel": number} with the token header; id 1 routes the reply to the code-sent branch
     * of MyCallBack.
     */
    private void getSms(String tel) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("tel",tel);
            String json = String.valueOf(object);
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/web/getSmsCode").id(1).addHeader("token",token).mediaType(MediaType.
                    parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every field and checks them in a fixed order: code, name, card number, bank, branch
     * address, then phone format. Only the first failure is shown as a toast. Only when all checks
     * pass is the card posted, with request id 2.
     */
    private void check() {
        String code = et_bank_code.getText().toString().trim();
        String  name = et_bank_name.getText().toString().trim();
        String bankNum = et_bank_num.getText().toString().trim();
        String bankName = et_bank_bank.getText().toString().trim();
        String openAddress = et_bank_open.getText().toString().trim();
        tell = et_bank_tell.getText().toString().trim();
        boolean checked = mTogBtn.isChecked();
        // The toggle is sent as an integer flag: checked gives 1 and unchecked gives 0.
        int isDefault=0;
        if(checked){
            isDefault=1;
        }
        if("".equals(code)){
            toast("短信验证码不能为空");
        }else if("".equals(name)){
            toast("姓名不能为空");
        }else if("".equals(bankNum)){
            toast("银行卡号不能为空");
        }else if("".equals(bankName)){
            toast("所属银行不能为空");
        }else if("".equals(openAddress)){
            toast("开户行地址不能为空");
        }else if(!isMobileNO(tell)){
            toast("手机号格式不正确");
        }else {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                // The JSON keys, including brankCard and belongBrank, are sent exactly as spelled
                // here.
                object.put("code",code);
                object.put("cardholder",name);
                object.put("brankCard",bankNum);
                object.put("belongBrank",bankName);
                object.put("openBrankAddress",openAddress);
                object.put("mobileNumber",tell);
                object.put("isDefault",isDefault);
                String json = String.valueOf(object);
                OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/customerBrank/addCustomerBrank").id(2).addHeader("token",token).mediaType(MediaType.
                        parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by both requests; the value passed to id() on each request comes back as id and
     * selects the branch.
     */
    class MyCallBack extends  MyStringCallback{
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id){
                case 1:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        String retMsg = object.getString("retMsg");
                        // Success needs both httpCode 200 and retCode 1; otherwise the server's
                        // retMsg is shown as a toast.
                        if(httpCode==200&&retCode==1){
                            toast("验证码发送成功");
                            // Countdown on the SMS button, one tick per second
                            updateThread = new Runnable(){
                                @Override
                                public void run() {
                                    // Each run either ends the countdown or schedules itself again
                                    // one second later. Trace: the first run shows "60s" and sets
                                    // num to 59. The 60th run shows "1s" and leaves num at 0. The
                                    // 61st run, about 60 seconds in, re-enables the button,
                                    // restores its text and resets num to 60.
                                    if(num==0){
                                        handler.removeCallbacks(updateThread);
                                        bt_getsms.setClickable(true);
                                        bt_getsms.setText("发送验证码");
                                        num = 60;
                                    }else{
                                        // The next tick is queued before the label changes, and
                                        // the button stays unclickable on every tick, so no second
                                        // code request can start a parallel countdown.
                                        handler.postDelayed(updateThread, 1000);
                                        bt_getsms.setText(num+"s");
                                        bt_getsms.setClickable(false);
                                        num--;
                                    }
                                }
                            };
                            // The first tick runs at once rather than after a second, so "60s"
                            // shows immediately.
                            handler.post(updateThread);
                        }else {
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
                        int retCode = object.getInt("retCode");
                        String retMsg = object.getString("retMsg");
                        if(httpCode==200&&retCode==1){
                            toast("添加银行卡成功");
                            // After a successful save the screen closes, returning to whatever
                            // screen opened it.
                            finish();
                        }else {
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
