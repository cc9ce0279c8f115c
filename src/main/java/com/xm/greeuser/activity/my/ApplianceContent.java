/*
 * Shows one appliance record. onCreate reads the "id" extra and posts it to the server as an
 * integer. jiexi parses the reply into the text fields and a list of picture URLs. setGridViewData
 * gives those URLs to the grid adapter and copies them into arrayList, and tapping a grid item
 * opens MultiImgShowActivity on that list at the tapped position. jiexi writes to the views found
 * in initView, so the reply has to be handled after initView has run.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.GridViewImgAdapter;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceContent extends BaseActivity implements View.OnClickListener {


    private MyGridView gv_appliance_content;
    /**
     * Copy of the picture URLs passed to the image viewer as a string list extra. It is assigned
     * only when at least one picture came back.
     */
    private ArrayList arrayList;
    /**
     * Picture URLs from the latest reply, rebuilt on each call to jiexi.
     */
    private List<String> list;
    private ImageView iv_back;
    private TextView tv_page_title,item_type_name,item_type_type,item_type_date,item_type_buydate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appliance_content);
        String id = getIntent().getStringExtra("id");
        query(id);
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void query(String id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // The extra must be a decimal integer string; for example "42" is sent as the JSON
            // number 42.
            object.put("id",Integer.valueOf(id));
            String json = String.valueOf(object);
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/web/tCustomerApplianceDetail").id(1).addHeader("token",token).mediaType(MediaType.
                    parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("家电详情");
        item_type_name = (TextView) findViewById(R.id.item_type_name);
        item_type_type = (TextView) findViewById(R.id.item_type_type);
        item_type_date = (TextView) findViewById(R.id.item_type_date);
        item_type_buydate = (TextView) findViewById(R.id.item_type_buydate);
        gv_appliance_content = (MyGridView) findViewById(R.id.gv_appliance_content);
        gv_appliance_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (arrayList.size() > 0) {
                        Intent intent = new Intent(ApplianceContent.this,MultiImgShowActivity.class);
                        intent.putStringArrayListExtra("photos",arrayList);
                        // The tapped position is passed on, so the viewer opens on the same
                        // picture index as in the grid.
                        intent.putExtra("position",position);
                        startActivity(intent);
                    }
            }
        });
    }

    /**
     * Pictures come from the url field of each element in the top-level appliancePic array, and
     * the text comes from the data object. A missing key throws JSONException, which is printed;
     * views that had not yet been set keep their previous content.
     */
    private void jiexi(String response){
        list = new ArrayList<>();
        try {
            JSONObject object1 = new JSONObject(response);
            int httpCode = object1.getInt("httpCode");
            if(httpCode==200){
                JSONArray array = object1.getJSONArray("appliancePic");
                for(int i=0;i<array.length();i++){
                    JSONObject object12 = array.getJSONObject(i);
                    String url = object12.getString("url");
                    list.add(url);
                }
                // The grid is filled before data is read, so the pictures still appear if reading
                // data fails.
                setGridViewData();
                JSONObject data = object1.getJSONObject("data");
                if(data!=null) {
                    String installDate = data.getString("installDate");
                    String sellTime = data.getString("sellTime");
                    String brandName = data.getString("brandName");
                    String categoryName = data.getString("categoryName");
                    String internalModelName = data.getString("internalModelName");
                    // Values that StringUtils.isEmpty flags are shown as a blank string.
                    item_type_buydate.setText(StringUtils.isEmpty(sellTime)?"":sellTime);
                    item_type_date.setText(StringUtils.isEmpty(installDate)?"":installDate);
                    // Brand and category are joined: brand A and category B display as "A | B".
                    item_type_name.setText(brandName+" | "+categoryName);
                    item_type_type.setText(StringUtils.isEmpty(internalModelName)?"":internalModelName);
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGridViewData() {
        // A new adapter is built on every call instead of updating an existing one.
        GridViewImgAdapter adpter = new GridViewImgAdapter(list,this);
        gv_appliance_content.setAdapter(adpter);
        if(list.size()>0){
            arrayList = new ArrayList();
            for(int i=0;i<list.size();i++) {
                arrayList.add(list.get(i));
            }
        }
    }

    /**
     * Plain holder pairing a drawable id with a label and a show flag. The constructor takes its
     * arguments in the order name, pic, show.
     */
    public static class Grid{
        public int pic;
        public String text;
        public boolean isshow;

        public Grid(String name, int pic,boolean show) {
            this.pic = pic;
            this.text = name;
            this.isshow = show;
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

    /**
     * Sends reply id 1, the detail query, to jiexi, and logs every response and error under one
     * tag.
     */
    class MyCallBack extends  BaseActivity.MyStringCallback{
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("家电详情",response);
            switch (id){
                case 1:
                    jiexi(response);
                    break;
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            Log.e("家电详情",""+e+id);
        }
    }
}
