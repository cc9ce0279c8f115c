/*
 * A singleton over the app's default SharedPreferences, fetched through the Application context on
 * every call. Writes use apply, so they are saved to disk asynchronously but are visible to reads
 * at once.
 */
package com.xm.greeuser.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 工具类 (应用默认的 SharedPreferences)
 */
public class SPUtils {
    private static SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        // The preferences are looked up on each call, not cached, so the Application instance must
        // exist before any method is used.
        return PreferenceManager.getDefaultSharedPreferences(UiUtils.getContext());
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 没有这个键时返回 ""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key) {
        // A missing key reads as -1.
        return sp().getInt(key, -1);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void clear() {
        // Removes every key in the default preferences file, not only the keys written through
        // this class.
        sp().edit().clear().apply();
    }
}
