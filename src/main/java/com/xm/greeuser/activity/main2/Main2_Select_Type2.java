/*
 * Shows a list of brands and, depending on the intent extra `page`, sends the picked brand to one
 * of two screens. For page 1 it posts the category id to the brand-by-category service, and a tap
 * opens `Main2_Select_CP_Type` with category and brand ids, or `LoginActivity` if no token is
 * stored. For page 2 it posts the service id and status to the service-brands service, and a tap
 * forwards those values, `money` and the brand id to `DescriptionActivity`. Both replies are
 * parsed in `jiexi` into maps of "sortNo", "name" and "id" shown through `ButtonAdapter`. An
 * 800/801 reply opens the login screen once.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.adapter.ButtonAdapter;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2_Select_Type2 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private MyListView myListView;
    private ButtonAdapter adapter;
    /**
     * Rows as string maps keyed "sortNo", "name" and "id"; the click listener reads "id" at the
     * tapped position, so this must be the list behind the current adapter.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    /**
     * Mode from the intent: 1 or 2. Any other value, including the default 0, sends no request,
     * and taps do nothing.
     */
    private int page;
    private String dataName;
    private String id;

    /**
     * Request ids routed in `jiexi` to pick which reply format to read.
     */
    private static final int QUERY_SERVICE = 1;
    private static final int QUERY_BRAND_BY_SERVICE = 2;
    private String money, serviceStatus, serviceId;
    /**
     * Set on the first 800/801 reply so the login screen is opened at most once.
     */
    private boolean isTimeOUT = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__select__type2);
        // The views and click listener are set up before the intent is read; the listener reads
        // `page` only when tapped, so this order is harmless.
        initView();
        Intent intent = getIntent();
        page = intent.getIntExtra("page",0);
        switch (page){
            case 1://传过来是dataName
                dataName = intent.getStringExtra("dataName");
                id = intent.getStringExtra("id");
                Log.e("传过来的品类id",id);
                query_service();
                break;
            case 2://传过来的问题数据
                money = intent.getStringExtra("money");
                serviceStatus = intent.getStringExtra("serviceStatus");
                serviceId = intent.getStringExtra("serviceId");
                queryPPid();
                break;
        }


    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_page_title);
        tv_title.setText("选择品牌");
        iv_back.setOnClickListener(this);
        //listView
         myListView = (MyListView) findViewById(R.id.lv_type_two);
         myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 switch (page){
                     case 1://品类id和品牌id传给型号选择页
                         // An empty stored token sends the user to log in instead of to model
                         // selection.
                         if (StringUtils.isEmpty(SPUtils.getInstance().getString("token"))){
                             startActivity(new Intent(Main2_Select_Type2.this,LoginActivity.class));
                         }else {
                             Intent intent = new Intent(Main2_Select_Type2.this, Main2_Select_CP_Type.class);
                             intent.putExtra("dataName", dataName);
                             // Both ids are parsed from strings: category "12" and brand "5"
                             // become `plid` 12 and `ppid` 5.
                             intent.putExtra("plid", Integer.valueOf(id));
                             intent.putExtra("ppid", Integer.valueOf(list.get(i).get("id")));
                             startActivity(intent);
                         }

                         break;
                     case 2:
                         Intent intent = new Intent(Main2_Select_Type2.this, DescriptionActivity.class);
                         // `id` 2 is passed here, while the model page passes 1 for the same
                         // target screen; the brand id goes on as the string `ppId`.
                         intent.putExtra("id", 2);
                         intent.putExtra("serviceStatus",serviceStatus);
                         intent.putExtra("serviceId",serviceId);
                         intent.putExtra("money",money);
                         intent.putExtra("ppId",list.get(i).get("id"));
                         startActivity(intent);
                         break;
                 }

             }
         });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void query_service(){
        // No request is made when the category id is the empty string.
        if (!"".equals(id)) {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                String jsonparam = String.valueOf(jsonObject);

                    OkHttpUtils.postString().tag(this)
                            .url("https://203.0.113.10:8088/web/queryBrandByCategory").id(QUERY_SERVICE)
                            .addHeader("token", token)
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(jsonparam)
                            .build().execute(new MyCallBack());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private void queryPPid() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            // Service id and status arrive as strings and are sent as JSON numbers.
            jsonObject.put("id", Integer.valueOf(serviceId));
            jsonObject.put("type",Integer.valueOf(serviceStatus));
            String jsonparam = String.valueOf(jsonObject);
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.10:8088/tOrder/queryServiceBrands").id(QUERY_BRAND_BY_SERVICE)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonparam)
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据解析回传
     */
    private void jiexi(String str, int id) {

        // Rows are only replaced when `httpCode` is 200 and `retCode` is 1; any other reply leaves
        // the list unchanged.
        try {
            JSONObject jsonObject = new JSONObject(str);
            int httpCode = jsonObject.getInt("httpCode");
            if (httpCode == 200) {
                int retCode = jsonObject.getInt("retCode");
                if (retCode == 1){
                    JSONArray jsonArray;
                    switch (id){
                        case QUERY_SERVICE:
                            jsonArray = jsonObject.getJSONArray("data");
                            // The brand-by-category branch starts a new list, while the service
                            // branch appends to the current one; each mode sends one query from
                            // `onCreate`, so both start from empty.
                            list = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String sortNo = object.getString("sortNo");
                                String name = object.getString("name");
                                String sortid = object.getString("id");
                                Map<String,String> map = new HashMap<>();
                                map.put("sortNo",sortNo);
                                map.put("name",name);
                                map.put("id",sortid);
                                list.add(map);
                            }
                            adapter = new ButtonAdapter(list,Main2_Select_Type2.this,2);
                            myListView.setAdapter(adapter);
                            break;
                        case QUERY_BRAND_BY_SERVICE:
                            jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String name = jsonObject1.getString("name");
                                int sortid = jsonObject1.getInt("id");
                                Map<String,String> map = new HashMap<>();
                                // "sortNo" is fixed at "0" because this reply's items are read
                                // without one; the int id is turned into a string so every map
                                // holds strings.
                                map.put("sortNo","0");
                                map.put("name",name);
                                map.put("id",sortid + "");
                                list.add(map);
                            }
                            // A new adapter is built on each parse, with the same third argument,
                            // 2, in both branches.
                            adapter = new ButtonAdapter(list,Main2_Select_Type2.this,2);
                            myListView.setAdapter(adapter);
                            break;
                    }

                }
            }if (httpCode == 801 || httpCode ==800){
                    if (!isTimeOUT){

                        startActivity(new Intent(this,LoginActivity.class));
                    }
                   isTimeOUT = true;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 接口回调
     */
    class MyCallBack extends MyStringCallback {

        /**
         * Runs `MyStringCallback`'s handling first, then passes the reply with its request id to
         * `jiexi`; failures are not overridden here.
         */
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            jiexi(response,id);

        }

    }
}
