/*
 * Shows the user's "my" page: name, avatar, wallet balance, app version and rows leading to
 * profile, wallet, service, appliance, card, address, advice and message screens. Most rows go
 * through isNeedLogin, which opens the login screen and blocks navigation when no token is stored.
 * Four OkHttp requests send the stored token as a header and share MyCallBack, which acts only on
 * success codes and branches on the request id: 1 for profile, 10 for balance, 6 for the version
 * check and 8 for logout. A newer version can start DownLoadTask, which saves the APK with a
 * progress dialog and hands it to the installer only when its signature matches the installed app.
 */
package com.xm.greeuser.activity.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.my.About_Me_Activity;
import com.xm.greeuser.activity.my.DbarcodeActivity;
import com.xm.greeuser.activity.my.MyAddress;
import com.xm.greeuser.activity.my.MyAdviceActivity;
import com.xm.greeuser.activity.my.MyAppliance;
import com.xm.greeuser.activity.my.MyBankCard;
import com.xm.greeuser.activity.my.MyMessage;
import com.xm.greeuser.activity.my.OrderingServiceActivity;
import com.xm.greeuser.activity.my.QianBao;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.bean.VersionBean;
import com.xm.greeuser.util.DeviceUtils;
import com.xm.greeuser.util.GlideCircleTransform;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView wallet_user_image, iv_erweima;
    private TextView login, money, tvversion;
    private RelativeLayout rl_service_progress, rl_appliance, rl_bankcard, rl_address, rl_jianyi, rl_message, rl_exit,
            chongzhi, rl_service, rl_version,rl_erweima;
    private LinearLayout ll_my_login;
    private Button bt_pay;
    private long exitTime = 0;
    /**
     * Set after the first 800/801 response while a token exists, so later expired responses from
     * this activity instance do not open the login screen again.
     */
    private boolean isTimeOUT = false;
    private Gson gson;
    private GsonBuilder builder;
    /**
     * Created in DownLoadTask.onPreExecute, advanced while bytes arrive, and dismissed in
     * onPostExecute; it is shared through the outer activity.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onPause() {
        super.onPause();
        toastStop();
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        ImmersionBar.with(this).init();
        builder = new GsonBuilder();
        gson = builder.create();
        initView();
        // Both requests are asynchronous; their results fill the name, avatar and balance views
        // later in MyCallBack under ids 1 and 10.
        queryCustomer();
        query();
        // An empty stored token means no one is logged in, so the logout row is hidden.
        if ("".equals(SPUtils.getInstance().getString("token", ""))) {
            rl_exit.setVisibility(View.GONE);
        } else {
            rl_exit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询用户信息
     */
    private void queryCustomer() {
        String token = SPUtils.getInstance().getString("token");
        // The request id 1 is what MyCallBack.onResponse switches on to treat the body as profile
        // data.
        OkHttpUtils.post()
                .tag(this)
                .url("https://203.0.113.1:8088/customer/queryCustomer")
                .id(1)
                .addHeader("token", token)
                .build()
                .execute(new MyCallBack());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again whenever the screen becomes visible, so profile
        // and balance are refetched each time the user returns here.
        queryCustomer();
        query();
        if ("".equals(SPUtils.getInstance().getString("token", ""))) {
            rl_exit.setVisibility(View.GONE);
        } else {
            rl_exit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {
        login = (TextView) findViewById(R.id.login);
        money = (TextView) findViewById(R.id.money);
        tvversion = (TextView) findViewById(R.id.tvversion);
        // Placeholder shown until the balance response (id 10) replaces it.
        money.setText("￥0.00");
        tvversion.setText(DeviceUtils.getVersionName(this));

        ll_my_login = (LinearLayout) findViewById(R.id.ll_my_login);
        ll_my_login.setOnClickListener(this);

        login.setOnClickListener(this);

        money.setOnClickListener(this);

        chongzhi = (RelativeLayout) findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);

        rl_service_progress = (RelativeLayout) findViewById(R.id.rl_service_progress);
        rl_service_progress.setOnClickListener(this);

        rl_appliance = (RelativeLayout) findViewById(R.id.rl_appliance);
        rl_appliance.setOnClickListener(this);

        rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        rl_bankcard.setOnClickListener(this);

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);

        rl_jianyi = (RelativeLayout) findViewById(R.id.rl_jianyi);
        rl_jianyi.setOnClickListener(this);

        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        rl_message.setOnClickListener(this);

        rl_exit.setOnClickListener(this);

        wallet_user_image = (ImageView) findViewById(R.id.wallet_user_image);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        wallet_user_image.setOnClickListener(this);

        bt_pay = (Button) findViewById(R.id.bt_pay);
        bt_pay.setOnClickListener(this);

        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_service.setOnClickListener(this);

        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        rl_version.setOnClickListener(this);

        rl_erweima = (RelativeLayout) findViewById(R.id.rl_erweima);
        rl_erweima.setOnClickListener(this);
    }

    /**
     * 实现UI操作监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_user_image://用户头像
                // isNeedLogin already starts LoginActivity when it returns true, so nothing more
                // is done on this branch.
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, About_Me_Activity.class));
                }
                break;
            case R.id.login:
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, About_Me_Activity.class));
                }
                break;
            case R.id.rl_erweima:   //进入我的二维码
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, DbarcodeActivity.class));
                }
                break;
            // Tapping the balance text or the recharge row both open the wallet screen.
            case R.id.money:
            case R.id.chongzhi:
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, QianBao.class));
                }
                break;
            case R.id.bt_pay:
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, QianBao.class));
                }
                break;
            case R.id.rl_service_progress://进入服务进度
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, Service_progress.class));
                }
                break;
            case R.id.rl_service://进入预约服务记录
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, OrderingServiceActivity.class));
                }
                break;
            case R.id.rl_appliance:
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, MyAppliance.class));
                }
                break;
            case R.id.rl_bankcard:
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, MyBankCard.class));
                }
                break;
            case R.id.rl_address:
                if (!isNeedLogin()) {
                    startActivity(new Intent(MyActivity.this, MyAddress.class));
                }
                break;
            case R.id.rl_jianyi:
                // The advice and message rows open without a login check.
                startActivity(new Intent(MyActivity.this, MyAdviceActivity.class));
                break;
            case R.id.rl_message:
                startActivity(new Intent(MyActivity.this, MyMessage.class));
                break;
            case R.id.rl_version:
                // Only sends the request; the dialog or the "already latest" toast comes from the
                // id 6 branch of MyCallBack.
                updateSysVersion();
                break;
            case R.id.rl_exit:
                //退出通知
                logout();
                // Must run before the clear below, because it reads "token" and "YmToken" from
                // SPUtils and those values are wiped by clear().
                logoutYouMeng();
                SPUtils.getInstance().clear();
                // The stored version name is written back after the wipe so it survives logout.
                SPUtils.getInstance().put("version", DeviceUtils.getVersionName(this));
                startActivity(new Intent(MyActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logoutYouMeng() {
        // JSONObject.put declares JSONException, so the request body is built inside this try.
        try {
            String token = SPUtils.getInstance().getString("token");
            String deviceToken = SPUtils.getInstance().getString("YmToken");
            JSONObject jsonObject = new JSONObject();
            // Body sent is a JSON object with one key, deviceToken, holding the stored "YmToken"
            // value.
            jsonObject.put("deviceToken", deviceToken);
            String s = String.valueOf(jsonObject);
            OkHttpUtils.postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/web/logout")
                    .id(8)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取版本更新信息
     */
    private void updateSysVersion() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            // Body is {"busType":1}; the reply is handled under id 6.
            jsonObject.put("busType", 1);
            String s = String.valueOf(jsonObject);
            OkHttpUtils.postString()
                    .tag(this)
                    .url("https://203.0.113.1:8088/web/updateSysVersion")
                    .id(6)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for all four requests; it calls the BaseActivity callback first, then parses
     * the body and dispatches on the request id.
     */
    class MyCallBack extends BaseActivity.MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("log", response);
            try {
                JSONObject json = new JSONObject(response);
                int httpCode = json.getInt("httpCode");
                if (httpCode == 200) {
                    int retCode = json.getInt("retCode");
                    // retCode 1 means success; any other value shows the server's retMsg as a
                    // toast.
                    if (retCode == 1) {
                        switch (id) {
                            case 1://用户信息
                                // Each getString throws JSONException when a key is absent; the
                                // catch below then skips storing and every view update for this
                                // response.
                                JSONObject object = json.getJSONObject("data");
                                String qq = object.getString("qqId");
                                String email = object.getString("email");
                                String name = object.getString("name");
                                String remoteUrl = object.getString("remoteUrl");
                                String wechat = object.getString("wxId");
                                String wb = object.getString("wbId");
                                String phone = object.getString("mobileNumber");
                                String idNumber = object.getString("idNumber");
                                //存储用户信息
                                SPUtils.getInstance().put("name", name);
                                SPUtils.getInstance().put("mobileNumber", phone);
                                SPUtils.getInstance().put("IdNumber", idNumber);
                                SPUtils.getInstance().put("imgUrl", remoteUrl);
                                // Avatar is cropped to a circle and replaced by the touxiang
                                // drawable if loading fails.
                                Glide.with(MyActivity.this)
                                        .load(remoteUrl)
                                        .transform(new GlideCircleTransform(MyActivity.this))
                                        .crossFade()
                                        .error(R.drawable.touxiang)
                                        .into(wallet_user_image);
                                login.setText(name);
                                break;
                            case 6: //版本更新
                                if (retCode == 1) {
                                    String data = json.getString("data");
                                    // The "data" string is parsed with the Gson instance made in
                                    // onCreate into a VersionBean holding versionName,
                                    // versionContent and versionPath.
                                    final VersionBean versionbean = gson.fromJson(data, VersionBean.class);
                                    if (versionbean != null) {
                                        if (versionbean != null) {
                                            // Any difference in version name shows the dialog, not
                                            // only a higher one: server "1.1" against installed
                                            // "1.2" still offers a download.
                                            if (!versionbean.versionName.equals(DeviceUtils.getVersionName(MyActivity.this))) {
                                                AlertDialog alertDialog = new AlertDialog.Builder(MyActivity.this)
                                                        .setTitle("发现新版本")
                                                        .setCancelable(false)
                                                        .setMessage("更新内容：" + "\n" + versionbean.versionContent)
                                                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                new DownLoadTask().execute(versionbean.versionPath);
                                                            }
                                                        })
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                toast("当前已是最新版本");
                                            }

                                        }
                                    }
                                }
                                break;
                            case 8: // 退出成功
                                toast("退出成功");
                                break;
                            case 10:
                                JSONObject jsonobject = json.getJSONObject("data");
                                // Shown through Double's string form, so 12.5 displays as "￥12.5",
                                // not "￥12.50".
                                Double balance = jsonobject.getDouble("balance");
                                money.setText("￥" + balance + "");
                                break;
                        }
                    } else {
                        toast(json.get("retMsg") + "");
                    }
                }
                // Checked separately from the 200 branch; 800 or 801 opens login only if a token
                // is stored and isTimeOUT is still false.
                if ((httpCode == 801) || (httpCode == 800)) {
                    if (!StringUtils.isEmpty(SPUtils.getInstance().getString("token"))) { //判断是否拥有令牌
                        if (!isTimeOUT) {
                            startActivity(new Intent(MyActivity.this, LoginActivity.class));
                        }
                        isTimeOUT = true;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            Log.e("我的", e.toString() + "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pressed twice within 3000 ms exits: a press at t shows the toast and sets exitTime
        // to t, and a second press at t+2000 finds a gap of 2000 ≤ 3000, so it finishes and calls
        // System.exit(0). A second press after more than 3000 ms only restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                toast("再按一次后退键退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 下载新版本
     */
    class DownLoadTask extends AsyncTask<String, Integer, File> {
        /**
         * mCount is the running total of bytes written; filemax is the Content-Length that the
         * progress percentage is taken against.
         */
        int mCount = 0;
        int filemax;

        @Override
        protected File doInBackground(String... params) {
            String path = params[0];
            OutputStream out = null;
            InputStream in = null;
            HttpURLConnection conn = null;
            File apkFile = null;
            try {
                String name = DeviceUtils.apkName;
                // mkdir creates only the last directory level of DeviceUtils.filepath.
                File file = new File(DeviceUtils.filepath);
                if (!file.exists()) {
                    file.mkdir();
                }
                apkFile = new File(name);
                // Any earlier APK at this path is deleted first, so each download starts from an
                // empty file.
                if (apkFile.exists() && apkFile.isFile()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                in = conn.getInputStream();
                filemax = conn.getContentLength();
                out = new FileOutputStream(apkFile);

                // Copies the stream in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    mCount += len;
                    // Progress is an integer percent: 2,000,000 of 4,000,000 bytes gives 2,000,000
                    // * 100 / 4,000,000 = 50.
                    progressDialog.setProgress(mCount * 100 / filemax);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The file is returned whether or not the copy finished, and onPostExecute decides by
            // signature whether it is installed.
            return apkFile;
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                progressDialog.dismiss();
                // An APK whose signature or package differs from the installed app is deleted and
                // not offered for install.
                if (file != null && !hasSameSignature(file)) {
                    file.delete();
                    toast("安装包校验失败");
                } else if (file != null) {
                    // Opens the system installer on the file URI; FLAG_ACTIVITY_NEW_TASK starts it
                    // as its own task.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                    // Stored preferences are cleared once the installer is launched.
                    SPUtils.getInstance().clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressDialog = new ProgressDialog(MyActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Max of 100 matches the percentage computed in doInBackground.
                progressDialog.setMax(100);  //刻度的最大值
                progressDialog.setProgress(0);
                progressDialog.setIndeterminate(false);  //设置进度条是否是不明确。true为模糊进度条，false为精确进度条
                progressDialog.setTitle("程序更新下载");
                progressDialog.setMessage("正在下载，请稍后……");
                progressDialog.setCancelable(true);

                progressDialog.show();
                progressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询余额
     */
    private void query(){
        // Balance request; the reply's data.balance is written to the money view under id 10.
        String token =SPUtils.getInstance().getString("token");
        OkHttpUtils.post()
                .tag(this)
                .url("https://203.0.113.1:8088/customerPrice/queryBalanceById")
                .id(10)
                .addHeader("token",token)
                .build()
                .execute(new MyCallBack());

    }

    /**
     * Reads the downloaded archive's package info with signatures and returns false if it cannot
     * be parsed, carries no signatures, or has a different package name. Otherwise it compares its
     * signatures with the installed app's; Arrays.equals is element by element, so both count and
     * order must match.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true and opens LoginActivity when the stored token is empty; callers then skip their
     * own navigation.
     */
    private boolean isNeedLogin() {
        if ("".equals(SPUtils.getInstance().getString("token", ""))) {
            startActivity(new Intent(MyActivity.this, LoginActivity.class));
            return true;
        }
        return false;
    }
}
