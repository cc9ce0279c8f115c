/*
 * Lets the user pick a payment method and pay either a new pre-order or an existing customer
 * order. The launching Intent's id chooses the mode: 1 carries the pre-order form fields and posts
 * them to savePreOrder, 2 carries an order number and amount and posts them to customerPay. Both
 * replies arrive in MyCallBack, which stores money2, services and prepayId. Then, by the selected
 * type, it starts Alipay on a worker thread, starts the WeChat pay plugin, or goes straight to a
 * result screen. Alipay's result comes back through handler on the main thread, which opens
 * ResultActivity or PayResultActivity according to the same id.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.my.PayResultActivity;
import com.xm.greeuser.bean.AlipayBean;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *   支付界面
 *
 *   id 1 预勾下单后支付
 *   id 2 客户提交后支付金额
 *
 * */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_page_title;

    private TextView tv_money_pay;
    private RelativeLayout rl_pay_ok;


    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    private RelativeLayout rl_three;

    private CheckBox cb_one;
    private CheckBox cb_two;
    private CheckBox cb_three;


    //判断支付方式
    private int type = 2;
    private boolean typetag = true;
    private int postion = 0;
    private ArrayList<String> imgpathlist = new ArrayList<>();
    private ArrayList<String> voicesPathlist = new ArrayList<>();

    //接收界面传递信息
    private String serviceStatus;
    private String serviceId;
    private String ppId ;
    /**
     * Amount string from the Intent; it is shown on screen in both modes and also posted as
     * "money" in mode 1.
     */
    private String money;
    private String miao;
    private String name;
    private String tell;
    private String xxaddress;
    private String address;
    private String time;
    //下单返回信息
    private String money2;
    /**
     * Body text for the WeChat request, taken from the reply's "services" field.
     */
    private String services;
    /**
     * Value from the server reply, passed as the order string to PayTask.payV2 for Alipay and as
     * the token id for WeChat pay; null until a request succeeds.
     */
    private String prepayId;
    /**
     * Mode from the Intent's "id" extra, 0 when absent; with 0 a pay tap sends no request and
     * handler opens no screen after success.
     */
    private int activityId;
    /**
     * Reassigned by each getString call; sendOrderContent uses the returned value directly.
     */
    private StringBuffer buffer;




    //接收界面传递内容
    private String orderNumber ;

    final String orderInfo = null;

    /**
     * Message code that handler switches on to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * PayTask.payV2 is a blocking call, so it runs on a new thread, and its result map is posted
     * to handler so the UI work happens on the main thread.
     */
    private void alipay() {



        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentActivity.this);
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


    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the main thread's Looper and handleMessage runs there.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_PAY_FLAG: {

                    // The result map is turned into JSON and parsed back into AlipayBean so
                    // resultStatus can be read as a field.
                    AlipayBean alipaybean = StringUtils.getGsonInstance().fromJson(StringUtils.toGson(msg.obj), AlipayBean.class);
                    String resultStatus = alipaybean.resultStatus;
                    // Only the exact status "9000" counts as success; any other value, including
                    // null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();


                        // activityId picks the success screen: 1 opens ResultActivity with id 2
                        // (payment success), 2 opens PayResultActivity for this order. This
                        // activity stays open in both cases.
                        switch (activityId) {
                            case 1:

                                Intent intent =new Intent(PaymentActivity.this,ResultActivity.class);
                                intent.putExtra("id",2);
                                startActivity(intent);

                                break;

                            case 2:

                                Intent intent2 =new Intent(PaymentActivity.this,PayResultActivity.class);
                                intent2.putExtra("orderNumber",orderNumber);
                                startActivity(intent2);

                                break;

                        }

                        break;


                    } else {
                        Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    }

                }

                default:
                    break;
            }
        }
    };

    /**
     *
     * 微信支付
     *
     */
    private void weixinpay() {


        RequestMsg msg = new RequestMsg();
        msg.setTokenId(prepayId);  //交易单号
        // Double.valueOf throws NumberFormatException if the reply's money string is not a number.
        msg.setMoney(Double.valueOf(money2));//支付总金额，单位为RMB Yuan
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setBody(services); //交易说明
        msg.setAppId("YOUR_WX_PAY_APP_ID");

        // onActivityResult below reads the outcome from the returned Intent's "resultCode" extra.
        PayPlugin.unifiedAppPay(this, msg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Intent intent = getIntent();


        // 1-预勾下单页面  2-客户页面

        activityId = intent.getIntExtra("id", 0);

        // Each mode reads only its own extras; the fields of the other mode stay null, and the
        // path lists keep their empty defaults in mode 2.
        switch (activityId) {
            case 1:

                serviceStatus = intent.getStringExtra("serviceStatus");
                serviceId = intent.getStringExtra("serviceId");
                ppId = intent.getStringExtra("ppId");
                money = intent.getStringExtra("money");
                miao = intent.getStringExtra("miaoshu");
                name = intent.getStringExtra("name");
                tell = intent.getStringExtra("tell");
                xxaddress = intent.getStringExtra("address");
                address = intent.getStringExtra("area");
                time = intent.getStringExtra("time");
                // Replaces the empty default lists, so the launcher must supply both extras;
                // getString calls size() on them when the order is sent.
                voicesPathlist = intent.getStringArrayListExtra("voicesPathlist");  //选择语音
                imgpathlist = intent.getStringArrayListExtra("pathlist");            //选择图片

                break;

            case 2:

                //接收订单编号
                orderNumber = intent.getStringExtra("orderNumber");
                //接收支付金额
                money = intent.getStringExtra("money");   //支付金额

                break;
        }

        //初始化控件
        initView();

    }


    @Override
    protected int load() {
        return 0;
    }

    private void initView() {


        //返回
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_page_title = findViewById(R.id.tv_page_title);

        tv_money_pay = findViewById(R.id.tv_money_pay);

        rl_pay_ok = findViewById(R.id.rl_pay_ok);
        rl_pay_ok.setOnClickListener(this);

        cb_one = findViewById(R.id.cb_one);
        rl_one = findViewById(R.id.rl_one);
        rl_one.setOnClickListener(this);

        cb_two = findViewById(R.id.cb_two);
        rl_two = findViewById(R.id.rl_two);
        rl_two.setOnClickListener(this);

        cb_three = findViewById(R.id.cb_three);
        rl_three = findViewById(R.id.rl_three);
        rl_three.setOnClickListener(this);

        // Shows the amount string exactly as passed in, without formatting.
        tv_money_pay.setText(money);


    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.iv_back:

                finish();
                break;

            // One request per tap, chosen by activityId; payment itself starts only when the reply
            // arrives.
            case R.id.rl_pay_ok:


                //立即下单  里面内容提交服务器
                if (activityId==1){
                    sendOrderContent();
                }

                //提交支付方式
                if (activityId==2){
                    customerPay();
                }
                break;


            //支付宝经典支付
            case R.id.rl_one:

                // Works like radio buttons: all three boxes are cleared and the tapped one is
                // checked. type starts at 2, so paying without touching a row sends the same code
                // as this one.
                clear();
                cb_one.setChecked(true);
                type=2;

                break;

            case R.id.rl_two:

                clear();
                cb_two.setChecked(true);
                type=1;
                typetag=true;
                break;

            case R.id.rl_three:

                clear();
                cb_three.setChecked(true);
                type=3;
                typetag=false;

                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only reports failure: a null data Intent or a "success" resultCode shows nothing, and no
        // result screen is opened from here.
        if (data != null && !"success".equals(data.getStringExtra("resultCode"))) {//微信支付结果
            toast("支付失败");
        }
    }


    /**
     *
     * 预勾界面内容提交
     *
     * */
    private void sendOrderContent(){

        try {

            String token = SPUtils.getInstance().getString("token");
            JSONObject map=new JSONObject();

            // Sends the type code of the selected row: 2, 1 or 3.
            map.put("payType",type);
            // Integer.valueOf throws NumberFormatException for non-numeric strings; that is not a
            // JSONException, so the catch below does not handle it.
            map.put("adServiceId",Integer.valueOf(serviceId));
            map.put("serviceStatus",Integer.valueOf(serviceStatus));


            map.put("money",money);

            map.put("brandId",Integer.valueOf(ppId));
            map.put("description",miao);
            map.put("customerName",name);
            map.put("customerTel",tell);
            map.put("bespeakTime",time);
            map.put("customerArea",address);
            map.put("customerAddress",xxaddress);

            //接收到图片上传路径
            map.put("images",getString(imgpathlist));
            map.put("videos","");

            // The joined StringBuffer is stored as an object, and String.valueOf(map) writes it as
            // a JSON string of its text.
            map.put("voices",getString(voicesPathlist));

            String info = String.valueOf(map);

            Log.e("请求1", "" +info);


            // Request id 1 sends the reply to case 1 of MyCallBack.
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/tOrder/savePreOrder")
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
     *
     * 上传支付方式
     *
     * */
    private void customerPay(){

        try {

            String token = SPUtils.getInstance().getString("token");
            JSONObject map=new JSONObject();
            map.put("orderNumber",orderNumber); //订单编号
            map.put("type",type); //支付方式

            String info = String.valueOf(map);

            Log.e("请求2", "" +info);

            // Request id 2 sends the reply to case 2 of MyCallBack.
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/tOrder/customerPay")
                    .id(2)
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
     * Both cases read the same reply fields and start the same SDKs; they differ only in what type
     * 3 opens: ResultActivity with id 2 for a pre-order, PayResultActivity with the order number
     * for a customer order.
     */
    class MyCallBack extends MyStringCallback {

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing httpCode, retCode or retMsg throws JSONException, which is
                        // only printed, so nothing on screen changes.
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        String retMsg = jsonObject.getString("retMsg");

                        if (httpCode == 200 && retCode == 1) {

                            Log.e("下单页面", response);
                            //支付金额
                            money2 = jsonObject.getString("money");
                            //	订单内容
                            services = jsonObject.getString("services");
                            //	交易单号
                            prepayId = jsonObject.getString("prepayId");



                            //支付服务
                            if (type == 2) {
                                alipay();
                            } else if (type == 1) {
                                weixinpay();
                            } else if (type == 3) {
                                Intent intent =new Intent(PaymentActivity.this,ResultActivity.class);
                                intent.putExtra("id",2);
                                startActivity(intent);
                            }

                        }

                        // The server message is shown whenever retCode is not 1, whatever httpCode
                        // is; a reply with retCode 1 and an httpCode other than 200 shows nothing.
                        if (retCode != 1) {

                            toast(retMsg);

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
                        String retMsg = jsonObject.getString("retMsg");

                        if (httpCode == 200 && retCode == 1) {

                            Log.e("下单页面2", response);
                            //支付金额
                            money2 = jsonObject.getString("money");
                            //	订单内容
                            services = jsonObject.getString("services");
                            //	交易单号
                            prepayId = jsonObject.getString("prepayId");



                            //支付服务
                            if (type == 2) {
                                alipay();
                            } else if (type == 1) {
                                weixinpay();
                            } else if (type == 3) {
                                Intent intent =new Intent(PaymentActivity.this,PayResultActivity.class);
                                intent.putExtra("orderNumber",orderNumber);
                                startActivity(intent);
                            }

                        }

                        if (retCode != 1) {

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
            // Network errors are shown as the exception's text.
            toast(""+e);
        }
    }


    private void clear() {

        cb_one.setChecked(false);
        cb_two.setChecked(false);
        cb_three.setChecked(false);
    }


     /**
     *
     * 上传路径拼接，逗号分隔
     *
     * */
    private StringBuffer getString(List<String> path) {

        // A new buffer on each call, so earlier joins don't carry over. Example:
        // ["a.jpg","b.jpg","c.jpg"] gives "a.jpg,b.jpg,c.jpg", and an empty list gives an empty
        // buffer.
        buffer = new StringBuffer();

        if (path.size() > 0) {

            for (int i = 0; i < path.size(); i++) {


                buffer.append(path.get(i));

                // Adds a comma after every element except the last.
                if (!(i == path.size() - 1)) {
                    buffer.append(",");
                }
            }
        }

        return buffer;
    }





    /**
     * 获取微信AppId
     *
     * */
    public static String GetappId() {

        return "YOUR_WX_APP_ID";
    }




}
