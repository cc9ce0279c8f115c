/*
 * Shows the outcome of an order or a payment and offers two ways on. The Intent's id sets the
 * texts: 1 for an order placed, 2 for a payment made, and any other value keeps the title set in
 * initView. The back icon and the go button both store 1 under "HomePage" in SPUtils and open
 * MainActivity with page 0. The see button, for ids 1 and 2, opens MainActivity and then
 * Service_progress on top of it.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.util.SPUtils;

/**
 *
 *  结果界面
 *
 *  id 1 下单成功
 *  id 2 支付成功
 *
 * */
public class ResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_page_title;
    private TextView bt_see;


    private TextView tv_pay;
    private TextView tv_go;

    /**
     * Read in onCreate and used again in onClick for bt_see.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        ImmersionBar.with(this).init();
        
        // initView runs before the switch, which then overwrites the title it set.
        initView();

        //区分标题
        id = getIntent().getIntExtra("id", 0);

        switch (id) {
            case 1:

                tv_page_title.setText("结果");

                tv_pay.setText("下单成功！");

                break;

            case 2:

                tv_page_title.setText("支付结果");

                tv_pay.setText("支付成功！");

                break;
        }


    }




    @Override
    protected int load() {
        return 0;
    }

    private void initView() {


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_title.setText("结果");


        bt_see = findViewById(R.id.bt_see);
        bt_see.setOnClickListener(this);

        tv_pay = findViewById(R.id.tv_pay);

        tv_go = findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);




    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // No break: back falls through to the tv_go case, so it also opens MainActivity rather
            // than only finishing.
            case R.id.iv_back:


            case R.id.tv_go:
                // Stores 1 under "HomePage", passes page 0, then finishes this screen.
                SPUtils.getInstance().put("HomePage", 1);
                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                intent.putExtra("page", 0);
                startActivity(intent);
                finish();
                break;

            case R.id.bt_see:


                // Ids 1 and 2 take the same path: MainActivity starts first and Service_progress
                // second, so the progress screen ends up on top; other ids do nothing.
                if (id==1){
                    startActivity(new Intent(ResultActivity.this, MainActivity.class));
                    startActivity(new Intent(ResultActivity.this, Service_progress.class));
                    finish();
                }
                if (id==2){
                    startActivity(new Intent(ResultActivity.this, MainActivity.class));
                    startActivity(new Intent(ResultActivity.this, Service_progress.class));
                    finish();
                }

                break;





        }
    }



}
