/*
 * Holds one bank card entry: record id, creation time, customer id, card number, branch address,
 * holder, phone, bank and a default flag. Fields are package-private, with plain getters and
 * setters for each. The full constructor sets all nine, and the empty one leaves the strings null
 * and isDefault 0.
 */
package com.xm.greeuser.bean;

public class BankCard {
    String id;
    String createTime;
    String customerId;
    String brankCard; //银行卡号
    String openBrankAddress;
    String cardholder; //持卡人
    String mobileNumber;
    String belongBrank; //银行
    /**
     * Default marker kept as an int rather than a boolean; the no-argument constructor leaves it
     * 0.
     */
    int isDefault;


    /**
     * Sets all nine fields in declaration order. Every argument but the last is a String, so
     * swapped arguments such as card number and holder still compile.
     */
    public BankCard(String id, String createTime, String customerId, String brankCard, String openBrankAddress, String cardholder, String mobileNumber, String belongBrank, int isDefault) {
        this.id = id;
        this.createTime = createTime;
        this.customerId = customerId;
        this.brankCard = brankCard;
        this.openBrankAddress = openBrankAddress;
        this.cardholder = cardholder;
        this.mobileNumber = mobileNumber;
        this.belongBrank = belongBrank;
        this.isDefault = isDefault;
    }

    public BankCard() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getBrankCard() {
        return brankCard;
    }

    public void setBrankCard(String brankCard) {
        this.brankCard = brankCard;
    }

    public String getOpenBrankAddress() {
        return openBrankAddress;
    }

    public void setOpenBrankAddress(String openBrankAddress) {
        this.openBrankAddress = openBrankAddress;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getBelongBrank() {
        return belongBrank;
    }

    public void setBelongBrank(String belongBrank) {
        this.belongBrank = belongBrank;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
