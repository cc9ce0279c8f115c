/*
 * Null and blank string checks, a shared Gson instance for JSON, and formatting seconds as a clock
 * time.
 */
package com.xm.greeuser.util;

import com.google.gson.Gson;

/**
 * 字符串工具类
 */
public class StringUtils {
    private static Gson gson = new Gson();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 去掉首尾空白后是否为空
     */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static Gson getGsonInstance() {
        return gson;
    }

    public static String toGson(Object o) {
        return gson.toJson(o);
    }

    /**
     * 秒数转成 mm:ss, 超过一小时为 hh:mm:ss
     */
    public static String secToTime(int time) {
        // For 3725 seconds, h = 1, m = 2 and s = 5, which gives "01:02:05". For 125 seconds the
        // result is "02:05".
        int h = time / 3600;
        // Minutes are counted after the whole hours are taken out.
        int m = time % 3600 / 60;
        int s = time % 60;
        if (h > 0) {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }
}
