/*
 * Builds random strings of lowercase ASCII letters from one shared Random.
 */
package com.xm.greeuser.util;

import java.util.Random;

/**
 * 随机字符串
 */
public class RandomUtils {
    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static Random random = new Random();

    /**
     * 指定长度的小写字母串
     */
    public static String generateLowerString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(26) yields 0 to 25, so each character is a letter from a to z. A length of
            // zero or less gives "".
            sb.append(LOWER.charAt(random.nextInt(LOWER.length())));
        }
        return sb.toString();
    }
}
