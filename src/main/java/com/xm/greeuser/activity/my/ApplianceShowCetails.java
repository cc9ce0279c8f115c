/*
 * Shows the service history of one order. onCreate reads the "orderNumber" extra, sets up the
 * MapView and the history list, and posts the order number to the server. A successful reply is
 * mapped with Gson to TrackHistory. setData then fills the list, marks the order and worker
 * positions, centres the camera on the order, and draws the worker's recorded track as a red
 * polyline. Coordinates arrive as "longitude,latitude" strings, which subString splits into a map
 * with keys jing and wei. Every map method builds LatLng latitude first, from wei then jing. The
 * activity forwards its onCreate, onResume, onPause and onDestroy calls to the MapView.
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
import com.xm.greeuser.adapter.ApplianceDetailsAdapter;
import com.xm.greeuser.bean.TrackHistory;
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

public class ApplianceShowCetails extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private ListView lv_map;
    /**
     * Track points parsed from the worker's coordinates. setData only appends to this list.
     */
    private List<Map<String, Double>> list = new ArrayList<>();
    private AMap aMap;
    private MapView map_line;
    /**
     * Backing list shared with the adapter. setData refills it in place so notifyDataSetChanged
     * shows the new rows.
     */
    private List<TrackHistory.OrderTrackHistory> details = new ArrayList<>();
    private ApplianceDetailsAdapter adapter;
    private List<TrackHistory.WorkerTrack> atList;
    private TrackHistory trackHistory;
    private List<LatLng> latLngs;

    private void setData() {
        if (trackHistory != null) {
            List<TrackHistory.OrderTrackHistory> otList = trackHistory.OrderTrackHistory;
            details.clear();
            // The list is cleared every time, but the adapter is notified only when the new
            // history is non-empty.
            if (otList.size() > 0) {
                details.addAll(otList);
                adapter.notifyDataSetChanged();
            }
            String orderZB = trackHistory.data.order_address_coordinate;
            String workerZB = trackHistory.data.worker_address_coordinate;
            atList = trackHistory.WorkerTrack;
            if (atList.size() > 0) {
                for (int i = 0; i < atList.size(); i++) {
                    // Track entries with an empty coordinate are skipped and never reach
                    // subString.
                    if (!StringUtils.isEmpty(atList.get(i).coordinate)) {
                        list.add(subString(atList.get(i).coordinate));
                    }
                }
            }
            if (!StringUtils.isEmpty(orderZB)) {
                Map<String, Double> startmap = subString(orderZB);
                // Type 1 gives the order position the changyong icon; the worker position below
                // uses type 2 and the end icon.
                setMap2(startmap, 1);
                // The camera centres only on the order position; with no order coordinate the map
                // keeps its default view.
                setSenter(startmap);
            }
            if (!StringUtils.isEmpty(workerZB)) {
                Map<String, Double> endmap = subString(workerZB);
                setMap2(endmap, 2);
            }
            // The polyline is drawn after both markers, and only when at least one track point
            // exists.
            if (list.size() > 0) {
                setMap(list);
            }
        }
    }

    private void setSenter(Map<String, Double> map) {
        double jing = map.get("jing");
        double wei = map.get("wei");
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // CameraPosition takes target, zoom, tilt and bearing, giving zoom 18, tilt 0 and bearing
        // 30. LatLng takes latitude first, so wei comes before jing.
        CameraUpdate mUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(wei, jing), 18, 0, 30));
        aMap.moveCamera(mUpdate);
    }

    // Parses "longitude,latitude" into a map with keys "jing" and "wei"
    private Map<String, Double> subString(String address) {
        if ("".equals(address) || address == null) {
            Log.e("sub方法", "address为空");
        }
        // Splits at the first comma: "118.1,24.5" gives jing 118.1 and wei 24.5. Without a comma,
        // indexOf returns -1 and substring throws; non-numeric parts make Double.valueOf throw.
        int index = address.indexOf(",");
        String jing = address.substring(0, index);
        String wei = address.substring(index + 1);
        Map<String, Double> map = new HashMap<>();
        map.put("jing", Double.valueOf(jing));
        map.put("wei", Double.valueOf(wei));
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cetails);
        String id = getIntent().getStringExtra("orderNumber");
        initView();
        map_line = (MapView) findViewById(R.id.map_line);
        // The MapView has to receive onCreate with the saved state before getMap is used.
        map_line.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map_line.getMap();
        }
        getData(id);
    }

    private void setMap(List<Map<String, Double>> list) {
        // Logs only the first point; setData calls this only when list has at least one point.
        Log.e("坐标", "" + String.valueOf(list.get(0).get("jing")));
        Log.e("坐标", "" + String.valueOf(list.get(0).get("wei")));
        latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < list.size(); i++) {
            double jing = list.get(i).get("jing");
            double wei = list.get(i).get("wei");
            latLngs.add(new LatLng(wei, jing));
        }
        // All points are joined in list order into one red line of width 4.
        aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(4).color(getResources().getColor(R.color.red)));
    }

    private void setMap2(Map<String, Double> map2, int type) {
        Log.e("坐标", "" + String.valueOf(map2.get("jing")));
        Log.e("坐标", "" + String.valueOf(map2.get("wei")));
        double jing = map2.get("jing");
        double wei = map2.get("wei");
        LatLng latLngs1 = new LatLng(wei, jing);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLngs1);
        // The marker title shows latitude then longitude, for example "24.5, 118.1".
        markerOption.title(wei + ", " + jing);
        markerOption.draggable(false);
        // Any type other than 1 or 2 leaves the marker with its default icon.
        switch (type) {
            case 1:
                markerOption.icon(BitmapDescriptorFactory.
                        fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.changyong)));
                break;
            case 2:
                markerOption.icon(BitmapDescriptorFactory.
                        fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end)));
                break;
        }
        markerOption.setFlat(false);
        aMap.addMarker(markerOption);
    }

    @Override
    protected int load() {
        return 0;
    }

    private void getData(String id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // The order number is sent as a string under orderNumber with the token header; reply
            // id 1 selects the parsing branch.
            object.put("orderNumber", id);
            String json = String.valueOf(object);
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/web/queryAppliancesServiceDetails").id(1).addHeader("token", token).mediaType(MediaType.
                    parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("维修明细");
        lv_map = (ListView) findViewById(R.id.lv_map);
        adapter = new ApplianceDetailsAdapter(this, details);
        lv_map.setAdapter(adapter);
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
            switch (id) {
                case 1:
                    Log.e("维修明细", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        // Only a reply with httpCode 200 and retCode 1 is mapped. Any other reply
                        // leaves the map and the list as they were.
                        if (httpCode == 200 && retCode == 1) {
                           // Gson maps the whole response onto TrackHistory, whose fields
                           // OrderTrackHistory, WorkerTrack and data are read by setData.
                           trackHistory = new Gson().fromJson(response,TrackHistory.class);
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
        map_line.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_line.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_line.onDestroy();

    }
}
