/*
 * String status codes, "0000" for success and "0001" for failure, plus a separate base address
 * unrelated to the one in URL.
 */
package com.xm.greeuser.util;

/**
 * 常量信息
 */
public class Contracts {

    /**
     * 返回的正常状态
     */
    public static final String SUCCESS = "0000";
    public static final String RES_FAIL = "0001";

    public static final String BASE_URL = "https://api.example";
}
