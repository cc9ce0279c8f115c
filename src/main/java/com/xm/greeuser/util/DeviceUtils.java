/*
 * Keeps the download location for an update package on external storage, and reads the installed
 * app's version name.
 */
package com.xm.greeuser.util;

import android.content.Context;
import android.os.Environment;

/**
 * 设备和版本信息
 */
public class DeviceUtils {
    /** 新版本安装包的下载目录 */
    public static String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/greeuser";
    /** 新版本安装包的完整路径 */
    public static String apkName = filepath + "/greeuser.apk";

    /**
     * 当前版本名 (versionName), 和服务器的 versionName 比较
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure looking up the package info gives an empty string instead of an
            // exception, so callers must handle "".
            return "";
        }
    }
}
