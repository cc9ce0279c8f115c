/*
 * First step of picking a device category. The category list is requested from the server, and
 * each item is kept as a map of name and id. Tapping one starts Main2_Select_Type2 with page 1,
 * the incoming "dataName" and the chosen id. The service-type key is only passed through here, not
 * used.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.ButtonAdapter;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品类, 点选后进入选择品牌
 */
public class Main2_Select_Type1 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private ListView lv_type_one;
    private ButtonAdapter adapter;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Received as the "dataName" extra and forwarded unchanged to the next step.
     */
    private String dataName;//服务类型 dataKey

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__select__type1);
        ImmersionBar.with(this).init();
        dataName = getIntent().getStringExtra("dataName");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("选择品类");
        lv_type_one = (ListView) findViewById(R.id.lv_type_one);
        adapter = new ButtonAdapter(list, this, 2);
        lv_type_one.setAdapter(adapter);
        lv_type_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Main2_Select_Type1.this, Main2_Select_Type2.class);
                // Tells Main2_Select_Type2 which step it is handling; this screen always sends 1.
                intent.putExtra("page", 1);
                intent.putExtra("dataName", dataName);
                intent.putExtra("id", list.get(position).get("id"));
                startActivity(intent);
            }
        });
        OkHttpUtils.post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/queryCategoryList")
                .id(1)
                .addHeader("token", SPUtils.getInstance().getString("token"))
                .build()
                .execute(new MyCallBack());
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        toastStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            try {
                JSONObject jo = new JSONObject(response);
                // Only httpCode is checked here, not retCode. A non-200 reply leaves the list as
                // it was and shows nothing.
                if (jo.getInt("httpCode") == 200) {
                    JSONArray array = jo.getJSONArray("data");
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Each map carries exactly the keys "name" and "id", and the click handler
                        // reads "id".
                        Map<String, String> map = new HashMap<>();
                        map.put("name", object.getString("name"));
                        map.put("id", object.getString("id"));
                        list.add(map);
                    }
                    // The adapter gets the same list instance again before it is notified.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    // A successful reply with no items leaves the list empty and shows a hint.
                    if (list.size() == 0) {
                        toast("暂无品类");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
