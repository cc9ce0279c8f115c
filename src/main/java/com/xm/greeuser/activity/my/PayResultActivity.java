/*
 * Lets the user rate a finished order on two rating bars, add a text description, and post the
 * evaluation. The order number comes from the launching intent in onCreate. send checks the
 * number, then the text, then both ratings before building the JSON body, and MyCallBack shows the
 * server's answer as a toast.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_page_title;
    private XLHRatingBar ratingBar;
    private XLHRatingBar ratingBar_two;
    private EditText ed_resule_miao;
    private Button bt_send;
    private String orderNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        initView();
        // Read after initView. It is used only in send, which runs on a button click once onCreate
        // has returned.
        orderNumber = getIntent().getStringExtra("orderNumber");
    }
    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("支付结果");
        ratingBar = (XLHRatingBar) findViewById(R.id.ratingBar);
        ratingBar_two = (XLHRatingBar) findViewById(R.id.ratingBar_two);
        ed_resule_miao = (EditText) findViewById(R.id.ed_resule_miao);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_send:
                send();
                break;
        }
    }
    /**
     * The checks stop at the first failure: order number, then the trimmed description, then the
     * ratings. Only an empty order-number string is rejected here, and a count of 0 on either bar
     * falls through to the rating prompt.
     */
    private void send(){
        String description = ed_resule_miao.getText().toString().trim();
        int serviceRating = ratingBar.getCountSelected();
        int chargeRating = ratingBar_two.getCountSelected();
        if ("".equals(orderNumber)){
            toast("订单号为空");
        }else if ("".equals(description)){
            toast("请输入描述");
        }
        else if (serviceRating != 0 && chargeRating != 0){
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                object.put("orderNumber",orderNumber);
                object.put("workerServiceQuality",serviceRating);
                object.put("chargeSatisfaction",chargeRating);
                object.put("evaluationContent",description);
                String json = String.valueOf(object);
                // Request id 1 is the only id MyCallBack handles, and the token header comes from
                // SPUtils.
                OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/tCustomerEvaluation/addEvaluation").id(1)
                        .addHeader("token",token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json).build().execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            toast("请做出评价");
        }
    }

    class MyCallBack extends MyStringCallback{
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("评价",response);
            switch (id){
                case 1:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // A non-200 httpCode shows nothing. With 200, a retCode of 1 toasts
                        // success and any other value shows retMsg.
                        if (httpCode == 200){
                            int retCode = object.getInt("retCode");
                            if (retCode == 1){
                                toast("评价成功");
                            }else {
                                toast(object.getString("retMsg"));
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
            // Logs the exception after the base handling; the form keeps its input, so the user
            // can send it again.
            Log.e("评价",""+e);
        }
    }
}
