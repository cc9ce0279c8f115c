/*
 * Collects appointment details (contact name, phone, time, rough area and detailed address) for a
 * service request, then either posts an order directly or hands off to payment. The intent extra
 * "id" picks the mode: 1 carries category, brand and product ids and posts to saveOrder; 2 carries
 * service, brand and money strings and, unless money is "0.0", forwards every field to
 * PaymentActivity, otherwise posts a zero-amount pre-order. isFilled must run before any send,
 * because it copies the on-screen text into the name, tell, time, address and xxAddress fields
 * that the requests read. Server replies reach MyCallBack, which branches on the request id (1 or
 * 4) and opens ResultActivity on success.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class YuYueXinXiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;//返回图标
    private TextView tv_page_title;//页面标题
    private RelativeLayout rl_next;//下一步
    private RelativeLayout rl_yuyue;//预约时间
    private TextView tv_yuyue_time;//预约时间内容
    private RelativeLayout rl_yy_address;//预约地址
    private EditText ed_yy_name;//联系姓名
    private EditText ed_yy_tell;//联系电话
    private TextView tv_yy_address;//选择地址
    private EditText ed_yy_xxaddress;//详细地址
    private TextView tv_or;//底部按钮


    private TimePickerView pvTime;
    /**
     * Mode selector read from the intent: 1 sends the order directly, 2 goes through payment or
     * the zero-amount path; any other value leaves the bottom button with its layout text, and
     * tapping rl_next does nothing.
     */
    int id;
    private String name;
    private String tell;
    private String time;
    private String address;
    private String xxAddress;
    /**
     * These three ids arrive as strings in mode 2 and must hold decimal integers, since Zero
     * parses each with Integer.valueOf before putting it in the JSON.
     */
    String serviceStatus;//招募状态
    String ppId;//品牌id
    String serviceId;//服务類型id
    /**
     * The defaults "" and 0 are exactly what isFilled(1) treats as missing, so mode 1 cannot
     * submit unless the intent supplied non-default values.
     */
    private String dataName = "";//服务内容类型
    private int plid = 0;//品类id
    private int ppid = 0;//品牌id
    private int typeid = 0;//品名id
    private String miao = "";//文字描述
    /**
     * Both lists are replaced in onCreate by the intent extras; the empty instances here only hold
     * until then.
     */
    private ArrayList<String> imgpathlist = new ArrayList<>();
    private ArrayList<String> voicesPathlist = new ArrayList<>();
    /**
     * Compared as the exact string "0.0", so "0" or "0.00" would not count as zero and would go to
     * the payment screen instead.
     */
    String money = "0.0";//金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue_xin_xi);
        Intent inteng = getIntent();
        // Defaults to 0 when the extra is absent, which matches neither mode.
        id = inteng.getIntExtra("id", 0);
        if (id == 1) {
            dataName = inteng.getStringExtra("dataName");
            plid = inteng.getIntExtra("plid", 0);
            ppid = inteng.getIntExtra("ppid", 0);
            typeid = inteng.getIntExtra("typeid", 0);
        }
        if (id == 2) {
            serviceStatus = inteng.getStringExtra("serviceStatus");
            serviceId = inteng.getStringExtra("serviceId");
            ppId = inteng.getStringExtra("ppId");
            money = inteng.getStringExtra("money");
        }
        // Read in both modes; isFilled rejects an empty description for either one.
        miao = inteng.getStringExtra("miaoshu");
        voicesPathlist = inteng.getStringArrayListExtra("voicesPathlist");
        imgpathlist = inteng.getStringArrayListExtra("pathlist");
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = findViewById(R.id.tv_page_title);
        rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        rl_next.setOnClickListener(this);
        tv_page_title.setText("填写预约信息");
        rl_yuyue = findViewById(R.id.rl_yuyue);
        rl_yuyue.setOnClickListener(this);
        tv_yuyue_time = findViewById(R.id.tv_yuyue_time);
        rl_yy_address = findViewById(R.id.rl_yy_address);
        rl_yy_address.setOnClickListener(this);
        ed_yy_name = findViewById(R.id.ed_yy_name);
        ed_yy_tell = findViewById(R.id.ed_yy_tell);
        // Pre-fills the phone with the stored login number; the user may edit it, and isFilled
        // reads whatever is on screen.
        ed_yy_tell.setText(SPUtils.getInstance().getString("mobileNumber"));//默认为登陆手机号，可修改
        tv_yy_address = findViewById(R.id.tv_yy_address);
        ed_yy_xxaddress = findViewById(R.id.ed_yy_xxaddress);
        tv_or = findViewById(R.id.tv_or);
        if (id == 1) {
            tv_or.setText("提交");
        }
        if (id == 2) {
            tv_or.setText("付款");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In mode 1 the order is sent from here; in mode 2 the money value picks between
            // payment and the zero-amount request.
            case R.id.rl_next://下一步(下单)
                if (id == 1) {
                    save();
                }
                if (id == 2) {
                    if (!money.equals("0.0")) {
                        if (isFilled(2)) {
                            Intent intent = new Intent(this, PaymentActivity.class);
                            // PaymentActivity always receives id 1 from this screen, whatever mode
                            // value this screen itself was started with.
                            intent.putExtra("id", 1);
                            intent.putExtra("serviceStatus", serviceStatus);
                            intent.putExtra("serviceId", serviceId);
                            intent.putExtra("ppId", ppId);
                            intent.putExtra("money", money);
                            intent.putExtra("miaoshu", miao);
                            intent.putExtra("name", name);
                            intent.putExtra("tell", tell);
                            // The rough area goes out under "area" and the detailed address under
                            // "address", unlike the field names used here.
                            intent.putExtra("area", address);
                            intent.putExtra("address", xxAddress);
                            intent.putExtra("time", time);
                            intent.putStringArrayListExtra("pathlist", imgpathlist);
                            intent.putStringArrayListExtra("voicesPathlist", voicesPathlist);
                            startActivity(intent);
                        }
                    } else {
                        Zero();
                    }
                }
                break;
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.rl_yuyue://选择时间
                showTimePickerView();
                break;
            case R.id.rl_yy_address://选择地址
                Intent intent = new Intent(this, SelectAddressActivity.class);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
                break;


        }
    }

    //提交数据
    private void save() {
        // isFilled(1) also adds the service-type, category and brand checks before the request is
        // built.
        if (isFilled(1)) {//为必填项判断
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                object.put("serverType", dataName);//服务内容类型
                object.put("categoryId", plid);//品类id
                object.put("brandId", ppid);//品牌id
                object.put("productId", typeid);//品名
                object.put("description", miao);
                object.put("customerName", name);//联系人
                object.put("customerTel", tell);//联系电话
                object.put("bespeakTime", time);//预约时间
                object.put("customerArea", address);//预约地点
                object.put("customerAddress", xxAddress);//详细地址
                // Paths go out as one comma-separated string rather than a JSON array.
                object.put("images", getString(imgpathlist));//转成字符串
                object.put("videos", "");
                object.put("voices", getString(voicesPathlist));//转成字符串
                String json = String.valueOf(object);
                // Request id 1 routes the reply to case 1 in MyCallBack; the token header comes
                // from the saved login.
                OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/tOrder/saveOrder").id(1).addHeader("token", token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8")).content(json)
                        .build()
                        .execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //接收地址回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Only applied on RESULT_OK, so cancelling the address screen keeps any
                    // earlier choice; "address2" fills the editable detail field.
                    address = data.getStringExtra("address");
                    xxAddress = data.getStringExtra("address2");
                    tv_yy_address.setText(address);
                    ed_yy_xxaddress.setText(xxAddress);
                    tv_yy_address.setTextColor(getResources().getColor(R.color.black_gray));
                    ed_yy_xxaddress.setTextColor(getResources().getColor(R.color.black_gray));
                }
                break;
            default:
                break;
        }
    }

    //零元支付
    private void Zero() {
        if (isFilled(2)) {//必填项判断
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                // Pay type 4 is sent as a fixed value for this zero-amount request.
                object.put("payType", 4);//支付类型
                // Integer.valueOf throws NumberFormatException on a non-numeric string, and the
                // JSONException handler below does not catch it.
                object.put("adServiceId", Integer.valueOf(serviceId));
                object.put("serviceStatus", Integer.valueOf(serviceStatus));
                object.put("money", money);
                object.put("brandId", Integer.valueOf(ppId));
                object.put("description", miao);//服务描述
                object.put("customerName", name);//联系人
                object.put("customerTel", tell);//联系电话
                object.put("bespeakTime", time);//预约时间
                object.put("customerArea", address);//预约大概位置
                object.put("customerAddress", xxAddress);//详细地址
                object.put("images", getString(imgpathlist));//图片地址集合
                object.put("videos", "");//视频
                object.put("voices", getString(voicesPathlist));//音频
                String json = String.valueOf(object);
                Log.e("零元支付", json);
                // Request id 4 routes the reply to case 4 in MyCallBack.
                OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/tOrder/savePreOrder").id(4).addHeader("token", token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8")).content(json)
                        .build()
                        .execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //将list集合转成字符串
    private StringBuffer getString(List<String> path) {
        // Joins items with commas, for example ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg", and an
        // empty list gives an empty buffer; JSONObject stores the buffer and writes it out as its
        // text.
        StringBuffer buffer = new StringBuffer();
        if (path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                buffer.append(path.get(i));
                // A comma goes only between items, so there is no trailing separator.
                if (i != path.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        return buffer;
    }

    //时间选择器
    private void showTimePickerView() {
        //系统时间
        Calendar selectedDate = Calendar.getInstance();
        // The current date and time fields are read so the picker's lower bound can be rebuilt
        // from them.
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);
        int minute = selectedDate.get(Calendar.MINUTE);
        selectedDate.get(Calendar.SECOND);
        //开始时间
        Calendar startDate = Calendar.getInstance();
        // Using the current moment as the range start keeps the user from picking a past time.
        startDate.set(year, month, day, hour, minute);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 2 here means the third month.
        endDate.set(2027, 2, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The formatted text shown here is what isFilled later reads back as the
                // appointment time.
                tv_yuyue_time.setText(getTime(date));
                tv_yuyue_time.setTextColor(getResources().getColor(R.color.black_gray));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})//显示年月日时分
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false) //是否显示为对齐样式
                .setTitleText("预约时间")//标题
                .setDividerColor(getResources().getColor(R.color.line_gray))//分割线颜色
                .setContentSize(18)
                .setSubCalSize(14)
                .setTextColorCenter(getResources().getColor(R.color.black_gray))
                .setTitleColor(getResources().getColor(R.color.black_gray))//标题文字颜色
                .setDate(selectedDate)//起始时间
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        // Resets the picker to the present each time it opens, so an earlier selection is not
        // restored.
        pvTime.setDate(Calendar.getInstance());
        pvTime.setDialogOutSideCancelable(false);//点击屏幕其他部分不让dialog消失
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        pvTime.show();
    }

    private String getTime(Date date) {
        // Produces four-digit year, zero-padded month, day, 24-hour hour and minute, for example
        // "05" rather than "5".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    //文件转byte
    private byte[] getBytes(String filePath) {
        // Stays null when the file cannot be opened or read, since both catch blocks only print
        // the stack trace.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            // Reads in 1000-byte chunks and writes only the n bytes actually read, so the last
            // partial chunk adds no padding.
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    //必填项全部填写为true
    private boolean isFilled(int i) {
        // Refreshes the shared fields from the views on every call; the send methods depend on
        // this running first.
        name = ed_yy_name.getText().toString().trim();
        tell = ed_yy_tell.getText().toString().trim();
        time = tv_yuyue_time.getText().toString().trim();
        address = tv_yy_address.getText().toString().trim();
        xxAddress = ed_yy_xxaddress.getText().toString().trim();

        // Only mode 1 checks service type, category and brand; the product id typeid is not
        // checked.
        if (i == 1) {//下单
            if ("".equals(dataName)) {
                toast("服务类型为空");
                return false;
            } else if (plid == 0) {
                toast("品类id为空");
                return false;
            } else if (ppid == 0) {
                toast("品牌id为空");
                return false;
            }
        }
        // Checks run in a fixed order and only the first empty field is reported, for example an
        // empty name hides a missing time until the name is filled.
        if ("".equals(miao)) {
            toast("描述为空");
            return false;
        } else if ("".equals(name)) {
            toast("姓名为空");
            return false;
        } else if ("".equals(tell)) {
            toast("联系电话为空");
            return false;
        } else if ("".equals(time)) {
            toast("时间为空");
            return false;
        } else if ("".equals(address)) {
            toast("大概地址为空");
            return false;
        } else if ("".equals(xxAddress)) {
            toast("详细地址为空");
            return false;
        } else {
            return true;
        }

    }

    //回调
    class MyCallBack extends BaseActivity.MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            // The base callback runs first, before this class branches on the request id.
            super.onResponse(response, id);
            switch (id) {
                case 1://提交
                    try {
                        JSONObject object = new JSONObject(response);
                        // getInt throws JSONException when httpCode is missing, which skips both
                        // the success path and the error toast.
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            String msg = object.getString("retMsg");
                            int retCode = object.getInt("retCode");
                            if (retCode == 1) {
                                Log.e("下单页面", response);
                                toast(msg);
                                Intent intent = new Intent(YuYueXinXiActivity.this, ResultActivity.class);
                                intent.putExtra("id", 1);
                                startActivity(intent);
                            }
                        }
                        // Runs whatever httpCode is: httpCode 500 with retCode 0 shows retMsg,
                        // httpCode 200 with retCode 1 opens ResultActivity, and httpCode 500 with
                        // retCode 1 does neither.
                        if (object.optInt("retCode") != 1) {
                            // optInt gives 0 for a missing retCode, so that case still shows a
                            // toast, with optString giving "" when retMsg is also missing.
                            toast(object.optString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://零元支付
                    Log.e("零元下单", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // All three values are read before any check, so a reply missing retCode
                        // or retMsg throws and shows nothing, unlike case 1.
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        String retMsg = object.getString("retMsg");
                        if (httpCode == 200) {
                            // Success shows no toast here, only the result screen with id 1.
                            if (retCode == 1) {
                                Intent intent6 = new Intent(YuYueXinXiActivity.this, ResultActivity.class);
                                intent6.putExtra("id", 1);
                                startActivity(intent6);
                            }
                        }
                        // Any non-1 retCode shows the server message, even when httpCode is 200.
                        if (retCode != 1) {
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
