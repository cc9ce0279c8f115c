/*
 * Base class for the app's screens. Each subclass gets a shared progress dialog, set up in
 * onCreate and released in onDestroy, and a single reusable toast. It also gets a mobile-number
 * check and a network callback base whose error handler only logs.
 */
package com.xm.greeuser.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.xm.greeuser.util.Show;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 所有页面的基类: 提示、读取框、手机号校验、网络回调
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last toast shown, so that the next toast can cancel it first.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the shared progress dialog for this activity. onDestroy releases it again.
        Show.initProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Show.releaseProgressDialog(this);
    }

    protected abstract int load();

    /**
     * 显示提示, 只保留一个Toast
     */
    public void toast(String text) {
        // Cancelling first means a rapid run of messages replaces the one on screen instead of
        // queuing toasts one after another.
        toastStop();
        mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void toastStop() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 手机号格式: 1[3-9] 开头的 11 位数字
     */
    public boolean isMobileNO(String mobile) {
        // Example: 13812345678 matches. 12812345678 fails on the second digit, and a 10-digit
        // number fails the length check.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 退出环信账号
     */
    public void logout() {
        EMClient.getInstance().logout(true);
    }

    public boolean isShowingCus() {
        return Show.isShowingCus();
    }

    public void showDialogUnCancle() {
        Show.showDialogUnCancle();
    }

    public void dismissProgressDialog() {
        Show.dismissProgressDialog();
    }

    /**
     * 网络请求回调
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures are only logged. Subclasses that must reset UI state after a failure
            // override this and call super.
            Log.e("MyStringCallback", "请求失败 id=" + id, e);
        }

        @Override
        public void onResponse(String response, int id) {
        }
    }
}
