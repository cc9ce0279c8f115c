/*
 * Holds one order message as public fields; OrderMessageAdapter shows sendTime and content and
 * maps workOrderInfo codes 0 to 4 to a title and icon.
 */
package com.xm.greeuser.bean;

public class OrderMessageBean {

    public int id;
    public String orderNumber;
    public String sendBy;
    public String sendTime;
    public String content;
    public String state;  //消息状态 读未读
    public String cgformat;
    public int workOrderInfo;
    public int reciverType;
    public String stateDataName;
}
