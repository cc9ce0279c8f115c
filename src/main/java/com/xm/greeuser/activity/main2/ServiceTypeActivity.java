/*
 * Lists the service types a user can choose from and opens the first-level selection screen for
 * the tapped one. The list starts with one locally built entry from getData, so it has a row
 * before the network replies. query_service then posts to the service type endpoint with the
 * stored token. MyCallBack replaces the shared data list with one map per returned item, holding
 * name, sort number and key, and refreshes the adapter. A tap passes that row's key to
 * Main2_Select_Type1.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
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

public class ServiceTypeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private MyListView lv_service_type;
    private View main;
    private long exitTime = 0;
    private List<String> listName = new ArrayList<>();
    private List<String> listNo = new ArrayList<>();
    /**
     * Row data shared by getData, the adapter, the callback and the click listener; list position
     * equals the row's index here.
     */
    private List<Map<String, String>> data = new ArrayList<>();
    private ButtonAdapter adapter;
    private ScrollView sc_zhao;
    private LinearLayout ll_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type);
        ImmersionBar.with(this).init();
        initView();
        query_service();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toastStop();
    }

    /**
     * Appends one map to the data field and returns that same list rather than a new one, so each
     * call adds one more row. The map holds only "dataName", so looking up "dataKey" for this row
     * gives null.
     */
    public List<Map<String, String>> getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("dataName", "维修");
        data.add(map);

        return data;
    }

    @Override
    protected int load() {
        return 0;
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("需求");
        main = findViewById(R.id.main);
        lv_service_type = (MyListView) findViewById(R.id.lv_service_type);
        // The adapter is built from the list getData returns, which is the data field itself.
        adapter = new ButtonAdapter(getData(), this, 0);
        lv_service_type.setAdapter(adapter);
        lv_service_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ServiceTypeActivity.this, Main2_Select_Type1.class);
                // The row's key is read from "dataKey" but sent under the extra name "dataName";
                // for the local row added by getData this value is null.
                intent.putExtra("dataName", data.get(position).get("dataKey"));
                startActivity(intent);
            }
        });
        sc_zhao = (ScrollView) findViewById(R.id.sc_zhao);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Form POST with no parameters, only the token header; request id 1 routes the reply to case 1
     * of MyCallBack.
     */
    private void query_service() {
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/queryServTypeList")
                .id(1)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    /**
     * No onError override here, so failures get only the superclass handling and the list keeps
     * its current rows.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        if (httpCode == 200) {
                            // data is cleared only when httpCode is 200, so any other code keeps
                            // the old rows, including the local row from getData. Once cleared, a
                            // server list of n items yields exactly n rows.
                            data.clear();
                            JSONArray serviceTypeList = jsonObject.getJSONArray("data");
                            for (int i = 0; i < serviceTypeList.length(); i++) {
                                // Each item must carry dataName, sortNo and dataKey. If one is
                                // missing, getString throws and the loop stops. The rows read so
                                // far stay in data, but setList and notifyDataSetChanged are
                                // skipped.
                                final String dataName = serviceTypeList.getJSONObject(i).getString("dataName");
                                final String dataNo = serviceTypeList.getJSONObject(i).getString("sortNo");
                                final String dataKey = serviceTypeList.getJSONObject(i).getString("dataKey");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("dataName", dataName);
                                map.put("sortNo", dataNo);
                                map.put("dataKey", dataKey);
                                data.add(map);

                            }
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
