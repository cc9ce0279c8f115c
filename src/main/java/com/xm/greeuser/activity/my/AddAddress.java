/*
 * Adds a new address or edits an existing one, chosen by the "page" extra: 1 means edit, and any
 * other value means add. The province list is fetched at start. Picking a province requests its
 * cities, and picking a city requests its districts; each reply opens the next picker level, so
 * the region is built province, city, then area. Save checks the fields and posts to the add or
 * update endpoint. One callback routes the replies by request id: 1 provinces, 2 cities, 3
 * districts, 4 save.
 */
package com.xm.greeuser.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.bean.Province;
import com.xm.greeuser.bean.ProvinceBean;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增(page=2)或修改(page=1)常用地址
 */
public class AddAddress extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title, tv_area;
    private RelativeLayout rl_area;
    private EditText ed_street;
    private Button bt_save;
    /**
     * 1 in edit mode; any other value means add mode.
     */
    private int page;
    /**
     * Kept as a raw Object from the extras and sent back as-is in the update request.
     */
    private Object id;
    //省、市、区
    private List<Province> provinceList = new ArrayList<>();
    /**
     * An empty string means that level is not chosen yet. Picking a higher level clears the levels
     * below it.
     */
    private String province = "", city = "", area = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ImmersionBar.with(this).init();
        // Falls back to add mode (2) when the extra is absent.
        page = getIntent().getIntExtra("page", 2);
        initView();
        getProvince();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_area = (TextView) findViewById(R.id.tv_area);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);
        ed_street = (EditText) findViewById(R.id.ed_street);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
        if (page == 1) {
            tv_page_title.setText("修改地址");
            tv_area.setText(getIntent().getStringExtra("address"));
            ed_street.setText(getIntent().getStringExtra("street"));
            // Extras are always present on this branch, because page could only be 1 if it was
            // read from them.
            id = getIntent().getExtras().get("id");
        } else {
            tv_page_title.setText("新增地址");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_area:
                // If the province list has not arrived yet, a tap asks for it again instead of
                // opening an empty picker. The picker then opens on the next tap.
                if (provinceList.size() > 0) {
                    showPicker(1, "选择省份", provinceList);
                } else {
                    getProvince();
                }
                break;
            case R.id.bt_save:
                save();
                break;
        }
    }

    /**
     * 查询省份
     */
    private void getProvince() {
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils.post().tag(this)
                .url("https://203.0.113.10:8088/web/getProvince")
                .id(1)
                .addHeader("token", token)
                .build().execute(new MyCallBack());
    }

    /**
     * 查询下级城市(id=2)或区县(id=3)
     */
    private void getChild(String url, String father, int id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("father", father);
            OkHttpUtils.postString().tag(this)
                    .url(url)
                    .id(id)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(String.valueOf(object))
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 省市区逐级选择
     */
    private void showPicker(final int level, String title, final List<Province> items) {
        // Each item's list position is used as its id, so the selected index maps straight back
        // into items.
        ArrayList<ProvinceBean> beans = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            beans.add(new ProvinceBean(i, items.get(i).getName(), items.get(i).getCode(), ""));
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first wheel is filled, so options1 alone carries the choice.
                Province p = items.get(options1);
                switch (level) {
                    case 1:
                        province = p.getName();
                        // Clearing the lower levels means save requires a new city and area after
                        // the province changes.
                        city = "";
                        area = "";
                        getChild("https://203.0.113.10:8088/web/getCity", p.getCode(), 2);
                        break;
                    case 2:
                        city = p.getName();
                        area = "";
                        getChild("https://203.0.113.10:8088/web/getArea", p.getCode(), 3);
                        break;
                    case 3:
                        area = p.getName();
                        break;
                }
                // Shows the chain chosen so far. After picking a province and a city, it shows the
                // two names joined, with area still empty.
                tv_area.setText(province + city + area);
            }
        }).setTitleText(title).setContentTextSize(18).build();
        pvOptions.setPicker(beans);
        pvOptions.show();
    }

    /**
     * 保存地址
     */
    private void save() {
        String street = ed_street.getText().toString().trim();
        //修改时可不重选地区
        if ("".equals(area) && (page != 1 || !"".equals(province))) {
            toast("请选择所在地区");
            return;
        }
        if ("".equals(street)) {
            toast("请输入详细地址");
            return;
        }
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // Region fields are sent only when the chain reached an area. Otherwise they are left
            // out of the request.
            if (!"".equals(area)) {
                object.put("province", province);
                object.put("city", city);
                object.put("area", area);
            }
            object.put("address", street);
            String url = "https://203.0.113.10:8088/customerAddress/addCustomerAddress";
            if (page == 1) {
                // The update endpoint also needs the record id received at start.
                object.put("id", id);
                url = "https://203.0.113.10:8088/customerAddress/updateCustomerAddress";
            }
            OkHttpUtils.postString().tag(this)
                    .url(url)
                    .id(4)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(String.valueOf(object))
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            try {
                JSONObject object = new JSONObject(response);
                if (object.getInt("httpCode") != 200) {
                    return;
                }
                if (object.optInt("retCode") != 1) {
                    toast(object.optString("retMsg"));
                    return;
                }
                // The save reply carries no list, so it returns here before the list parsing
                // below.
                if (id == 4) {
                    toast("保存成功");
                    finish();
                    return;
                }
                // optString gives "" when "data" is missing, and Gson returns null for empty
                // input. That null is replaced with an empty list.
                List<Province> result = new Gson().fromJson(object.optString("data"), new TypeToken<List<Province>>() {
                }.getType());
                if (result == null) {
                    result = new ArrayList<>();
                }
                if (id == 1) {
                    // Provinces are only stored here. The picker opens on the next tap of the area
                    // row.
                    provinceList = result;
                } else if (result.size() > 0) {
                    // The request id doubles as the picker level: 2 for cities and 3 for
                    // districts, matching the level switch in showPicker.
                    showPicker(id, id == 2 ? "选择城市" : "选择区县", result);
                } else {
                    // The chain stops here. area stays empty, so save will still ask for a region.
                    toast("暂无下级地区");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
