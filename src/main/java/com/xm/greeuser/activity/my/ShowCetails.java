/*
 * Fetches the tracking record for one order and shows it in two places. The timeline goes into a
 * list under the map, and the route is drawn on an AMap map. The coordinate strings in the reply
 * are split by `subString` into "jing"/"wei" maps. The order's coordinate gets a start marker and
 * becomes the camera centre, the worker's coordinate gets an end marker, and the track points are
 * joined by a polyline. The `MapView` lifecycle calls are forwarded from the activity, and the map
 * must be obtained in `onCreate` before the network reply can draw on it.
 */
package com.xm.greeuser.activity.my;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.DetailsAdapter;
import com.xm.greeuser.bean.orderTrack;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCetails extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private MapView map_line;
    private ListView lv_map;
    private AMap aMap;
    /**
     * Collects the parsed track points in reply order. `setData` only ever appends to it, and
     * `setMap` turns these points into the polyline.
     */
    private List<Map<String, Double>> list = new ArrayList<>();
    /**
     * Shared with `DetailsAdapter`, which is built in `initView`, so changes here show after
     * `notifyDataSetChanged`.
     */
    private List<orderTrack.OtList> details = new ArrayList<>();
    private DetailsAdapter adapter;
    private orderTrack ordertrack;
    private List<orderTrack.AtList> atList;
    private List<LatLng> latLngs;

    /**
     * Runs once the reply is parsed. It reads `otList`, `workerTrack` and `atList` from
     * `ordertrack` without null checks, so the reply must carry all three.
     */
    private void setData() {
        if (ordertrack != null) {

            List<orderTrack.OtList> otList = ordertrack.otList;
            //处理时间轴列表
            details.clear();
            // `details` has already been cleared, so an empty timeline leaves the list empty; the
            // adapter is only notified when rows were added.
            if (otList.size() > 0) {
                details.addAll(otList);
                adapter.notifyDataSetChanged();
            }

            //处理坐标系
            String orderZB = ordertrack.workerTrack.orderZB;

            String workerZB = ordertrack.workerTrack.workerZB;

            //处理经纬度坐标
            atList = ordertrack.atList;
            if (atList.size() > 0) {
                for (int i = 0; i < atList.size(); i++) {
                    // Blank coordinates are skipped, so the polyline only joins points that have a
                    // value.
                    if (!StringUtils.isEmpty(atList.get(i).zb)) {
                        list.add(subString(atList.get(i).zb));
                    }
                }
            }

            if (!StringUtils.isEmpty(orderZB)) {
                Map<String, Double> startmap = subString(orderZB);
                // Id 1 picks the start icon. Only the order's coordinate moves the camera; the
                // worker's coordinate adds a marker only.
                setMap2(startmap, 1);
                setSenter(startmap);
            }

            if (!StringUtils.isEmpty(workerZB)) {
                Map<String, Double> endmap = subString(workerZB);
                setMap2(endmap, 2);
            }

            // The polyline is drawn only when at least one track point was parsed, which also
            // keeps `setMap` from reading index 0 of an empty list.
            if (list.size() > 0) {
                setMap(list);
            }


        }
    }
    /**
     * `LatLng` takes latitude first, so "wei" comes before "jing" here. `CameraPosition` is given
     * zoom 18, tilt 0 and bearing 30.
     */
    private void setSenter(Map<String, Double> map) {
        double jing = map.get("jing");
        double wei = map.get("wei");
        aMap.getUiSettings().setZoomControlsEnabled(true);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(wei, jing), 18, 0, 30));
        aMap.moveCamera(cameraUpdate);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cetails);
        // The order number comes from the intent extra "orderNumber". It is sent as-is in the
        // tracking request.
        String orderNumber = getIntent().getStringExtra("orderNumber");
        initView();
        map_line = (MapView) findViewById(R.id.map_line);
        // The map view must receive `onCreate` with the saved state before `getMap` is called.
        // `aMap` has to be set before `getData`, because the reply draws on it.
        map_line.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map_line.getMap();
        }

        getData(orderNumber);
    }


    //绘制轨迹
    private void setMap(List<Map<String, Double>> list) {
        Log.e("坐标", "" + String.valueOf(list.get(0).get("jing")));
        Log.e("坐标", "" + String.valueOf(list.get(0).get("wei")));

        latLngs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            double jing = list.get(i).get("jing");
            double wei = list.get(i).get("wei");
            latLngs.add(new LatLng(wei, jing));
        }
        aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(4).color(getResources().getColor(R.color.red)));


    }

    //设置开始和结尾
    private void setMap2(Map<String, Double> map2, int id) {
        Log.e("坐标", "" + String.valueOf(map2.get("jing")));
        Log.e("坐标", "" + String.valueOf(map2.get("wei")));

        double jing = map2.get("jing");
        double wei = map2.get("wei");

        LatLng latLngs = new LatLng(wei, jing);

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLngs);
        // The marker title is written latitude first, e.g. "24.5, 118.1".
        markerOption.title(wei + ", " + jing);

        markerOption.draggable(false);//设置Marker不可拖动
        switch (id) {
            case 1:
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.changyong)));
                break;
            case 2:
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end)));
                break;
        }
        markerOption.setFlat(false);//设置marker不平贴地图
        aMap.addMarker(markerOption);

    }


    @Override
    protected int load() {
        return 0;
    }

    //请求数据
    private void getData(String orderNumber) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", orderNumber);
            String content = String.valueOf(jsonObject);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/tOrder/orderTrack")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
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
        tv_page_title.setText("订单跟踪");

        //地图下面的那个列表
        lv_map = (ListView) findViewById(R.id.lv_map);
        adapter = new DetailsAdapter(this, details);
        lv_map.setAdapter(adapter);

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
     * Splits at the first comma, putting the part before it under "jing" and the part after it
     * under "wei". For example, "118.1,24.5" gives jing 118.1 and wei 24.5, which the map code
     * uses as `LatLng(24.5, 118.1)`. If there is no comma, `indexOf` returns -1 and `substring(0,
     * -1)` throws. If there is a second comma, `Double.valueOf` throws on the remainder. After the
     * empty-input log, execution still reaches `indexOf`.
     */
    private Map<String, Double> subString(String address) {
        if ("".equals(address) || address == null) {
            Log.e("sub方法", "address为空");
        }
        String jing;
        String wei;
        int index = address.indexOf(",");
        jing = address.substring(0, index);
        wei = address.substring(index + 1);

        Map<String, Double> map = new HashMap<>();
        map.put("jing", Double.valueOf(jing));
        map.put("wei", Double.valueOf(wei));


        return map;

    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    Log.e("维修工跟踪明细", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        // Both `httpCode` 200 and `retCode` 1 are required. The whole response,
                        // not just a `data` field, is then mapped onto `orderTrack`.
                        if (httpCode == 200 && retCode == 1) {
                            Gson gson = new Gson();
                            ordertrack = gson.fromJson(response, orderTrack.class);
                            setData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        map_line.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        map_line.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        map_line.onDestroy();
    }


}
