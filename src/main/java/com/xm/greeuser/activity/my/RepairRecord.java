/*
 * Lists the repair orders for one appliance, chosen by the categoryId, brandId and productId
 * extras. Only the first page is fetched, once, in onCreate. Each successful reply rebuilds two
 * parallel lists, order numbers and display rows. Tapping a row looks up the order number at the
 * same position and opens the details screen with it.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家电维修记录
 */
public class RepairRecord extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private ListView lv_repair_record;
    /**
     * Parallel to rows: index i in both lists refers to the same order. The callback clears and
     * fills both together.
     */
    private List<String> orderNumbers = new ArrayList<>();
    /**
     * The adapter's backing list, changed in place so notifyDataSetChanged reflects it.
     */
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_record);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("维修记录");
        lv_repair_record = (ListView) findViewById(R.id.lv_repair_record);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv_repair_record.setAdapter(adapter);
        lv_repair_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RepairRecord.this, ApplianceShowCetails.class);
                // The position indexes orderNumbers directly, which relies on it matching rows in
                // order and length.
                intent.putExtra("orderNumber", orderNumbers.get(position));
                startActivity(intent);
            }
        });
        query();
    }

    @Override
    protected int load() {
        return 0;
    }

    /**
     * 查询该家电(品类、品牌、型号)的维修工单
     */
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // Only page 1 is ever requested.
            object.put("pageNum", 1);
            // An absent extra gives null, and JSONObject.put with a null value leaves that key out
            // of the request.
            object.put("categoryId", getIntent().getStringExtra("categoryId"));
            object.put("brandId", getIntent().getStringExtra("brandId"));
            object.put("productId", getIntent().getStringExtra("productId"));
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.10:8088/tOrder/quertOrderList")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(String.valueOf(object))
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
                JSONObject object = new JSONObject(response);
                // Any httpCode other than 200 is ignored, leaving the list as it was.
                if (object.getInt("httpCode") == 200) {
                    JSONArray array = object.optJSONArray("data");
                    // Both lists are cleared before refilling, so a repeated reply does not
                    // duplicate rows.
                    orderNumbers.clear();
                    rows.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject order = array.getJSONObject(i);
                        orderNumbers.add(order.optString("orderNumber"));
                        // Each row has two lines: the order number on the first, and the order
                        // time and state name on the second.
                        rows.add("工单号：" + order.optString("orderNumber") + "\n"
                                + order.optString("orderTimeString") + "  " + order.optString("stateName"));
                    }
                    adapter.notifyDataSetChanged();
                    // A missing or empty "data" array leaves the list empty and shows a toast.
                    if (rows.size() == 0) {
                        toast("暂无维修记录");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
