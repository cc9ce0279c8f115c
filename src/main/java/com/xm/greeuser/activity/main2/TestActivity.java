/*
 * Lets the user pick a date and returns it to the screen that opened this one. The confirm button
 * formats the DatePicker's year, month and day into a string, puts it in the "time" extra with
 * RESULT_OK and finishes. The back arrow finishes without setting a result.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;

import java.util.Locale;

/**
 * 选择日期, 回传 "time" (yyyy-MM-dd)
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private DatePicker dp_time;
    private Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("选择日期");
        dp_time = (DatePicker) findViewById(R.id.dp_time);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_ok:
                // DatePicker months count from 0, so one is added. Zero padding turns month index
                // 0 into "01" and day 7 into "07". The year is padded to four digits.
                String time = String.format(Locale.CHINA, "%04d-%02d-%02d",
                        dp_time.getYear(), dp_time.getMonth() + 1, dp_time.getDayOfMonth());
                Intent intent = new Intent();
                intent.putExtra("time", time);
                // The result reaches the caller only if the caller started this screen expecting a
                // result.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
