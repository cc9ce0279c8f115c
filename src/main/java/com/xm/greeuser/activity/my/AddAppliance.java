/*
 * Runs a screen for adding a household appliance, where the user picks a category, a brand and a
 * model from bottom pickers, attaches photos and submits. Categories are fetched once on creation
 * (request id 10). Picking a category fetches its brands (id 2), and tapping the model row fetches
 * models for the chosen category and brand (id 3), which then opens the model picker. Saving
 * uploads each photo as Base64 (id 8), collects the returned URLs and, once every upload has
 * answered, submits the appliance (id 1). All responses go to one MyCallBack that branches on the
 * request id, so each id passed to .id(...) must match a case there.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.bean.ProvinceBean;
import com.xm.greeuser.util.EncodeUtils;
import com.xm.greeuser.util.GlideLoader;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加家电设备界面
 */

public class AddAppliance extends BaseActivity implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView tv_page_title;
    /**
     * 返回按钮
     */
    private ImageView iv_back;
    /**
     * 添加按钮
     */
    private ImageView iv_add;
    /**
     * 保存按钮
     */
    private Button bt_save;
    //设备品类选择
    private RelativeLayout rl_pinlei;
    //设备品牌选择
    private RelativeLayout rl_pinpai;
    //设备型号的选择
    private RelativeLayout rl_xinghao;
    private TextView tv_add_type,//型号
            tv_pinlei,//品类
            tv_pinpai;//品牌
    /**
     * Replaced on every getImgBase64 call, so it only holds the Base64 text of the most recently
     * read image.
     */
    private StringBuffer imgbuffer;
    private ImageConfig imageConfig;
    /**
     * Passed to the image picker configs and checked in onActivityResult, so only results from
     * this screen's picker update path.
     */
    public static final int REQUEST_CODE = 123;
    private LinearLayout llContainer;
    /**
     * URLs returned by image uploads (id 8). It is cleared on each save press, its size is
     * compared with path.size() to tell when every upload has answered, and getString joins it
     * into the "pic" field.
     */
    private ArrayList<String> imgRemotUrlList = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Brand options built from the id-2 response and cleared on each one. A non-empty list is what
     * onClick checks before opening the brand picker.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Category options filled from the id-10 response. They are appended without clearing, which
     * relies on that request being sent only once, from onCreate.
     */
    private ArrayList<ProvinceBean> options2Items = new ArrayList<>();
    /**
     * Model options, cleared and refilled on each id-3 response before the model picker opens.
     */
    private ArrayList<ProvinceBean> options3Items = new ArrayList<>();
    /**
     * Selected ids are kept as strings. An empty string means nothing has been picked yet, and
     * add() and onClick test for exactly that.
     */
    private String pinleiid = "";
    private String pinpaiid = "";
    private String xinghaoid = "";
    /**
     * Local image paths. They are replaced from the picker's config on save, or from the picker
     * result in onActivityResult.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Intermediate brand rows (sortNo, name, id), rebuilt on every id-2 response and then copied
     * into options1Items.
     */
    private List<Map<String, String>> list;
    /**
     * Reused by getString, which replaces it on each call.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Category rows from the id-10 response, appended and never cleared.
     */
    private List<Map<String, String>> pinleilist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appliance);
        initView();
        // Sent once, after the views are bound. Until its response arrives, options2Items is empty
        // and the category picker opens with no rows.
        queryServiceType();
    }

    /**
     * 查询服务类型
     */
    private void queryServiceType() {
        // The login token comes from shared preferences and is sent as a "token" header on every
        // request in this screen.
        String token = SPUtils.getInstance().getString("token");
        // Id 10 routes the response to the category branch of MyCallBack.
        OkHttpUtils.post().tag(this)
                .url("https://203.0.113.1:8088/web/queryCategoryList")
                .id(10)
                .addHeader("token", token)
                .build().execute(new MyCallBack());
    }

    /**
     * 提交添加家电选项
     */
    private void add() {
        // The three checks run in the order category, brand, model. The first empty id shows its
        // toast and returns, so no request is sent.
        if ("".equals(pinleiid)) {
            toast("请选择品类");
            return;
        }
        if ("".equals(pinpaiid)) {
            toast("请选择品牌");
            return;
        }
        if ("".equals(xinghaoid)) {
            toast("请选择型号");
            return;
        }
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("categoryId", pinleiid);
            object.put("brandId", pinpaiid);
            object.put("productId", xinghaoid);
            // "pic" is the comma-joined list of uploaded image URLs. With no images, getString
            // returns an empty buffer.
            object.put("pic", getString(imgRemotUrlList));
            String json = String.valueOf(object);
            // Id 1 routes the response to the add branch, which closes the screen when retCode is
            // 1.
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.1:8088/insertAppliance")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build().execute(new MyCallBack());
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
        tv_add_type = (TextView) findViewById(R.id.tv_add_type);
        tv_page_title.setText("添加家电");
        rl_pinlei = (RelativeLayout) findViewById(R.id.rl_pinlei);
        rl_pinlei.setOnClickListener(this);
        rl_pinpai = (RelativeLayout) findViewById(R.id.rl_pinpai);
        rl_pinpai.setOnClickListener(this);
        rl_xinghao = (RelativeLayout) findViewById(R.id.rl_xinghao);
        rl_xinghao.setOnClickListener(this);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_pinlei = (TextView) findViewById(R.id.tv_pinlei);
        tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in initView is dispatched here by its view id.
        switch (v.getId()) {
            case R.id.rl_pinlei://品类
                // Mode 2 stores the choice as the category and triggers the brand query.
                initOptionPicker(2, "选择品类", options2Items);
                break;
            case R.id.rl_pinpai://品牌
                // Brands exist only after a category was picked and its id-2 response arrived, so
                // an empty list means a category is still needed.
                if (options1Items.size() > 0) {
                    initOptionPicker(1, "选择品牌", options1Items);
                } else {
                    toast("请选择品类");
                }
                break;
            case R.id.rl_xinghao://型号
                // The model query needs both ids. The model picker is opened later, from the id-3
                // response, not here.
                if ("".equals(pinleiid)) {
                    toast("请先选择品类");
                } else if ("".equals(pinpaiid)) {
                    toast("请先选择品牌");
                } else {
                    Log.e("品类id", "" + pinleiid);
                    Log.e("品牌id", "" + pinpaiid);
                    queryproductById(pinleiid, pinpaiid);
                }
                break;
            case R.id.iv_add:
                moreimg();
                break;
            case R.id.bt_save:
                // The path list is taken from the image selector's current config, so it reflects
                // the photos chosen in the last opened picker.
                path = ImageSelector.getImageConfig().getPathList();
                // Clearing first makes the count check in the id-8 branch start from zero for this
                // save.
                imgRemotUrlList.clear();
                // With no photos, the appliance is submitted directly. UploadBaseimage then loops
                // zero times, so no upload is sent.
                if (path.size() == 0) {
                    add();
                }
                // With photos, add() is not called here. The id-8 branch calls it once the number
                // of URLs equals the number of paths.
                UploadBaseimage(path, 8, "jpg");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Builds a single-select picker config with camera support and the same request code, then
     * opens the picker.
     */
    private void single() {
        //自定义配置，有默认配置
        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                .titleBgColor(getResources().getColor(R.color.titleBlue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 设置单选
                .singleSelect()
                // 开启拍照功能
                .showCamera()
                .setContainer(llContainer)
                // 图片选择结果的回调码
                .requestCode(REQUEST_CODE)
                .build();
        ImageSelector.open(AddAppliance.this, imageConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回码验证
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // 获取选择结果
            path = data.getStringArrayListExtra("select_result");
        }
    }

    /**
     * 批量上传图片
     *
     * @param PathList 图片路径列表
     */
    private void UploadBaseimage(List<String> PathList, int requestId, String type) {
        // One request is sent per path, without waiting for earlier ones, all with id 8. The order
        // of imgRemotUrlList follows the order the responses arrive.
        for (int i = 0; i < PathList.size(); i++) {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                // The whole file is read into memory and placed Base64-encoded in the JSON body
                // under "file", with the extension passed as "type".
                object.put("file", getImgBase64(PathList.get(i)));
                object.put("type", type);
                String json = String.valueOf(object);
                OkHttpUtils.postString().tag(this)
                        .url("https://203.0.113.1:8088/apiUpload/baseimage")
                        .id(requestId)
                        .addHeader("token", token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json)
                        .build().execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取图片的Base64
     *
     * @param path 图片路径
     * @return Base64 字符串
     */
    private StringBuffer getImgBase64(String path) {
        // A fresh buffer per call means the object placed in one upload's JSON is not overwritten
        // by the next image.
        imgbuffer = new StringBuffer();
        String base64 = EncodeUtils.base64Encode2String(getBytes(path));
        imgbuffer.append(base64);
        return imgbuffer;
    }

    /**
     * Opens a multi-select picker for up to 9 images, with previews in llContainer. Passing the
     * current path as the preselected list keeps earlier choices selected when the picker is
     * reopened.
     */
    private void moreimg() {

        //自定义配置，有默认配置
        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                .titleBgColor(getResources().getColor(R.color.titleBlue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启多选
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(9)
                .setContainer(llContainer, 3, true)
                // 已选择的图片路径
                .pathList(path)
                // 拍照后存放的图片路径
                .filePath("/temp")
                .showCamera()
                // 请求码
                .requestCode(REQUEST_CODE)
                .build();
        ImageSelector.open(this, imageConfig);
    }

    /**
     * 底部弹框
     */
    private void initOptionPicker(final int id, String title, final ArrayList<ProvinceBean> options1Items) {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                switch (id) {
                    case 1://品牌
                        // options1 is the index of the chosen row. The picker has a single column
                        // because setPicker is given one list.
                        String pl = options1Items.get(options1).getPickerViewText();
                        tv_pinpai.setText(pl);
                        pinpaiid = "";
                        // The int id is turned into text for the request JSON, for example 42
                        // becomes "42".
                        pinpaiid = options1Items.get(options1).getId() + "";
                        tv_pinpai.setTextColor(getResources().getColor(R.color.black_gray));
                        break;
                    case 2://品类
                        // Case 2 reads the options2Items field directly. It matches the list
                        // onClick passes for this mode.
                        String pp = options2Items.get(options1).getPickerViewText();
                        pinleiid = "";
                        pinleiid = options2Items.get(options1).getId() + "";
                        Log.e("品类id", "" + pinleiid);
                        tv_pinlei.setText(pp);
                        // Choosing a category starts the brand query at once, so the brand picker
                        // has that category's brands after the id-2 response arrives.
                        queryPinPai(pinleiid);
                        tv_pinlei.setTextColor(getResources().getColor(R.color.black_gray));
                        break;
                    case 3://型号
                        String type = options3Items.get(options1).getPickerViewText();
                        // Once this is set, all three ids that add() requires are present.
                        xinghaoid = options3Items.get(options1).getId() + "";
                        tv_add_type.setText(type);
                        tv_add_type.setTextColor(getResources().getColor(R.color.black_gray));
                        break;
                }
            }
        }).setTitleText(title).setContentTextSize(18).setDividerColor(getResources().getColor(R.color.line_gray))
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE).setTitleBgColor(Color.WHITE)
                .setTitleColor(getResources().getColor(R.color.black_gray)).setTextColorCenter(getResources().getColor(R.color.black_gray))
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x66000000)
                .build();
        // Supplies the rows to the picker just before showing it, so every call builds and shows a
        // new picker with the current list.
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 查询品牌
     */
    private void queryPinPai(String id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // The body is {"id": categoryId}. Id 2 routes the brand list back to the brand branch.
            object.put("id", id);
            String json = String.valueOf(object);
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.1:8088/web/queryBrandByCategory")
                    .id(2)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询型号
     */
    private void queryproductById(String categoryId, String brandId) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // Both ids must be set, which onClick checks before calling. Id 3 routes the answer to
            // the model branch.
            object.put("categoryId", categoryId);
            object.put("brandId", brandId);
            String json = String.valueOf(object);
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.1:8088/web/queryproductById")
                    .id(3)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件的全部字节
     */
    private byte[] getBytes(String filePath) {
        // Stays null if the file cannot be opened or read. The exceptions are only printed.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            // The file is copied in chunks of up to 1000 bytes until read returns -1. For example,
            // a 2500-byte file might arrive as 1000, 1000 and 500 bytes.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Joins the items with commas and no trailing comma, for example ["a","b","c"] becomes
     * "a,b,c". An empty list yields an empty buffer.
     */
    private StringBuffer getString(List<String> path) {
        buffer = new StringBuffer();
        if (path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                buffer.append(path.get(i));
                if (i != path.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        return buffer;
    }

    /**
     * Handles every request on this screen. It first calls the base callback, then branches on the
     * request id the request was built with.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1://添加家电
                    try {
                        JSONObject object = new JSONObject(response);
                        // getInt throws JSONException when a key is missing. That is caught below
                        // and only printed, so the user sees nothing.
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        // Success needs httpCode 200 and retCode 1. It shows the server's retMsg
                        // and closes the screen, and any other code leaves the screen open with no
                        // message.
                        if (httpCode == 200) {
                            if (retCode == 1) {
                                String msg = object.getString("retMsg");
                                toast(msg);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://品牌
                    Log.e("品牌", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            // Every entry must have sortNo, name and id. A missing key aborts the
                            // whole parse, leaving options1Items as it was.
                            JSONArray array = object.getJSONArray("data");
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                String sortNo = object1.getString("sortNo");
                                String name = object1.getString("name");
                                String sid = object1.getString("id");
                                Map<String, String> map = new HashMap<>();
                                map.put("sortNo", sortNo);
                                map.put("name", name);
                                map.put("id", sid);
                                list.add(map);
                            }
                            //添加品牌

                            options1Items.clear();
                            for (int i = 0; i < list.size(); i++) {
                                // The id text must be numeric for Integer.valueOf. It throws
                                // NumberFormatException otherwise, which the JSONException handler
                                // below does not catch.
                                options1Items.add(new ProvinceBean(
                                        Integer.valueOf(list.get(i).get("id")), list.get(i).get("name"), list.get(i).get("id"), "其他"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://型号
                    Log.e("型号", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            toast("查询成功");
                            // Models are read from the "product" key, unlike the "data" key used
                            // for brands and categories.
                            JSONArray array = object.getJSONArray("product");
                            options3Items.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                String sid = object1.getString("id");
                                String model = object1.getString("model");
                                String modelName = object1.getString("modelName");
                                // The picker shows the model field, and modelName is stored as the
                                // fourth ProvinceBean argument.
                                options3Items.add(new ProvinceBean(
                                        Integer.valueOf(sid), model, sid, modelName));
                            }
                            // The picker opens only when the query returned at least one model.
                            if (options3Items.size() > 0) {
                                initOptionPicker(3, "选择型号", options3Items);
                            } else {
                                toast("型号无数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8://上传图片
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        if (httpCode == 200) {
                            if (retCode == 1) {
                                // A failed or rejected upload adds no URL, so the count never
                                // reaches path.size() and add() is not called for that save.
                                String fileUrl = object.getString("fileUrl");
                                imgRemotUrlList.add(fileUrl);
                                // Every upload has answered when the URL count equals the path
                                // count. For example, with 3 photos, the third success makes 3 ==
                                // 3, shows the toast and calls add().
                                if (imgRemotUrlList.size() == path.size()) {
                                    toast("图片全部上传成功");
                                    if (imgRemotUrlList.size() != 0) {
                                        //添加家电
                                        add();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10://品类
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            JSONArray array = object.getJSONArray("data");
                            // Each entry needs name and a numeric id, and both lists are appended
                            // in the same order.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                String name = object1.getString("name");
                                String sid = object1.getString("id");
                                Map<String, String> map = new HashMap<>();
                                map.put("name", name);
                                map.put("id", sid);
                                pinleilist.add(map);
                            }
                            for (int i = 0; i < pinleilist.size(); i++) {
                                options2Items.add(new ProvinceBean(
                                        Integer.valueOf(pinleilist.get(i).get("id")), pinleilist.get(i).get("name"), pinleilist.get(i).get("id"), "其他"));
                            }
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
            Log.e("添加家电", e + "");
            toast(e.toString());
        }
    }
}
