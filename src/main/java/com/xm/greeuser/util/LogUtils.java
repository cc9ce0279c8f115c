/*
 * Formats a message and logs it at error level under one fixed tag.
 */
package com.xm.greeuser.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "greeuser";

    public static void e(String format, Object... args) {
        // String.format throws if args do not match the format's specifiers.
        Log.e(TAG, String.format(format, args));
    }
}
