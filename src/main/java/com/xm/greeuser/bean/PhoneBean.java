/*
 * Holds one housekeeper contact filled by Gson: id, name, phone number and head-image URL, each
 * read through a getter.
 */
package com.xm.greeuser.bean;

/**
 * 管家，Gson 解析 queryCustom 的 data[]；id 是聊天账号
 */
public class PhoneBean {
    private String id;
    private String name;
    private String phone;
    private String headImg;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImg() {
        return headImg;
    }
}
