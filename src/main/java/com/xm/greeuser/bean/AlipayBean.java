/*
 * Holds three plain string fields, result, memo and resultStatus, with no logic.
 */
package com.xm.greeuser.bean;

public class AlipayBean {

    public String result;
    public String memo;
    public String resultStatus;
}
