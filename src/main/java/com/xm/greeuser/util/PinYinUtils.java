/*
 * Converts Chinese text to upper-case pinyin without tones, one character at a time and with no
 * separators. A small table overrides the reading of a few characters that have more than one
 * reading.
 */
package com.xm.greeuser.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音
 */
public class PinYinUtils {
    /** 地名里的多音字读音 (pinyin4j 把它们的另一读音排在前面) */
    private static final String PLACE_CHARS = "厦重长蚌";
    /**
     * Index i here is the reading for the character at index i of PLACE_CHARS.
     */
    private static final String[] PLACE_PINYIN = {"XIA", "CHONG", "CHANG", "BENG"};

    /**
     * 得到字符串的拼音 (大写, 无声调); 不是汉字的字符原样保留
     */
    public static String getPinyin(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as V. For example, 绿 gives LV.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] s = null;
            try {
                // Returns null for characters that are not Chinese. A conversion failure is only
                // printed, leaves s null, and is handled the same way.
                s = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The override is checked before pinyin4j's result, so 厦 always yields XIA.
            int at = PLACE_CHARS.indexOf(c);
            if (at >= 0) {
                sb.append(PLACE_PINYIN[at]);
            } else if (s != null && s.length > 0) {
                // For other characters with several readings, the first one listed is used.
                sb.append(s[0]);
            } else {
                // Letters, digits and punctuation pass through unchanged, so "a厦1" becomes "aXIA1"
                // and the lower-case "a" stays lower-case.
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
