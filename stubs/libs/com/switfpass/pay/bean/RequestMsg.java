// Stand-in for the SwiftPass (WeChat pay) SDK (billing): a payment request.
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId, tradeType, body, appId;
    private double money;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
