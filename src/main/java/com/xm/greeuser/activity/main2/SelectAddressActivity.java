/*
 * Host screen for choosing a service address. It shows the title bar and back button and places
 * AddressFragmentOne in the fl_address container, which handles the list itself.
 */
package com.xm.greeuser.activity.main2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.fragment.AddressFragmentOne;

/**
 * 选择预约地址: 列表在 AddressFragmentOne, 点选后由它回传 "address"/"address2"
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("选择地址");
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and a fresh replace would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_address, new AddressFragmentOne())
                    .commit();
        }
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
        }
    }
}
