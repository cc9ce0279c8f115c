/*
 * Helpers that run against the Application context: resource strings, view inflation, dip-to-pixel
 * conversion and starting activities.
 */
package com.xm.greeuser.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xm.greeuser.activity.MyApplication;

/**
 * 界面工具类, 使用 Application 的 Context
 */
public class UiUtils {

    public static Context getContext() {
        return MyApplication.getInstance();
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static View inflate(int id) {
        // No parent is passed, so the layout params of the XML root are not applied.
        return View.inflate(getContext(), id, null);
    }

    /**
     * dip 转换为 px
     */
    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result. For example, 3 dip at density 1.5 gives
        // 4.5 + 0.5, which becomes 5.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 用 Application 启动界面, 需要新任务标记
     */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
