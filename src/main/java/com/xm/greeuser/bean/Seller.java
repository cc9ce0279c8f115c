/*
 * Holds one pre-purchase service offer: id, name, current and old price, image URL, introduction
 * page URL, service type, kind code, sales count and category name. The class note says Gson reads
 * it from a server response, and the ten-argument constructor also lets callers build one by hand.
 * Prices and counts are all kept as strings.
 */
package com.xm.greeuser.bean;

/**
 * 预购服务，Gson 解析 queryServicePrice 的 data[]
 */
public class Seller {
    private String id;
    private String name;
    /**
     * Prices are Strings as received, so comparing or summing them needs parsing.
     */
    private String price;
    private String oldPrice;
    private String remoteUrl;     //图片
    private String ajaxUrl;       //服务介绍页
    private String serviceStatus; //服务类型
    private String type;          //2 单品 3 套餐
    private String sales;         //销量
    private String categoryName;

    /**
     * Ten positional String arguments. A swapped pair compiles silently, so match the order of the
     * field declarations.
     */
    public Seller(String id, String name, String price, String oldPrice, String remoteUrl, String ajaxUrl,
                  String serviceStatus, String type, String sales, String categoryName) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.oldPrice = oldPrice;
        this.remoteUrl = remoteUrl;
        this.ajaxUrl = ajaxUrl;
        this.serviceStatus = serviceStatus;
        this.type = type;
        this.sales = sales;
        this.categoryName = categoryName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getAjaxUrl() {
        return ajaxUrl;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }
}
