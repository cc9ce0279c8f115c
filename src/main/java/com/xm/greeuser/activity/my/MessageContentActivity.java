/*
 * Shows the detail of one message whose id comes from the launching intent. `query` posts that id
 * with receiver type 3, and `MyCallBack` fills in the content and send time, using the "工单消息"
 * heading when the returned receiver type is "3". The "look" view opens `LineItemActivity` for the
 * intent's order number and is hidden when there is none.
 */
package com.xm.greeuser.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main2.LineItemActivity;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_name;        //标题
    private TextView tv_time;        //时间
    private TextView tv_content;     //内容
    private TextView tv_look;        //查看
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message__content);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // `orderNumber` must be read before `initView`, which uses it to decide whether to hide
        // the "look" view.
        orderNumber = intent.getStringExtra("orderNumber");
        initView();
        // The "id" extra must be a decimal integer string; if it is missing or not a number,
        // `Integer.valueOf` throws here.
        query(Integer.valueOf(id));
    }

    private void query(int id) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            // The receiver type is always sent as 3, so the detail request for a given id does not
            // vary.
            jsonObject.put("reciverType", 3);
            String json = String.valueOf(jsonObject);
            OkHttpUtils.postString().tag(this).url("https://203.0.113.10:8088/queryOrderMsg/querySysOrderMsgDetail").id(1).
                    addHeader("token", token).
                    mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            try {
                JSONObject jsonObject = new JSONObject(response);

                int httpCode = jsonObject.getInt("httpCode");
                int retCode = jsonObject.getInt("retCode");
                // A non-success reply leaves every view as the layout set it, with no message
                // shown.
                if (httpCode == 200 && retCode == 1) {
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                    // `getString` throws when its key is missing, so if any of these five keys is
                    // absent the JSONException skips all the view updates below, including for the
                    // two values that are read and discarded.
                    String content = jsonObject2.getString("content");
                    String sendTime = jsonObject2.getString("sendTime");
                    jsonObject2.getString("state");
                    jsonObject2.getString("stateDataName");
                    String reciverType = jsonObject2.getString("reciverType");

                    tv_content.setText(content);
                    tv_time.setText(sendTime);
                    // For any receiver type other than "3", `tv_name` keeps its layout text.
                    if (reciverType.equals("3")) {
                        tv_name.setText("工单消息");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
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

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_page_title);
        tv_name = (TextView) findViewById(R.id.tv_content_title);
        tv_time = (TextView) findViewById(R.id.tv_content_time);
        tv_content = (TextView) findViewById(R.id.tv_content_content);
        tv_look = (TextView) findViewById(R.id.tv_look);
        iv_back.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        tv_title.setText("详情");
        // No order number means there is nothing for `LineItemActivity` to show, so the view is
        // removed from the layout rather than left clickable.
        if (StringUtils.isEmpty(orderNumber)) {
            tv_look.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look:
                Intent intent3 = new Intent(this, LineItemActivity.class);
                // Passes the same order number this screen received; the view is hidden when it is
                // empty, so this only runs with a non-empty value.
                intent3.putExtra("orderNumber", orderNumber);
                startActivity(intent3);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
