/*
 * Lists the customer's saved addresses and lets the user add, edit or delete them. The list loads
 * in onCreate and again in every onStart, so a fresh open sends two queries and returning from the
 * add/edit screen reloads it. Row buttons report back through OnClickListener with the row
 * position. Edit opens AddAddress with that row's fields, and delete first asks for confirmation.
 * Replies go to MyCallBack by request id: 1 rebuilds the list from the server and 2 reports a
 * deletion, then queries again so the list reflects it.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.MyAddressAdapter;
import com.xm.greeuser.bean.Address;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddress extends BaseActivity implements View.OnClickListener, MyAddressAdapter.MyOnClick {

    private ImageView iv_back;
    private TextView tv_page_title;
    private RelativeLayout rl_my_address;
    private ListView lv_address;
    /**
     * Backing list shared with the adapter; row positions from the adapter index into it.
     */
    private List<Address> list;
    private MyAddressAdapter adapter;
    /**
     * Not changed in the shown code, so every query asks for pageNum 1.
     */
    private int contentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
        // onStart follows onCreate and queries too; case 1 clears the list before adding, so the
        // second reply does not duplicate rows.
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

    /**
     * Posts {"pageNum": contentPage} with the stored token; request id 1 routes the reply to the
     * list-rebuild branch.
     */
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("pageNum", contentPage);
            String json = String.valueOf(object);
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.1:8088/customerAddress/queryCustomerAddress")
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

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        lv_address = (ListView) findViewById(R.id.lv_address);
        rl_my_address = (RelativeLayout) findViewById(R.id.rl_my_address);
        rl_my_address.setOnClickListener(this);
        tv_page_title.setText("常用地址");
        // getData creates the empty list and stores it in list, so the adapter and the callback
        // work on the same instance.
        adapter = new MyAddressAdapter(this, getData());
        // Row clicks on the edit and delete areas come back to OnClickListener below.
        adapter.setMyOnClick(this);
        lv_address.setAdapter(adapter);
    }

    private List<Address> getData() {
        list = new ArrayList<>();
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_address:
                Intent intent1 = new Intent(this, AddAddress.class);
                // Add mode uses page 2; the edit path sends page 1 together with the address
                // fields.
                intent1.putExtra("page", 2);
                startActivity(intent1);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to this screen, e.g. after saving in AddAddress, so the shown list
        // is refetched.
        query();
    }

    @Override
    public void OnClickListener(View v, int postion) {
        switch (v.getId()) {
            case R.id.ll_right:
                deleteAddress(postion);
                break;
            case R.id.ll_address_update:
                Intent intent = new Intent(this, AddAddress.class);
                intent.putExtra("page", 1);
                // The three region parts are joined with no separator, e.g. province "X", city
                // "Y", area "Z" becomes "XYZ"; the street goes separately.
                intent.putExtra("address", list.get(postion).getProvince() + list.get(postion).getCity() + list.get(postion).getArea() );
                intent.putExtra("street", list.get(postion).getAddress());
                intent.putExtra("id", list.get(postion).getId());
                startActivity(intent);
                Log.e("我的地址页面", ""+list.get(postion).getProvince());
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is sent unless the user confirms; the id is read from list when the right button is
     * pressed.
     */
    private void deleteAddress(final int postion ) {
        new NormalAlertDialog.Builder(this)
                .setTitleVisible(false)
                .setTitleText("温馨提示")//设置提示文字内容
                .setTitleTextColor(R.color.black_light)
                .setContentText("确定删除么？")
                .setContentTextColor(R.color.text_gray)
                .setLeftButtonText("取消")//设置左侧按钮，取消按钮
                .setLeftButtonTextColor(R.color.text_gray)
                .setRightButtonText("确定")//设置右侧，确认按钮
                .setRightButtonTextColor(R.color.text_gray)
                .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {//设置监听
                    @Override
                    public void clickLeftButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(NormalAlertDialog dialog, View view) {
                        // The dialog closes first, then the delete request (id 2) is sent with
                        // only the address id.
                        dialog.dismiss();
                        try {
                            String token = SPUtils.getInstance().getString("token");
                            JSONObject object = new JSONObject();
                            object.put("id", list.get(postion).getId());
                            String json = String.valueOf(object);
                            OkHttpUtils.postString().tag(this)
                                    .url("https://203.0.113.1:8088/customerAddress/delCustomerAddress")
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
                })
                .build().show();

    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:     // 查询当前客户常用地址
                    try {
                        // The list is emptied before the reply is parsed, so a reply that is not
                        // code 200 or fails to parse leaves the backing list empty.
                        list.clear();
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            String optString = object.optString("data");

                            ArrayList<Address> result = gson.fromJson(optString, new TypeToken<List<Address>>() {
                            }.getType());
                            // Rows come in server order, and later row positions refer to this
                            // order.
                            list.addAll(result);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:     // 删除当前常用地址
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            // After a successful delete the list is refetched, which clears and
                            // refills it through case 1.
                            toast("删除成功");
                            query();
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
