/*
 * Holds a name and id and, at construction, derives the upper-case pinyin of the name and its
 * first letter.
 */
package com.xm.greeuser.bean;

import com.xm.greeuser.util.PinYinUtils;

public class Person {
    private  String pinyin;  //姓名对应的拼音
    private  String name;   //名字
    private  String headerWord; //拼音对应的首字母
    private  String id;
    private boolean isMoren;

    /**
     * pinyin and headerWord are computed only here, so a later setName changes name but keeps both
     * values from the original name. If the pinyin comes back empty, substring(0,1) throws
     * StringIndexOutOfBoundsException.
     */
    public Person(String name, String id) {
        this.name = name;
        this.id=id;
        //根据姓名得到对应的拼音
        pinyin= PinYinUtils.getPinyin(name).toUpperCase();
        //得到 拼音对应的首字母
        headerWord=pinyin.substring(0,1).toUpperCase();
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getHeaderWord() {
        return headerWord;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMoren() {
        return isMoren;
    }

    public void setMoren(boolean moren) {
        isMoren = moren;
    }
}
