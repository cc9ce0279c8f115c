/*
 * Lets the customer send feedback with a chosen complaint type. On start it requests the type
 * dictionary, whose reply (id 1) fills two parallel lists: key/name maps and picker items in the
 * same order. Tapping the type row opens a one-level picker whose selected index is kept in
 * options. Sending checks that the content is not empty and that a type was picked. It then posts
 * the content with the picked type's key (id 2). A 200 reply shows a thank-you dialog that closes
 * the screen, and an 801 reply opens the login screen.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.bean.ProvinceBean;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的建议
 */
public class MyAdviceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private Button bt_jianyi_send;
    private OptionsPickerView pvOptions;
    /**
     * Picker entries built from list in the same order, so a picker index also indexes list.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private RelativeLayout rl_type;
    private EditText et_jianyi_content;
    private TextView tv_jianyi_type;
    /**
     * Index of the picked type; -1 means none picked yet, which save rejects.
     */
    private int options = -1;
    /**
     * One map per complaint type holding dataName and dataKey, in server order.
     */
    private List<Map<String,String >> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jian_yi);
        // The dictionary request is asynchronous, so opening the picker before its reply arrives
        // finds options1Items empty.
        select();
        initView();
    }

    //查询投诉类型字典集
    private void select(){
        String token = SPUtils.getInstance().getString("token");
        // Form POST with no body fields, only the token header; request id 1 routes the reply to
        // the dictionary branch.
        OkHttpUtils.post()
                .tag(this)
                .url("https://203.0.113.1:8088/web/tComplain")
                .id(1)
                .addHeader("token",token)
                .build()
                .execute(new MyCallBack());
    }

    /**
     * Checks run in order: content first, then type; only when both pass is the complaint posted
     * as request id 2.
     */
    private void save(){
        String content = et_jianyi_content.getText().toString().trim();
        // Content is trimmed first, so input made only of spaces counts as empty.
        if ("".equals(content)){
            toast("请输入内容");
        }else {
            if (options == -1){
                toast("请选择问题类型");
            }else {
                try {
                    JSONObject object = new JSONObject();
                    // Sent as the string "1", not a number.
                    object.put("source","1");
                    // options was set by the picker, and list has the same order as options1Items,
                    // so the shown name maps to its key.
                    object.put("comType",list.get(options).get("dataKey").toString());
                    object.put("content",content);
                    String json = String.valueOf(object);
                    String token = SPUtils.getInstance().getString("token");
                    OkHttpUtils.postString().tag(this)
                            .url("https://203.0.113.1:8088/apiTcomplainController/tComplainUpdate")
                            .id(2)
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
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_type.setOnClickListener(this);
        et_jianyi_content = (EditText) findViewById(R.id.et_jianyi_content);
        bt_jianyi_send = (Button) findViewById(R.id.bt_jianyi_send);
        bt_jianyi_send.setOnClickListener(this);
        tv_page_title.setText("我的建议");
        tv_jianyi_type = (TextView) findViewById(R.id.tv_jianyi_type);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                // With types loaded the picker opens; otherwise the dictionary is requested again
                // and the user must tap once more after it arrives.
                if (options1Items.size()>0){
                    initOptionPicker(1,"请选择投诉类型",options1Items);
                }else {
                    select();
                }
                break;
            case R.id.bt_jianyi_send:
                save();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Closing the dialog finishes this activity, so the user leaves the screen after a successful
     * send.
     */
    private void show() {
        new NormalAlertDialog.Builder(this)
                .setHeight(0.23f)//屏幕高度*0.23
                .setWidth(0.65f)//屏幕宽度*0.65
                .setTitleVisible(true)
                .setTitleText("温馨提示")
                .setTitleTextColor(R.color.black_gray)
                .setContentText("我们已经收到您的反馈与建议，感谢您的支持，如有需要我们将与您联系！")
                .setContentTextColor(R.color.black_gray)
                .setSingleMode(true)//设置单按钮模式
                .setSingleButtonText("关闭")//设置按钮文字
                .setSingleButtonTextColor(R.color.text_theme)//设置按钮字体颜色
                .setCanceledOnTouchOutside(true)//设置点击屏幕Dialog消失
                .setSingleListener(new DialogInterface.OnSingleClickListener<NormalAlertDialog>() {//设置监听
                    @Override
                    public void clickSingleButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                        MyAdviceActivity.this.finish();
                    }
                })//单个按钮的监听
                .build().show();
    }

    /**
     * A new picker is built on every open, set to the items passed in and the id that picks how a
     * selection is shown.
     */
    private void initOptionPicker(final int id, String title, final ArrayList<ProvinceBean> options1Items) {
        //条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                MyAdviceActivity.this.options = options1;
                switch (id) {
                    case 1:
                        // Shows the picked type's name in the row and switches it to the filled-in
                        // text color.
                        String pl = options1Items.get(options1).getPickerViewText();
                        tv_jianyi_type.setText(pl);
                        tv_jianyi_type.setTextColor(getResources().getColor(R.color.black_gray));
                        break;
                    default:
                        break;
                }
            }
        })
                .setTitleText(title)
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.line_gray))//设置分割线的颜色
                .setSelectOptions(0, 1)//设置默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setTextColorCenter(getResources().getColor(R.color.black_gray)) //设置选中项文字颜色
                .isCenterLabel(false)   //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")//设置选择的三级单位
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        // Only one level is set, so only options1 carries a selection.
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:     // APP投诉类型集合查询
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            // Both httpCode 200 and retCode 1 are required before the lists
                            // change.
                            int retCode = object.getInt("retCode");
                            if (retCode == 1) {
                                JSONArray array = object.getJSONArray("data");
                                // Both lists are cleared together so a repeated fetch replaces
                                // entries and keeps their indexes aligned.
                                list.clear();
                                options1Items.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    String dataName = object1.getString("dataName");
                                    String dataKey = object1.getString("dataKey");
                                    Map<String ,String> map = new HashMap<String, String>();
                                    map.put("dataName",dataName);
                                    map.put("dataKey",dataKey);
                                    list.add(map);
                                }
                                if (list.size()>0){
                                    for (int i = 0 ; i < list.size() ; i ++){
                                        // Only the name differs between items; the other
                                        // constructor arguments are fixed values.
                                        options1Items.add(new ProvinceBean(1, list.get(i).get("dataName").toString(), "缺少", "其他"));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:     // 新增APP客户投诉表
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            show();
                        } else if (httpCode == 801) {
                            Intent intent = new Intent(MyAdviceActivity.this, LoginActivity.class);
                            startActivity(intent);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
}
