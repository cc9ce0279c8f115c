/*
 * Base64-encodes byte arrays into a one-line string.
 */
package com.xm.greeuser.util;

import android.util.Base64;

/**
 * 编码工具类
 */
public class EncodeUtils {

    /**
     * Base64 编码成字符串, 没有数据时返回 ""
     */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        // NO_WRAP gives no line breaks and no trailing newline. For example, three bytes give four
        // characters.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
