// Stand-in for the SwiftPass (WeChat pay) SDK (billing): never pays. unifiedAppPay opens this activity,
// which returns at once to the caller with RESULT_CANCELED and "resultCode" = "cancel".
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
    public static final int REQUEST_CODE = 0x2711;

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, PayPlugin.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("resultCode", "cancel"));
        finish();
    }
}
