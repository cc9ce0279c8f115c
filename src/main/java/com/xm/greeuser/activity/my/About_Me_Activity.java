/*
 * Shows and edits the user's profile: nickname, phone number and avatar, with links to the
 * phone-change and account-binding screens. Values cached in SPUtils are shown first, and then
 * every onStart asks the server again. The first successful reply fills the editable name and
 * avatar, and later replies only refresh the phone. A picked image is shown at once and uploaded
 * as base64 JSON, and the returned URL is held in remoteUrl until save posts it with the name. All
 * three requests share one callback, which tells them apart by request id 1, 2 or 3.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.EncodeUtils;
import com.xm.greeuser.util.GlideLoader;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、手机号、账号绑定
 */
public class About_Me_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the image selector and matched in onActivityResult to recognise the selector's
     * result.
     */
    public static final int REQUEST_CODE = 123;
    private ImageView iv_back, iv_touxiang;
    private TextView tv_page_title, tv_phone;
    private EditText ed_name;
    private RelativeLayout rl_touxiang, rl_phone, rl_binding;
    private Button bt_save;
    //头像地址
    private String remoteUrl;
    /**
     * Set by the first successful profile query. Because the query runs on every onStart, this
     * keeps later replies from overwriting a nickname being edited or an avatar just uploaded.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ImmersionBar.with(this).init();
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("个人资料");
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ed_name = (EditText) findViewById(R.id.ed_name);
        rl_touxiang = (RelativeLayout) findViewById(R.id.rl_touxiang);
        rl_touxiang.setOnClickListener(this);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        rl_binding = (RelativeLayout) findViewById(R.id.rl_binding);
        rl_binding.setOnClickListener(this);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
        //先显示本地保存的资料
        ed_name.setText(SPUtils.getInstance().getString("name"));
        tv_phone.setText(SPUtils.getInstance().getString("mobileNumber"));
        // remoteUrl starts as the cached avatar URL, so saving without picking a new image sends
        // the current one back.
        remoteUrl = SPUtils.getInstance().getString("imgUrl");
        showAvatar(remoteUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including the return from the phone-change and binding screens,
        // so the phone number shown stays current.
        queryCustomer();
    }

    private void showAvatar(String url) {
        // Both remote URLs and local file paths come through here. If loading fails, the bundled
        // default avatar is shown.
        Glide.with(this).load(url).error(R.drawable.touxiang).into(iv_touxiang);
    }

    /**
     * 查询用户信息
     */
    private void queryCustomer() {
        String token = SPUtils.getInstance().getString("token");
        // Request id 1 routes the reply to the user-info branch of MyCallBack.
        OkHttpUtils.post().tag(this)
                .url("https://203.0.113.10:8088/customer/queryCustomer")
                .id(1)
                .addHeader("token", token)
                .build().execute(new MyCallBack());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_touxiang:
                // The picker is set to single selection with a camera option. Its result comes
                // back through onActivityResult under REQUEST_CODE.
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                        .titleBgColor(getResources().getColor(R.color.titleBlue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .showCamera()
                        .requestCode(REQUEST_CODE)
                        .build();
                ImageSelector.open(this, imageConfig);
                break;
            case R.id.rl_phone:
                startActivity(new Intent(this, UpdateTellActivity.class));
                break;
            case R.id.rl_binding:
                startActivity(new Intent(this, BindingThirdActivity.class));
                break;
            case R.id.bt_save:
                save();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The selector returns the chosen paths under "select_result". With single selection,
            // only the first path is used.
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && path.size() > 0) {
                // The local image is shown before the upload replies. remoteUrl keeps the old URL
                // until the reply with id 2 replaces it.
                showAvatar(path.get(0));
                upload(path.get(0));
            }
        }
    }

    /**
     * 上传头像
     */
    private void upload(String path) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            // The whole file is read into memory and base64 encoded. If reading fails, getBytes
            // returns an empty array, so an empty file string is sent.
            object.put("file", EncodeUtils.base64Encode2String(getBytes(path)));
            object.put("type", "jpg");
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.10:8088/apiUpload/baseimage")
                    .id(2)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(String.valueOf(object))
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1 and collects them in a growing
     * buffer. On IOException it logs the error and returns an empty array, not null.
     */
    private byte[] getBytes(String path) {
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * 保存昵称和头像
     */
    private void save() {
        String name = ed_name.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces counts as empty.
        if ("".equals(name)) {
            toast("昵称不能为空");
            return;
        }
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject object = new JSONObject();
            object.put("name", name);
            // Sends whatever remoteUrl holds at this moment. If an avatar upload has not replied
            // yet, the previous URL is the one sent.
            object.put("remoteUrl", remoteUrl);
            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.10:8088/customer/updateCustomer")
                    .id(3)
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
                // getInt throws when httpCode is missing, which lands in the catch. A code other
                // than 200 is dropped without a message. A retCode other than 1 shows the server's
                // retMsg instead.
                if (object.getInt("httpCode") != 200) {
                    return;
                }
                if (object.optInt("retCode") != 1) {
                    toast(object.optString("retMsg"));
                    return;
                }
                switch (id) {
                    case 1://用户信息
                        JSONObject data = object.getJSONObject("data");
                        String phone = data.optString("mobileNumber");
                        tv_phone.setText(phone);
                        // The phone is cached on every query. DbarcodeActivity builds its QR code
                        // from this same "mobileNumber" key.
                        SPUtils.getInstance().put("mobileNumber", phone);
                        //仅首次覆盖正在编辑的昵称和头像
                        if (!loaded) {
                            loaded = true;
                            ed_name.setText(data.optString("name"));
                            remoteUrl = data.optString("remoteUrl");
                            showAvatar(remoteUrl);
                        }
                        break;
                    case 2://上传头像
                        // getString throws when fileUrl is missing. In that case remoteUrl keeps
                        // its previous value and no success toast appears.
                        remoteUrl = object.getString("fileUrl");
                        toast("头像上传成功");
                        break;
                    case 3://保存资料
                        // The local cache changes only after the server confirms the save, so the
                        // values shown on the next visit match what was saved.
                        SPUtils.getInstance().put("name", ed_name.getText().toString().trim());
                        SPUtils.getInstance().put("imgUrl", remoteUrl);
                        toast("保存成功");
                        finish();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
