/*
 * Lets the user pick a city from a grid of cities and an expandable list of city groups with areas
 * under each. On creation it starts a one-shot AMap location fix and posts requests for provinces,
 * all cities and the areas under the stored city code. Each reply is routed by its request id
 * through MyCallBack into the lists the adapters read. Id 2 fills data, the groups. Id 3 fills one
 * inner list of data2 the first time a group is tapped. Id 4 fills cityList for the grid. Picking
 * a grid item stores its name and code in SPUtils and finishes with a result.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main.ShouYeActivity;
import com.xm.greeuser.adapter.MeExpandableListAdapter;
import com.xm.greeuser.adapter.MyCityAdapter;
import com.xm.greeuser.bean.Province;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.view.CustomExpandableListView;
import com.xm.greeuser.view.MyGridView;
import com.xm.greeuser.view.WordsNavigation;
import com.zaaach.citypicker.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class AddressActivity extends BaseActivity implements WordsNavigation.onWordsChangeListener, AbsListView.OnScrollListener, View.OnClickListener {
    private CustomExpandableListView lv_province;
    private  TextView tv;
    private   WordsNavigation words;
    private  Handler handler;
    private ImageView iv_back;
    private TextView tv_page_title;
    private List<Province> provinceList;
    /**
     * Backing list of the grid adapter, shared by reference; id 4 replies clear and refill it in
     * place rather than replacing it.
     */
    private List<Province> cityList = new ArrayList<>();
    private List<Province> areaList = new ArrayList<>();
    private TextView tv_add_loc;
    private TextView tv_add_loctwo;
    private MyGridView gv_my_address;
    private MyCityAdapter addressAdapter;
    private ImageView iv_down;
    private TextView tv_down;
    private RelativeLayout rl_loc;
    private MeExpandableListAdapter mExpandableListAdapter;
    /**
     * Group rows of the expandable list, shared by reference with its adapter; rebuilt on each id
     * 2 reply.
     */
    private List<Province> data = new ArrayList<>();
    /**
     * Child rows: the inner list at index i holds the areas of group i in data, filled lazily by
     * id 3 replies.
     */
    private List<List<Province>> data2 = new ArrayList<>();
    /**
     * Index of the most recently tapped group; each MyCallBack copies it when constructed.
     */
    private int line = 0;
    /**
     * True while the grid is expanded; the iv_down/tv_down toggle flips it together with the arrow
     * icon.
     */
    private boolean isShow = true;
    private AMapLocationClient mLocationClient;
    /**
     * Filled by a successful location fix and used when the location row is tapped.
     */
    private String locCityName = "";
    private String locCityCode = "";
    /**
     * Group indices whose areas were already requested, so each group is fetched at most once
     * while the screen is open.
     */
    private List<Integer> single = new ArrayList<>();
    /**
     * True only after a successful fix; the location row ignores taps until then.
     */
    private boolean isLoc = false;

    //创建二级数组（list的length代表有多少一级列表）
    private void initData(List<Province> list) {
        // Adds one empty child list per group so data2.get(group) in the id 3 reply has a slot to
        // fill.
        for (int i = 0; i < list.size(); i++) {
            List<Province> secondList = new ArrayList<Province>();
            data2.add(secondList);
        }
        //利用 sort进行一个排序
        Collections.sort(list, new Comparator<Province>() {
            @Override
            public int compare(Province o1, Province o2) {
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        });
      mExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * 字母导航选中的字母变化时调用
     */
    @Override
    public void wordsChange(String words) {
        // Shows the letter overlay first, then scrolls the list to the matching group.
        updateWord(words);
        updateListView(words);
    }

    /**
     * 更新listview
     *
     * @param words
     */
    private void updateListView(String words) {
        // Linear scan where the first group whose header word equals the letter wins; with no
        // match the list stays where it is.
        for (int i = 0; i < data.size(); i++) {
            String headerWord = data.get(i).getHeaderWord();
            //将城市的首字母和选中的字母比较，如果相等，则获取这个item索引
            if (words.equals(headerWord)) {
                //listview 将这个item放到屏幕的第一个位置
                lv_province.setSelectedGroup(i);
                break;
            }
        }
    }

    /**
     * 显示正在选中的首字母
     *
     * @param words
     */
    private void updateWord(String words) {
        tv.setText(words);
        tv.setVisibility(View.VISIBLE);
        // Dropping pending callbacks restarts the 500 ms timer, so with letters chosen at 0 ms and
        // 300 ms the overlay hides at 800 ms, not 500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
            }
        }, 500);
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Icon and label share one toggle; top_blue shows while expanded, down_blue while
            // collapsed.
            case R.id.iv_down:
            case R.id.tv_down:
                if (isShow) {
                    gv_my_address.setVisibility(View.GONE);
                    isShow = false;
                    iv_down.setImageResource(R.drawable.down_blue);
                } else {
                    gv_my_address.setVisibility(View.VISIBLE);
                    isShow = true;
                    iv_down.setImageResource(R.drawable.top_blue);
                }
                break;

            case R.id.rl_loc:
                if (isLoc){
                    // Id 4 makes getArea cut the district adcode to its city-level form before
                    // reloading the grid; the located city also becomes the stored choice.
                    getArea(locCityCode,4);
                    SPUtils.getInstance().put("cityCode",locCityCode);
                    SPUtils.getInstance().put("cityName",locCityName);
                    tv_add_loc.setText("当前：" + locCityName);
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Views and adapters must exist before the requests go out, because the reply handlers
        // write into the adapters' lists.
        initView();
        initLocation();
        getProvince();
        getCity("");
        // Falls back to the currentCity keys written by a location fix; the fix started above is
        // asynchronous, so these reads see values stored by an earlier run.
        String cityName = SPUtils.getInstance().getString("cityName", SPUtils.getInstance().getString("currentCity"));
        String cityCode =  SPUtils.getInstance().getString("cityCode",  SPUtils.getInstance().getString("currentCityCode"));
        tv_add_loc.setText("当前：" + cityName);
        // Loads the grid for the stored city code.
        getArea(cityCode, 4);
    }
    private void getProvince() {
        // Every request sends the cached token as a header.
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/getProvince")
                .id(1)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    private void getCity(String s) {
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/getAllCity")
                .id(2)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    /**
     * Posts a JSON body {"father": code}; id 3 appends the reply to the tapped group's children,
     * id 4 replaces the grid contents.
     */
    private void getArea(String father, int id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject json = new JSONObject();//创建json对象
            // For grid loads a code longer than four characters becomes its first four plus "00",
            // e.g. 440305 becomes 440300; codes of four or fewer characters are sent unchanged.
            if (id == 4&&father.length()>4){
                father = father.substring(0, 4) + "00";
            }
            json.put("father", father);//添加数据
            String s = String.valueOf(json);
            OkHttpUtils
                    .postString()//提交的是 json字段
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/getArea")
                    .id(id)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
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
        lv_province = (CustomExpandableListView) findViewById(R.id.lv_province);
        // Removes the default expand arrow.
        lv_province.setGroupIndicator(null);
        mExpandableListAdapter = new MeExpandableListAdapter(data,data2,this);
        lv_province.setAdapter(mExpandableListAdapter);
        lv_province.setOnScrollListener(this);
        lv_province.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                line = i;
                // Only the first tap on a group requests its areas; returning false lets the list
                // still expand or collapse it normally.
                if (!single.contains(line)){
                    single.add(line);
                    // The MyCallBack built inside this call captures line just set above, so the
                    // reply lands in this group.
                    getArea(data.get(i).getCode(), 3);
                }
                return false;
            }
        });
        words = (WordsNavigation) findViewById(R.id.words);
        tv = (TextView) findViewById(R.id.tv);
        // Created on the main thread, so the delayed hide runs on the UI thread.
        handler = new Handler();

        words.setOnWordsChangeListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("选择城市");
        tv_add_loc = (TextView) findViewById(R.id.tv_add_loc);
        tv_add_loctwo = (TextView) findViewById(R.id.tv_add_loctwo);
        gv_my_address = (MyGridView) findViewById(R.id.gv_my_address);
        addressAdapter = new MyCityAdapter(this, cityList);
        gv_my_address.setAdapter(addressAdapter);
        gv_my_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returns the chosen name in the "address" extra with result code -1,
                // Activity.RESULT_OK, after caching its name and code.
                Intent intent = new Intent(AddressActivity.this, ShouYeActivity.class);
                intent.putExtra("address",cityList.get(i).getName());
                SPUtils.getInstance().put("cityName",cityList.get(i).getName());//把当前城市写入缓存
                SPUtils.getInstance().put("cityCode",cityList.get(i).getCode());//把当前城市写入缓存
                setResult(-1,intent);
                finish();
        }});
        iv_down = (ImageView) findViewById(R.id.iv_down);
        iv_down.setOnClickListener(this);
        tv_down = (TextView) findViewById(R.id.tv_down);
        tv_down.setOnClickListener(this);
        rl_loc= (RelativeLayout) findViewById(R.id.rl_loc);
        rl_loc.setOnClickListener(this);
    }

    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);//初始化定位服务
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        option.setOnceLocation(true);//单次定位
        //设置定位参数
        mLocationClient.setLocationOption(option);
        // 设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is ignored; a non-zero error code marks the location as failed and
                // disables the location row.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        locCityName = aMapLocation.getCity();
                        String districtName = aMapLocation.getDistrict();//城区信息
                        StringUtils.extractLocation(locCityName, districtName);
                        // The adcode is district-level; getArea with id 4 cuts it to the city
                        // form.
                        locCityCode = aMapLocation.getAdCode();
                        tv_add_loctwo.setText(districtName + "");
                        // Stores the district name under currentCity, which onCreate uses when no
                        // city has been chosen.
                        SPUtils.getInstance().put("currentCity", districtName);//把当前城市写入缓存
                        SPUtils.getInstance().put("currentCityCode", locCityCode);//把当前城市写入缓存
                        isLoc=true;
                        toast("定位成功");
                    } else {
                        tv_add_loc.setText("当前：定位失败");
                        tv_add_loctwo.setText("定位失败");
                        toast("定位失败");
                        isLoc=false;
                    }
                }
            }
        });
        // 启动定位
        mLocationClient.startLocation();

    }
    /**
     * Dispatches replies by the id given when the request was built.
     */
    class MyCallBack extends MyStringCallback {
        /**
         * Captured at construction, so an area reply goes to the group tapped for it even if
         * another group is tapped before it arrives.
         */
        private final int group = line;//发请求时点的省份
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1:
                    Log.e("省份", response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        int httpCode = jo.getInt("httpCode");
                        int retCode = jo.getInt("retCode");
                        // A reply is used only when httpCode is 200 and retCode is 1; anything
                        // else is dropped without a message.
                        if (httpCode == 200 && retCode == 1) {
                            Gson gson = new Gson();
                            String data = jo.optString("data");
                            provinceList = gson.fromJson(data, new TypeToken<List<Province>>() {
                            }.getType());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                        Log.e("市", response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            int httpCode = jo.getInt("httpCode");
                            int retCode = jo.getInt("retCode");
                            if (httpCode == 200 && retCode == 1) {
                                // Groups are built by hand from id, name and code, replacing the
                                // previous list.
                                data.clear();
                                JSONArray array = jo.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    int id1 = object.getInt("id");
                                    String name = object.getString("name");
                                    String code = object.getString("code");
                                    data.add(new Province(id1, name, code));
                                }
                                // Sorts the new groups, adds their child slots and refreshes the
                                // list.
                                initData(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    break;
                case 3:
                    Log.e("区", response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        int httpCode = jo.getInt("httpCode");
                        int retCode = jo.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {
                            Gson gson = new Gson();
                            String data = jo.optString("data");
                            areaList = gson.fromJson(data, new TypeToken<List<Province>>() {
                            }.getType());
                            // An empty reply leaves the group without children; otherwise a
                            // Province named 全部 with code "1000" is appended after the fetched
                            // areas.
                            if (areaList.size()!=0){
                                areaList.add(new Province(2, "全部", "1000"));
                                data2.get(group).addAll(areaList);
                            }
                            mExpandableListAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        JSONObject jo = new JSONObject(response);
                        int httpCode = jo.getInt("httpCode");
                        int retCode = jo.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {
                            Gson gson = new Gson();
                            String data = jo.optString("data");
                            List<Province> list = gson.fromJson(data, new TypeToken<List<Province>>() {
                            }.getType());
                            // Clearing and refilling in place keeps the list object the grid
                            // adapter holds.
                            cityList.clear();
                            cityList.addAll(list);
                            addressAdapter.notifyDataSetChanged();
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
            // Failures are only logged; the lists keep their previous contents.
            Log.e("地址选择", "" + e);
        }

    }
}
