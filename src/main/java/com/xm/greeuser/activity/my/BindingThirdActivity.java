/*
 * Shows which third-party accounts the user has bound and starts a new binding for WEIXIN, SINA,
 * QQ or email. The four-row `data` list backs the ListView; its positions 0 to 3 stand for bind
 * types "1" to "4", and `MyCallBack` and the click handlers both depend on that order. On every
 * `onStart`, `query` fetches the bound list, and `MyCallBack` marks the matching rows as bound.
 * Choosing a social row runs UMShareAPI authorization through `authListener`, whose `onComplete`
 * posts the returned account id via `bingding`. A successful bind calls `query` again, while the
 * email row opens `EmailBindingActivity` instead.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.adapter.BindingAdapter;
import com.xm.greeuser.bean.BinDingBean;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingThirdActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_page_title;
    private ImageView iv_back;
    private TextView tv_binding_qq;
    private TextView tv_binding_weibo;
    private TextView tv_binding_weixin;
    private TextView tv_binding_email;
    private RelativeLayout rl_binding_qq;
    private RelativeLayout rl_binding_weibo;
    private RelativeLayout rl_binding_weixin;
    private RelativeLayout rl_binding_email;
    private ListView lv_binding;
    /**
     * One listener serves every authorization started from the rows or the list, and the SDK also
     * delivers restored results to it after the activity is recreated.
     */
    private UMAuthListener authListener;

    /**
     * Filled once in `initView` with four rows; a row's index is its bind type minus one, which is
     * how the server reply is mapped back to rows.
     */
    private ArrayList<BinDingBean> data = new ArrayList<>();
    private BindingAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, not just on creation, so returning from `EmailBindingActivity` or
        // from an authorization screen refreshes the bound states.
        query();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bin_ding_third);
        initView();
        // Created after `initView` but before `fetchAuthResultWithBundle`, which may call it
        // straight away with a restored result.
        authListener = new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // A callback can begin while a dialog is already showing; the check keeps a second
                // non-cancelable dialog from stacking on top.
                if (!isShowingCus()) {
                    showDialogUnCancle();
                }
            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                dismissProgressDialog();
                // Each platform returns its id under a different key, and each maps to the
                // server's bind type: WEIXIN "unionid" to 1, SINA "uid" to 2, QQ "openid" to 3.
                // Any other platform is ignored.
                switch (platform) {

                    case WEIXIN:
                        String weixin = data.get("unionid"); // 微信uid
                        bingding(1, weixin);
                        Log.e("weixin", "-----" + weixin);
                        break;

                    case SINA:
                        String sina = data.get("uid"); // 微博uid
                        bingding(2, sina);
                        Log.e("sina", "-----" + sina);
                        break;

                    case QQ:
                        String qq = data.get("openid"); // QQuid
                        bingding(3, qq);
                        Log.e("qq", "-----" + qq);
                        break;

                }
            }


            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.e("error", platform.toString() + "-----" + t.toString());
                dismissProgressDialog();
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissProgressDialog();
            }
        };
        // Passes the saved state so the SDK can hand a result that finished while the activity was
        // destroyed to `authListener`.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, authListener);
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("绑定", "" + response);
            // The request id tells the replies apart: 1 is the bound-list query from `query` and 6
            // is the bind result from `bingding`.
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        // A reply whose httpCode is not 200 is dropped with no message. Only a 200
                        // reply goes on to check retCode.
                        if (httpCode == 200) {
                            int retCode = jsonObject.getInt("retCode");
                            if (retCode == 1) {
                                Gson gson = new Gson();
                                String data1 = jsonObject.optString("data");
                                // The "data" string is a JSON array of bind records parsed through
                                // Gson; only each record's `thirdType` is read.
                                ArrayList<BinDingBean> list = gson.fromJson(data1, new TypeToken<List<BinDingBean>>() {
                                }.getType());
                                for (int i = 0; i < list.size(); i++) {
                                    BinDingBean bean = list.get(i);
                                    // The text "已绑定" (bound) is written into the row at index
                                    // thirdType minus one. For example, a reply of
                                    // [{"thirdType":"3"}] marks `data.get(2)`, the QQ row. Unknown
                                    // types change nothing.
                                    switch (bean.thirdType) {
                                        case "1":
                                            data.get(0).openId = "已绑定";
                                            break;

                                        case "2":
                                            data.get(1).openId = "已绑定";
                                            break;

                                        case "3":
                                            data.get(2).openId = "已绑定";
                                            break;

                                        case "4":
                                            data.get(3).openId = "已绑定";
                                            break;
                                    }

                                }
                                // The rows are changed in place inside the adapter's own list, so
                                // a notify is enough to redraw them.
                                adapter.notifyDataSetChanged();

                            } else {
                                // Shows the server's message when the list query is rejected.
                                String s = jsonObject.getString("retMsg");
                                toast(s);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        // Both codes must indicate success. Re-querying then redraws the row,
                        // because the bind reply itself carries no list.
                        if (httpCode == 200 && retCode == 1) {
                            toast("绑定成功");
                            query();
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
        }

    }

    @Override
    protected int load() {
        return 0;
    }

    public void setData(ArrayList<BinDingBean> data) {
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("第三方绑定");

        tv_binding_qq = (TextView) findViewById(R.id.tv_binding_qq);
        rl_binding_qq = (RelativeLayout) findViewById(R.id.rl_binding_qq);
        rl_binding_qq.setOnClickListener(this);

        tv_binding_weibo = (TextView) findViewById(R.id.tv_binding_weibo);
        rl_binding_weibo = (RelativeLayout) findViewById(R.id.rl_binding_weibo);
        rl_binding_weibo.setOnClickListener(this);

        tv_binding_weixin = (TextView) findViewById(R.id.tv_binding_weixin);
        rl_binding_weixin = (RelativeLayout) findViewById(R.id.rl_binding_weixin);
        rl_binding_weixin.setOnClickListener(this);

        tv_binding_email = (TextView) findViewById(R.id.tv_binding_email);
        rl_binding_email = (RelativeLayout) findViewById(R.id.rl_binding_email);
        rl_binding_email.setOnClickListener(this);

        lv_binding = (ListView) findViewById(R.id.lv_binding);

        // The order fixes the row positions used in `onItemClick` and in the reply mapping. Each
        // row starts as "未绑定" (unbound) until a query marks it.
        data.add(new BinDingBean("1", "微信号", "未绑定"));
        data.add(new BinDingBean("2", "新浪微博", "未绑定"));
        data.add(new BinDingBean("3", "QQ", "未绑定"));
        data.add(new BinDingBean("4", "邮箱", "未绑定"));

        adapter = new BindingAdapter(this, data);
        lv_binding.setAdapter(adapter);
        lv_binding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The positions follow the `data` order: 0 WEIXIN, 1 SINA, 2 QQ, 3 email. Email
                // needs no SDK authorization, so it opens its own screen.
                switch (i) {
                    case 0:
                        UMShareAPI.get(BindingThirdActivity.this).doOauthVerify(BindingThirdActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        break;
                    case 1:
                        UMShareAPI.get(BindingThirdActivity.this).doOauthVerify(BindingThirdActivity.this, SHARE_MEDIA.SINA, authListener);
                        break;
                    case 2:
                        UMShareAPI.get(BindingThirdActivity.this).doOauthVerify(BindingThirdActivity.this, SHARE_MEDIA.QQ, authListener);
                        break;
                    case 3:
                        startActivity(new Intent(BindingThirdActivity.this, EmailBindingActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each standalone row does the same thing as the matching list position, so both entry
        // points lead to the same flow.
        switch (v.getId()) {
            case R.id.rl_binding_qq:
                UMShareAPI.get(BindingThirdActivity.this).doOauthVerify(BindingThirdActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.rl_binding_weibo:
                UMShareAPI.get(BindingThirdActivity.this).doOauthVerify(BindingThirdActivity.this, SHARE_MEDIA.SINA, authListener);
                break;
            case R.id.rl_binding_weixin:
                UMShareAPI.get(BindingThirdActivity.this).doOauthVerify(BindingThirdActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.rl_binding_email:
                startActivity(new Intent(this, EmailBindingActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void query() {
        // The saved login token goes in a header; the query id 1 routes the reply to the list
        // branch of `MyCallBack`.
        String token = SPUtils.getInstance().getString("token");
        OkHttpUtils.post().tag(this).url("https://203.0.113.10:8088/bind/thirdPaytyBindList").id(1).
                addHeader("token", token).build().execute(new MyCallBack());
    }

    private void bingding(int id, String openId) {
        String token = SPUtils.getInstance().getString("token");
        // Besides the account id and bind type, the bind request also carries the device token
        // saved under "YmToken".
        String deviceToken = SPUtils.getInstance().getString("YmToken");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openId", openId);
            // `id` here is the bind type (1 to 3) chosen in `onComplete`, not the request id. The
            // request id is fixed at 6 so the reply reaches the bind-result branch.
            jsonObject.put("thirdType", id);
            jsonObject.put("deviceToken", deviceToken);
            String json = String.valueOf(jsonObject);
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/bind/thirdPayty").id(6).
                    addHeader("token", token).
                    mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Authorization screens return through the activity result, and the SDK needs it forwarded
        // to fire `authListener`.
        UMShareAPI.get(BindingThirdActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity once it is gone.
        UMShareAPI.get(BindingThirdActivity.this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the SDK save an authorization in progress, which `fetchAuthResultWithBundle` picks
        // up in `onCreate`.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
