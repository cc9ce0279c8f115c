/*
 * Holds one saved address read by Gson: id, province, city, area, street address and a default
 * flag. Fields are filled by reflection and only read through getters.
 */
package com.xm.greeuser.bean;

/**
 * 常用地址，Gson 解析 queryCustomerAddress 的 data[]
 */
public class Address {
    private String id;
    private String province;
    private String city;
    private String area;
    private String address;
    private int isDefault; //1 默认地址

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
