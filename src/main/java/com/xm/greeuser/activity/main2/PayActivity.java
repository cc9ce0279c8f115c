/*
 * Shows the cost breakdown of one order and lets the user go on to pay it. onCreate looks up the
 * views, reads the order number from the launching Intent and posts it to the order-info endpoint.
 * MyCallBack parses a successful reply into orderbean, and setData fills three lists (pre-selected
 * services, after-sales services, parts) and the price labels. orderbean stays null until that
 * reply arrives, so the pay button does nothing before then. After that it opens PaymentActivity
 * with id 2, the order number and orderPayPrice as the amount, while a reply with httpCode 800 or
 * 801 opens LoginActivity.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.adapter.FuWuFeiAdapter;
import com.xm.greeuser.adapter.PeiJianAdapter;
import com.xm.greeuser.adapter.YuGouFuWuFeiAdapter;
import com.xm.greeuser.bean.OrderBean;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  支付页面
 *
 *  */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title;

    private MyListView lv_shouhou;
    private MyListView lv_peijian;
    private MyListView lv_yugou;

    private TextView tv_pay_ok;

    private TextView tv_pay_money;
    private TextView zongfeiyong;
    private TextView yugoufuwufei;
    private TextView yizhifu;
    private TextView fuwu_zong;
    private TextView pei_zong;

    /**
     * Order number from the launching Intent's "orderNumber" extra; it is sent in the query and
     * forwarded to PaymentActivity.
     */
    private String orderNumber;
    /**
     * Parsed order reply; null until query() gets a successful reply, and onClick checks it before
     * opening payment.
     */
    private OrderBean orderbean;


    /**
     * Runs only from the success branch of MyCallBack, right after orderbean is assigned; each
     * adapter gets the parsed list as it is.
     */
    private void setData() {

        //预勾服务第一列表
        setListViewOne(orderbean.preServiecInfo);

        //售后服务第二列表
        setListViewTwo(orderbean.serviceInfo);

        //配件价格
        setLisViewThree(orderbean.orderParts);



        fuwu_zong.setText(getIsEmpty("￥" +orderbean.orderSalePrice ));
        pei_zong.setText(getIsEmpty("￥" + orderbean.orderPartsPrice));
        // The total and the bottom pay amount both show orderPayPrice, the same value later passed
        // to PaymentActivity as "money".
        zongfeiyong.setText(getIsEmpty("￥" +orderbean.orderPayPrice ));
        yugoufuwufei.setText(getIsEmpty("￥" + orderbean.orderPrePrice));
        tv_pay_money.setText(getIsEmpty("￥" +orderbean.orderPayPrice ));

    }

    /**
     *
     *  预勾服务
     *
     *  */
    private void setListViewOne(List<OrderBean.PreServiecInfo> list) {
        lv_yugou.setAdapter(new YuGouFuWuFeiAdapter(PayActivity.this, list));
    }

    /**
     *
     *  售后服务
     *
     *  */
    private void setListViewTwo(List<OrderBean.ServiceInfo> list) {
        lv_shouhou.setAdapter(new FuWuFeiAdapter(PayActivity.this, list));
    }

    /**
     *
     *  配件
     *
     *  */
    private void setLisViewThree(List<OrderBean.OrderParts> orderParts){
        lv_peijian.setAdapter(new PeiJianAdapter(PayActivity.this, orderParts));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // initView must run before query(), because setData writes into the views it looks up.
        initView();

        ImmersionBar.with(this).init();

        //接收订单编号
        orderNumber = getIntent().getStringExtra("orderNumber");


        // The request is asynchronous; the labels keep their layout defaults until MyCallBack
        // fills them.
        query();




    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_pay_ok:

                // Ignores taps until the order query has succeeded, since the amount to pay comes
                // from orderbean.
                if (orderbean == null) {//订单还没查到
                    break;
                }
                Intent intent =new Intent(PayActivity.this,PaymentActivity.class);
                // id 2 makes PaymentActivity read orderNumber and money and send its request
                // through customerPay.
                intent.putExtra("id",2);            //客户订单支付
                intent.putExtra("orderNumber",orderNumber);
                // Appending an empty string turns the price into a String, which PaymentActivity
                // reads back with getStringExtra.
                intent.putExtra("money", orderbean.orderPayPrice+""); //支付金额
                startActivity(intent);


                break;

            case R.id.iv_back:
                finish();
                break;

        }
    }


    /**
     *
     *  服务详情
     *
     * */
    private void query(){

        try {

            // The saved login token is sent as a header; the 800/801 branch in MyCallBack opens
            // the login screen.
            String token = SPUtils.getInstance().getString("token");
            JSONObject map=new JSONObject();
            map.put("orderNumber",orderNumber);
            String info=String.valueOf(map);

            // Request id 1 is the only case MyCallBack's switch handles; tag(this) ties the call
            // to this activity.
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/tOrder/queryOrderInfo")
                    .id(1)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(info)
                    .build()
                    .execute(new MyCallBack());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the order query reply: reads the envelope fields httpCode and retCode first, and
     * only when they are 200 and 1 parses the whole body into OrderBean.
     */
    class MyCallBack extends MyStringCallback {

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("---"+id , "---"+response);

            try {

                JSONObject jsonObject = new JSONObject(response);
                int httpCode = jsonObject.getInt("httpCode");
                // getInt throws JSONException if either field is missing, which skips both
                // branches below and only prints the trace.
                int retCode = jsonObject.getInt("retCode");


                if (httpCode == 200 && retCode == 1) {
                    switch (id) {
                        case 1:

                            orderbean = new Gson().fromJson(response,OrderBean.class);
                            setData();




                            break;
                    }
                }

                // Checked apart from the success branch, so 800 or 801 opens the login screen
                // without touching the views.
                if(httpCode==801||httpCode==800){
                    startActivity(new Intent(PayActivity.this, LoginActivity.class));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            Log.e("---"+id , "---"+e.toString());
        }
    }



    /**
     * TextView显示判空
     *
     * @param str 要显示的文字
     * @return 为空时返回"暂无数据"
     */
    private String getIsEmpty(String str) {

        return StringUtils.isEmpty(str) ? "暂无数据" : str;

    }



    @Override
    protected int load() {
        return 0;
    }



    /**
     * Looks up every view and registers this activity as the click listener for back and pay; it
     * must run before any setText on these fields.
     */
    private void initView(){

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_title.setText("付款");


        lv_yugou = findViewById(R.id.lv_yugou);
        lv_shouhou = findViewById(R.id.lv_shouhou);
        lv_peijian = findViewById(R.id.lv_peijian);

        tv_pay_ok = findViewById(R.id.tv_pay_ok);
        tv_pay_ok.setOnClickListener(this);

        tv_pay_money = findViewById(R.id.tv_pay_money);
        zongfeiyong = findViewById(R.id.zongfeiyong);
        yugoufuwufei = findViewById(R.id.yugoufuwufei);
        yizhifu = findViewById(R.id.yizhifu);
        fuwu_zong = findViewById(R.id.fuwu_zong);
        pei_zong = findViewById(R.id.pei_zong);


    }
}
