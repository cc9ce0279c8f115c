/*
 * Groups a third-party type code, its display name and an openId as public strings, set together
 * by the only constructor.
 */
package com.xm.greeuser.bean;

public class BinDingBean {
    public String thirdType;
    public String thirdTypeName;
    public String openId;

    public BinDingBean(String thirdType, String thirdTypeName, String openId) {
        this.thirdType = thirdType;
        this.thirdTypeName = thirdTypeName;
        this.openId = openId;
    }
}
