/*
 * Shows the service provider behind an order, with a paged list of its staff from which the user
 * opens a chat. onCreate reads the order number and its display number, builds the pull-to-refresh
 * layout and requests page 1. Pull-to-refresh resets the page to 1 and load-more increments it
 * before calling query again. The page field is shared with the callback, which clears the list
 * only when the page is 1. Every reply, success or error, stops the refresh and load-more
 * indicators through onLoad.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.PhoneListAdapter;
import com.xm.greeuser.bean.PhoneBean;
import com.xm.greeuser.pulltorefresh.widget.XScrollView;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class StewardListActivity extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private XScrollView sc_steward;
    private TextView tv_ste_name;
    private TextView tv_ste_address;
    private TextView tv_ste_tell;
    private MyListView lv_ste;
    private TextView tv_set_dengji;
    /**
     * Backs the adapter. The callback fills it, and the item click reads it by position.
     */
    private ArrayList<PhoneBean> list = new ArrayList<PhoneBean>();
    private PhoneListAdapter adapter;
    private String orderNumber;
    /**
     * 1-based page number sent as "pageNum"; only onRefresh and onLoadMore change it, each just
     * before calling query.
     */
    private int page = 1;
    private String orderShowNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steward_list);
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderShowNumber = getIntent().getStringExtra("orderShowNumber");
        initView();
        query();
    }

    /**
     * Posts a JSON body with "orderNumber" and "pageNum" and the stored token header. Refresh and
     * load-more send the same request with only the page number changed, under the same id 1.
     */
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject obj = new JSONObject();
            obj.put("orderNumber", orderNumber);
            obj.put("pageNum", page);
            String json = String.valueOf(obj);


            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/customer/queryCustom")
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


    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("服务商管家");
        sc_steward = (XScrollView) findViewById(R.id.sc_steward);
        sc_steward.setPullRefreshEnable(true);
        sc_steward.setPullLoadEnable(true);
        sc_steward.setAutoLoadEnable(false);
        sc_steward.setIXScrollViewListener(this);
        sc_steward.setRefreshTime(getTime());
        // The header fields and the list live in this inflated content view, not in the activity
        // layout, so they are looked up through view.findViewById before the view is handed to the
        // scroll view.
        View view = LayoutInflater.from(this).inflate(R.layout.steward_list_content, null);
        if (view != null) {
            tv_ste_name = (TextView) view.findViewById(R.id.tv_ste_name);
            tv_ste_address = (TextView) view.findViewById(R.id.tv_ste_address);
            tv_ste_tell = (TextView) view.findViewById(R.id.tv_ste_tell);
            lv_ste = (MyListView) view.findViewById(R.id.lv_ste);
            adapter = new PhoneListAdapter(list, this);
            lv_ste.setAdapter(adapter);
            tv_set_dengji = (TextView) view.findViewById(R.id.tv_set_dengji);
        }
        sc_steward.setView(view);
        lv_ste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores this order's number and display number and blanks the three service keys,
                // so the chat screen works in order context; ServiceContentActivity sets the
                // opposite keys.
                SPUtils.getInstance().put("imOrderNumberShow", orderShowNumber);
                SPUtils.getInstance().put("imOrder", orderNumber);

                SPUtils.getInstance().put("adserviceId", "");
                SPUtils.getInstance().put("adserviceType", "");
                SPUtils.getInstance().put("adserviceName", "");

                Intent i = new Intent(StewardListActivity.this, ChatActivity.class);
                // position indexes list directly, which holds the accumulated rows of every page
                // loaded so far.
                i.putExtra("userId", list.get(position).getId());
                startActivity(i);
            }
        });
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

    @Override
    public void onRefresh() {
        page = 1;
        query();
    }

    /**
     * page is incremented before the request and is not rolled back on an error or an empty
     * result. After pages 1 and 2 have loaded, the next pull asks for pageNum 3 even if page 2 was
     * empty.
     */
    @Override
    public void onLoadMore() {
        page++;
        query();
    }

    /**
     * Stops both the refresh and the load-more indicator whichever one started the request, then
     * stamps the current time as the last refresh.
     */
    private void onLoad() {
        sc_steward.stopRefresh();
        sc_steward.stopLoadMore();
        sc_steward.setRefreshTime(getTime());
    }

    /**
     * Formats the current time as month-day followed by a 24-hour hour:minute, using the Chinese
     * locale.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            onLoad();
            Log.e("管家列表", e + "");
        }

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("服务商管家列表", response);
            switch (id) {
                case 1:
                    try {
                        // onLoad runs before parsing, so the indicators stop even when the body is
                        // not valid JSON.
                        onLoad();
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {


                            // Page 1 replaces the rows; later pages are appended after the rows
                            // already shown.
                            if (page == 1) {
                                list.clear();
                            }
                            Gson gson = new Gson();
                            String data = jsonObject.optString("data");
                            List<PhoneBean> phoneBeen = gson.fromJson(data, new TypeToken<List<PhoneBean>>() {
                            }.getType());
                            list.addAll(phoneBeen);
                            adapter.notifyDataSetChanged();
                            // An empty page only shows a toast; page keeps its incremented value.
                            if (phoneBeen.size() == 0) {
                                toast("没有更多管家了");
                            }

                            // The provider header is rewritten on every successful page, including
                            // appended ones. The list has already been updated by then, so a
                            // missing provider field makes getString throw after the new rows are
                            // shown.
                            JSONObject provider = jsonObject.getJSONObject("provider");
                            String provideName = provider.getString("providerShowName");
                            String contactNumber = provider.getString("contactNumber");
                            provider.getString("address");
                            String providerLevel = provider.getString("providerLevel");
                            String province = provider.getString("province");
                            String city = provider.getString("city");
                            String area = provider.getString("area");


                            tv_ste_name.setText(provideName);
                            tv_ste_tell.setText(contactNumber);
                            // The address shown is province, city and area joined with no
                            // separator.
                            tv_ste_address.setText(province + city + area);
                            tv_set_dengji.setText(providerLevel);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
