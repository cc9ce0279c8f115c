/*
 * Holds one purchased single-item service filled by Gson: name, price, usage state text and flag,
 * purchase date and purchase code, each read through a getter.
 */
package com.xm.greeuser.bean;

/**
 * 已购单品服务，Gson 解析 queryServicePriceSingle 的 data[]
 */
public class OrderServiceBean {
    private String name;
    /**
     * The price stays a String as received, so any arithmetic needs parsing first.
     */
    private String buyPrice;
    private String usedName;  //使用状态
    private String buyDate;
    private int isUsed;
    private String buyCode;

    public String getName() {
        return name;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getUsedName() {
        return usedName;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public String getBuyCode() {
        return buyCode;
    }
}
