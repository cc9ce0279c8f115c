/*
 * Carries a verification code, phone type, phone number and push token, all set together by the
 * only constructor. Each setter can replace one value afterwards.
 */
package com.xm.greeuser.bean;

/**
 * 用户类
 */

public class User {
    private String smsCode;// 验证码
    private String useType;// 手机类型
    private String tel;// 手机号
    private String deviceToken;// 推送标记

    /**
     * All four parameters are Strings, so swapping two arguments compiles and silently stores the
     * wrong value.
     */
    public User(String smsCode, String useType, String tel, String deviceToken) {
        this.smsCode = smsCode;
        this.useType = useType;
        this.tel = tel;
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
