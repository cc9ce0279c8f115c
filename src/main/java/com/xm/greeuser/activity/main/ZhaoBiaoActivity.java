/*
 * Shows a list of service types loaded from the server and opens a selection screen for the tapped
 * type; on every resume it also refreshes the customer's profile into SPUtils. query_service
 * (request id 1) and queryCustomer (id 12) share one MyCallBack, which switches on the id to pick
 * a parser. Until the service list arrives, the list shows a single local entry built by getData.
 * The reply clears data and refills it with maps holding dataName, sortNo and dataKey. Pressing
 * back twice within three seconds ends the process.
 */
package com.xm.greeuser.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main2.Main2_Select_Type1;
import com.xm.greeuser.adapter.ButtonAdapter;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoBiaoActivity extends BaseActivity implements View.OnClickListener {
    private View main;
    private MyListView lv_service_type;
    private ButtonAdapter adapter;
    private ImageView iv_back;
    private long exitTime = 0;
    private LinearLayout ll_btn;
    private TextView tv_page_title;
    private List<String> listName = new ArrayList<>();
    private List<String> listNo = new ArrayList<>();
    /**
     * Rows behind the adapter; entries loaded from the server carry dataName, sortNo and dataKey,
     * while the local entry carries only dataName.
     */
    private List<Map<String,String>> data = new ArrayList<>();
    private ScrollView sc_zhao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao);
        ImmersionBar.with(this).init();
        initView();
        // The service list is requested once per creation; onResume then sends the profile request
        // as well.
        query_service();
        sc_zhao.scrollTo(0,0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        toastStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one after onCreate.
        queryCustomer();
    }

    /**
     * Appends to data rather than replacing it; initView calls it once, so data starts with one
     * entry.
     */
    public  List<Map<String ,String >> getData() {
        Map<String,String> map = new HashMap<String,String>();
        map.put("dataName", "维修");
        data.add(map);
        return data;
    }


    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_page_title = (TextView)findViewById(R.id.tv_page_title);
        tv_page_title.setText("预约");
        iv_back.setVisibility(View.GONE);
        main = findViewById(R.id.main);
        lv_service_type = (MyListView)this.findViewById(R.id.lv_service_type);
        adapter = new ButtonAdapter(getData(), this, 0);
        lv_service_type.setAdapter(adapter);
        lv_service_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZhaoBiaoActivity.this,Main2_Select_Type1.class);
                // The extra named dataName carries the row's dataKey value, which is null for the
                // local entry since it has no dataKey.
                intent.putExtra("dataName",data.get(position).get("dataKey"));
                startActivity(intent);
            }
        });
        sc_zhao = (ScrollView)findViewById(R.id.sc_zhao);
    }

    /**
     * Only the back icon is handled, and initView hides that icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }



    private void query_service() {
        String token = SPUtils.getInstance().getString("token");
        // The request has no body, only the token header; id 1 selects the service-list branch.
        OkHttpUtils.post().tag(this).url("https://203.0.113.10:8088/web/queryServTypeList").id(1).addHeader("token", token).build().execute(new MyCallBack());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == event.ACTION_DOWN) {  // 按下的如果是BACK
            // The first press, or one more than 3000 ms after the last hint, only shows the hint
            // and records the time.
            if(System.currentTimeMillis()-exitTime > 3000){
                toast("再按一次后退键退出应用");
                exitTime = System.currentTimeMillis();
            }
            else{
                finish();
                // Ends the whole process after closing this screen.
                System.exit(0);
            }
            // Consumes the event so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void queryCustomer() {
        String token = SPUtils.getInstance().getString("token");
        // Id 12 selects the profile branch of MyCallBack.
        OkHttpUtils.post().tag(this).url("https://203.0.113.10:8088/customer/queryCustomer").id(12).addHeader("token", token).build().execute(new MyCallBack());
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            // Replies with any other id are ignored.
            switch (id){
                case 1:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        // Only httpCode is checked for this request; retCode is not read.
                        if (httpCode == 200) {
                            // Clearing first drops the local entry; if any element lacks a field,
                            // the loop throws part-way, leaving data partly filled and the adapter
                            // not notified.
                            data.clear();
                            JSONArray array = object.getJSONArray("data");
                            for(int i = 0;i<array.length();i++){
                                String dataName = array.getJSONObject(i).getString("dataName");
                                String sortNo = array.getJSONObject(i).getString("sortNo");
                                String dataKey = array.getJSONObject(i).getString("dataKey");
                                Map<String,String> map = new HashMap<String,String>();
                                map.put("dataName", dataName);
                                map.put("sortNo", sortNo);
                                map.put("dataKey", dataKey);
                                data.add(map);
                            }
                            // Hands data to the adapter again, then redraws the list.
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, and the list keeps whatever rows data
                        // holds at that point.
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            int retCode = object.getInt("retCode");
                            if(retCode==1){
                                // This local data hides the data field for the rest of the block.
                                JSONObject data = object.getJSONObject("data");
                                // required fields: getString throws if one is missing
                                data.getString("qqId");
                                data.getString("email");
                                String name = data.getString("name");
                                String remoteUrl = data.getString("remoteUrl");
                                String wxId = data.getString("wxId");
                                data.getString("wbId");
                                String mobileNumber = data.getString("mobileNumber");
                                String idNumber = data.getString("idNumber");
                                // Stored under keys that differ from the JSON names: idNumber goes
                                // to IdNumber, wxId to unionid, remoteUrl to imgUrl, so readers
                                // must use these keys.
                                SPUtils.getInstance().put("name",name);
                                SPUtils.getInstance().put("mobileNumber",mobileNumber);
                                SPUtils.getInstance().put("IdNumber",idNumber);
                                SPUtils.getInstance().put("unionid",wxId);
                                SPUtils.getInstance().put("imgUrl",remoteUrl);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing field throws before any value is stored, so SPUtils keeps the
                        // previous profile.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
