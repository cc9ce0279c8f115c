/*
 * Describes a province, city or area with id, name and code. The constructor also derives an
 * upper-case pinyin and its first letter for sorting and index headers.
 */
package com.xm.greeuser.bean;

import com.xm.greeuser.util.PinYinUtils;

/**
 * 省市区；Gson 解析的对象没有拼音
 */
public class Province {
    private int id;
    private String name;
    private String code;
    private String pinyin;
    private String headerWord; //拼音首字母

    public Province(int id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
        // Pinyin is computed once from name and upper-cased, so comparisons between items are
        // case-consistent.
        pinyin = PinYinUtils.getPinyin(name).toUpperCase();
        // substring(0, 1) needs a pinyin at least one character long, or it throws
        // StringIndexOutOfBoundsException.
        headerWord = pinyin.substring(0, 1).toUpperCase();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getHeaderWord() {
        return headerWord;
    }
}
