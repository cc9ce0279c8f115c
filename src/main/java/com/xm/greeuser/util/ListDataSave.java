/*
 * Serialises a list to JSON with Gson and stores it as a string under a tag, in a private
 * SharedPreferences file named by the caller.
 */
package com.xm.greeuser.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * 把列表以 json 保存到 SharedPreferences
 */
public class ListDataSave {
    private SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // A null list leaves any stored value untouched. An empty list is stored as "[]".
        if (datalist == null) {
            return;
        }
        // apply writes to disk asynchronously, but the new value is readable from these
        // preferences at once.
        preferences.edit().putString(tag, new Gson().toJson(datalist)).apply();
    }
}
