/*
 * Holds one balance-detail entry filled by Gson: type name, signed money text and creation time.
 * YueMingXiAdapter puts each of the three into a record row.
 */
package com.xm.greeuser.bean;

/**
 * 余额明细，Gson 解析 queryCustBalanceDetails 的 data[]
 */
public class YueBean {
    private String typeName; //充值、支付、提现
    private String money;    //带正负号
    private String createTime;

    public String getTypeName() {
        return typeName;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
