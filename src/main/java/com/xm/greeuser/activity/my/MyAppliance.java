/*
 * Lists the signed-in user's appliances in a pull-to-refresh list, where each row can be opened,
 * show repair records, start a service request or be deleted. Requests are JSON posts with the
 * saved token header, and every reply reaches the inner MyCallBack, which branches on the request
 * id: 1 for a page query, 4 for a delete. The pageNum field is shared state: refresh and onStart
 * reset it to 1, load-more raises it, and the reply handler clears the list only on page 1. A
 * confirmed delete resets to page 1 and queries again.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main2.ServiceTypeActivity;
import com.xm.greeuser.adapter.ApplianceAdapter;
import com.xm.greeuser.bean.Appliance;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 家电列表，请求参数为页数，请求头带token
 */
public class MyAppliance extends BaseActivity implements View.OnClickListener,ApplianceAdapter.MyOnclick,XListView.IXListViewListener{
    private TextView tv_page_title;
    private ImageView iv_back;
    private XListView lv_appliance;
    private ApplianceAdapter adapter;
    private List<Appliance> list = new ArrayList<Appliance>();
    private RelativeLayout rl_my_appliance;
    /**
     * Page sent by query and read again when the reply arrives: 1 makes the handler replace the
     * list, and any higher value makes it append.
     */
    private int pageNum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appliance);
        initView();
        query();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so a first open sends two page-1 queries. It
        // reloads page 1 each time the screen comes back from AddAppliance, ApplianceContent or
        // the other screens opened here.
        pageNum = 1;
        query();
    }

    /**
     * Posts {"pageNum": n} with the saved token as a header under request id 1, which routes the
     * reply to the list branch of MyCallBack. A JSONException while building the body is only
     * printed, and then no request is sent.
     */
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("pageNum",pageNum);
            String json = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/queryTCustomerAppliance")
                    .id(1)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int load() {
        return 0;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        lv_appliance = (XListView) findViewById(R.id.lv_appliance);
        lv_appliance.setPullRefreshEnable(true);
        lv_appliance.setPullLoadEnable(true);
        lv_appliance.setAutoLoadEnable(false);
        lv_appliance.setXListViewListener(this);
        lv_appliance.setRefreshTime(getTime());
        rl_my_appliance = (RelativeLayout) findViewById(R.id.rl_my_appliance);
        rl_my_appliance.setOnClickListener(this);
        tv_page_title.setText("我的家电");
        // The adapter holds the same list instance that the callback clears and fills, so a
        // notifyDataSetChanged call is enough after each reply.
        adapter = new ApplianceAdapter(list, this);
        adapter.setMyOnclick(this);
        lv_appliance.setAdapter(adapter);
        lv_appliance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyAppliance.this, ApplianceContent.class);
                // The click position runs one ahead of the backing list: position 1 maps to
                // list.get(0).
                intent.putExtra("id", list.get(position-1).getId().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_my_appliance:
                Intent intent = new Intent(this, AddAppliance.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Handles the row buttons reported by the adapter, where position indexes list directly.
     * Action 1 opens RepairRecord with the row's category, brand and internal model (sent as
     * productId), 2 opens ServiceTypeActivity, and 3 deletes the row's appliance.
     */
    @Override
    public void Onclick(View v,int id, int position) {
        switch (id) {
            case 1:
                Intent intent1 = new Intent(this, RepairRecord.class);
                intent1.putExtra("categoryId",list.get(position).getCategoryId());
                intent1.putExtra("brandId",list.get(position).getBrandId());
                intent1.putExtra("productId",list.get(position).getInternalModel());
                startActivity(intent1);
                break;
            case 2:
                startActivity(new Intent(this, ServiceTypeActivity.class));
                break;
            case 3:
                // The id string is parsed with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException, and nothing here catches it.
                deleteAppliance(Integer.valueOf( list.get(position).getId().toString()));
                break;
        }
    }

    /**
     * Posts {"id": id} with the token header under request id 4. The row is not removed locally;
     * the list only reloads after the server reports success.
     */
    private void deleteAppliance(int id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("id",id);
            String json = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/deleteTCustomerAppliance")
                    .id(4)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 makes the reply handler clear the list before adding rows.
        pageNum = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Example: with page 1 shown, one pull sends pageNum 2 and that reply is appended below
        // the existing rows. The counter keeps its raised value even if that page comes back empty
        // or fails.
        pageNum ++;
        query();
    }
    /**
     * Ends both pull animations and stamps the refresh time. It is called only from a query reply
     * whose httpCode is 200.
     */
    private void onLoad() {
        lv_appliance.stopRefresh();
        lv_appliance.stopLoadMore();
        lv_appliance.setRefreshTime(getTime());
    }
    /**
     * 获得当前日期
     */
    private String getTime() {
        // Formats the current time as month-day hour:minute in the China locale, for the list's
        // last-refresh label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
    class MyCallBack extends MyStringCallback{
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("家电",response);
            // The request id set when sending selects the branch: 1 is the page query and 4 is a
            // delete.
            switch (id) {
                case 1:
                    //查询家电
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200){
                            // Page 1 replaces the contents, and later pages append.
                            if (pageNum == 1) {
                                list.clear();
                            }
                            onLoad();
                            JSONArray array = object.getJSONArray("data");
                            // Every field is read with getString, so a missing key throws and ends
                            // the loop early. Rows already added stay in the list, but the adapter
                            // is not notified.
                            for (int i = 0;i < array.length();i++ ){
                                JSONObject object1 = array.getJSONObject(i);
                                String sid = object1.getString("id");
                                String brandName = object1.getString("brandName");
                                String categoryName = object1.getString("categoryName");
                                String internalModelName = object1.getString("internalModelName");
                                String productDate = object1.getString("productDate");
                                String sellTime = object1.getString("sellTime");
                                String categoryUrl = object1.getString("categoryUrl");
                                String internalModel = object1.getString("internalModel");
                                String categoryId = object1.getString("categoryId");
                                String brandId = object1.getString("brandId");

                                list.add(new Appliance(sid,
                                        categoryUrl,
                                        brandName,
                                        categoryName,
                                        productDate,
                                        sellTime,
                                        categoryId,
                                        brandId,
                                        internalModel,
                                        internalModelName));
                            }
                            // An empty page is reported as the end of the data, and pageNum keeps
                            // its raised value.
                            if (array.length() == 0) {
                                toast("没有更多数据了");
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    //删除家电
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            toast("删除家电成功");
                            // Resetting to page 1 makes the follow-up query replace the whole
                            // list, so the deleted row disappears.
                            pageNum = 1;
                            query();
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
            Log.e("家电",""+id+e);
        }
    }
}
