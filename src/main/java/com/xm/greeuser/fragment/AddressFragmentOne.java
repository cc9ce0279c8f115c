/*
 * Shows the customer's saved addresses in a pull-to-refresh list that pages through a server
 * query, and returns the tapped address to the hosting activity. query() posts the current page
 * number with the stored token. MyCallBack parses the reply and appends it into the shared list
 * that the adapter displays. onRefresh resets page to 1 so the next reply clears the list, while
 * onLoadMore increments page so the results pile up. Both wait 2.5 seconds through mHandler before
 * querying, and replies and errors end with onLoad, which stops the list's spinners.
 */
package com.xm.greeuser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main2.YuYueXinXiActivity;
import com.xm.greeuser.adapter.AddressAdapter;
import com.xm.greeuser.bean.Address;
import com.xm.greeuser.pulltorefresh.widget.XListView;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressFragmentOne extends Fragment implements XListView.IXListViewListener{
    private AddressAdapter adapter;
    private XListView listview;
    private Handler mHandler;
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    /**
     * One-based page number sent as pageNum. A value of 1 makes the next reply replace the list
     * instead of extending it.
     */
    private int page = 1;
    /**
     * The adapter holds this same instance, so the list is cleared and appended in place and never
     * reassigned.
     */
    private List<Address> list =new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.address_fragment_one, null, false);
        initView(view);
        // The first page is requested straight away, without the refresh delay.
        query();
        return view;
    }

    private void initView(View view) {
        listview = (XListView) view.findViewById(R.id.lv_address_fragment_one);
        // Created on the main thread, so the delayed runnables below run on it too.
        mHandler = new Handler();
        // 设置允许下拉
        listview.setPullRefreshEnable(true);
        // 设置允许上拉
        listview.setPullLoadEnable(true);
        // 设置不自动加载
        listview.setAutoLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setRefreshTime(getTime());
        adapter = new AddressAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), YuYueXinXiActivity.class);
                // 列表首项为下拉头部
                Address address = list.get(position - 1);
                // Province, city and area are joined with no separator into "address"; the
                // detailed line goes separately in "address2".
                intent.putExtra("address",address.getProvince()+address.getCity()+address.getArea());
                intent.putExtra("address2",address.getAddress());
                // The intent goes back to the activity that started this one, and finishing right
                // after delivers it.
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The page value changes only when the runnable fires, 2500 ms after the gesture, not when
        // the gesture happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                query();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, after the first page a load-more sends pageNum 2, and its entries
                // are appended after those of page 1.
                page++;
                query();
            }
        }, 2500);
    }

    /**
     * Stops both the header and footer spinners whichever gesture started the request, then stamps
     * a new refresh time.
     */
    private void onLoad() {

        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(getTime());
    }

    /**
     * Month-day hour:minute pattern with no year, used for the pull header's label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            String url = "https://203.0.113.10:8088/customerAddress/queryCustomerAddress";
            JSONObject jsonObject = new JSONObject();
            // Only the page number goes in the body, such as {"pageNum":2}; the user is identified
            // by the token header.
            jsonObject.put("pageNum",page);
            String content = String.valueOf(jsonObject);
            // Request id 1 is the case onResponse handles, and the request is tagged with this
            // fragment.
            OkHttpUtils.postString()
                    .tag(this)
                    .url(url)
                    .id(1)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse(
                            "application/json; charset=utf-8"))
                    .content(content)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            // If building the body fails, no request is sent.
            e.printStackTrace();
        }
    }
    class MyCallBack extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // On error the list and page keep their values; only the spinners are stopped.
            onLoad();
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case 1:
                    try {
                        // The list is cleared for page 1 before the status check, so a refresh
                        // whose reply is not 200 still empties it.
                        onLoad();
                        if (page == 1) {
                            list.clear();
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing httpCode throws JSONException, which the catch below absorbs.
                        int httpCode = jsonObject.getInt("httpCode");
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            String data = jsonObject.optString("data");
                            ArrayList<Address> addList = gson.fromJson(data, new TypeToken<List<Address>>() {
                            }.getType());
                            list.addAll(addList);
                            adapter.notifyDataSetChanged();
                            // An empty page is still added and notified, then the toast reports
                            // that no further addresses exist.
                            if (addList.size()==0){
                                Toast.makeText(getActivity(), "没有更多地址了", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
