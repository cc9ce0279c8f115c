/*
 * Carries one appliance record: id, image, name, type, production and purchase dates, category,
 * brand and internal model ids, and the model name. The two full constructors differ only in
 * whether internalModelName is given. Fields are otherwise read and written through getters and
 * setters, but the setter for internalModel is named setProductId.
 */
package com.xm.greeuser.bean;

public class Appliance {
    private String id;
    private String img;
    private String name;
    private String type;
    private String sc_date;
    //购买时间
    private String buy_date;
    /**
     * These three fields have package access, unlike the private ones, so classes in the bean
     * package can read and write them directly.
     */
    String categoryId;
    String brandId;
    String internalModel;
    //名称
    private String internalModelName;


    public Appliance(String id, String img, String name, String type, String sc_date, String buy_date, String categoryId, String brandId, String internalModel, String internalModelName) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.type = type;
        this.sc_date = sc_date;
        this.buy_date = buy_date;
        this.categoryId = categoryId;
        this.brandId = brandId;
        this.internalModel = internalModel;
        this.internalModelName = internalModelName;
    }

    /**
     * Leaves internalModelName null; call setInternalModelName afterwards if the name is needed.
     */
    public Appliance(String id, String img, String name, String type, String sc_date, String buy_date, String categoryId, String brandId, String internalModel) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.type = type;
        this.sc_date = sc_date;
        this.buy_date = buy_date;
        this.categoryId = categoryId;
        this.brandId = brandId;
        this.internalModel = internalModel;
    }

    public String getInternalModelName() {
        return internalModelName;
    }

    public void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getInternalModel() {
        return internalModel;
    }

    /**
     * Writes internalModel, the same field that getInternalModel returns.
     */
    public void setProductId(String internalModel) {
        this.internalModel = internalModel;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public Appliance() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSc_date() {
        return sc_date;
    }

    public void setSc_date(String sc_date) {
        this.sc_date = sc_date;
    }

    public String getBuy_date() {
        return buy_date;
    }

    public void setBuy_date(String buy_date) {
        this.buy_date = buy_date;
    }
}
