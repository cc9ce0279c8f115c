/*
 * Carries one fee-standard entry, a display title and an image URL, filled by Gson and read
 * through getters.
 */
package com.xm.greeuser.bean;

/**
 * 收费标准，Gson 解析 queryPrice 的 data[]
 */
public class FeesBean {
    private String appShowTitle;
    private String imgUrl;

    public String getAppShowTitle() {
        return appShowTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
