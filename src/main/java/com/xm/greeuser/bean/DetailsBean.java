/*
 * Holds one detail record: id, two integer levels, content, title, a time span with its unit, and
 * an order number. The eight-argument constructor is the only one, so every instance starts with
 * all fields given. After that each field has a plain getter and setter.
 */
package com.xm.greeuser.bean;

public class DetailsBean {
    private int id;
    private int servicePriceLevel;
    private int serviceEvalLevel;
    private String content;
    private String title;
    /**
     * Kept as a string beside spaceUnit; the class neither parses it nor converts units.
     */
    private String spaceTime;
    private String orderNumber;
    private String spaceUnit;

    /**
     * The two levels are both ints and the five text values are all Strings, so swapped arguments
     * compile without error; keep the declared order.
     */
    public DetailsBean(int id, int servicePriceLevel, int serviceEvalLevel, String content, String title, String spaceTime, String orderNumber, String spaceUnit) {
        this.id = id;
        this.servicePriceLevel = servicePriceLevel;
        this.serviceEvalLevel = serviceEvalLevel;
        this.content = content;
        this.title = title;
        this.spaceTime = spaceTime;
        this.orderNumber = orderNumber;
        this.spaceUnit = spaceUnit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServicePriceLevel() {
        return servicePriceLevel;
    }

    public void setServicePriceLevel(int servicePriceLevel) {
        this.servicePriceLevel = servicePriceLevel;
    }

    public int getServiceEvalLevel() {
        return serviceEvalLevel;
    }

    public void setServiceEvalLevel(int serviceEvalLevel) {
        this.serviceEvalLevel = serviceEvalLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpaceTime() {
        return spaceTime;
    }

    public void setSpaceTime(String spaceTime) {
        this.spaceTime = spaceTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSpaceUnit() {
        return spaceUnit;
    }

    public void setSpaceUnit(String spaceUnit) {
        this.spaceUnit = spaceUnit;
    }
}
