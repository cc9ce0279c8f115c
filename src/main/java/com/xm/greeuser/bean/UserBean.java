/*
 * Public string fields for a user account, read and written directly. Time and flag values are
 * kept as text too.
 */
package com.xm.greeuser.bean;

public class UserBean {

    public String id;
    public String username;
    public String nicheng;
    public String touxiang;
    public String is_money;
    public String is_ok;
    public String regtime;
    public String phone;
    public String last_login_time;
    public String password;
    public String memberid;
    public String token;
    public String name;
}
