/*
 * Holds one service-progress order filled by Gson: internal and display order numbers, category,
 * state text and order time string. ServiceAdapter shows every field except orderNumber.
 */
package com.xm.greeuser.bean;

/**
 * 服务进度，Gson 解析 quertOrderList 的 data[]
 */
public class ServiceProgress {
    private String orderNumber;
    /**
     * This is the number ServiceAdapter puts after its 工单号 label.
     */
    private String orderShowNumber;
    private String categoryName;
    private String stateName;
    private String orderTimeString;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderShowNumber() {
        return orderShowNumber;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getOrderTimeString() {
        return orderTimeString;
    }
}
