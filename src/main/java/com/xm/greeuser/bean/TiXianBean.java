/*
 * Wraps a list response: httpCode and retCode, plus data entries that each hold an int id and a
 * money, state and addtime kept as strings.
 */
package com.xm.greeuser.bean;

import java.util.List;

public class TiXianBean {

    /**
     * data : [{"id":2,"money":"30","state":"提现成功","addtime":"2019-11-26 23:59:59"}]
     * httpCode : 200
     * retCode : 200
     */

    public int httpCode;
    public int retCode;
    public List<Data> data;

    public class Data{
        /**
         * id : 2
         * money : 30
         * state : 提现成功
         * addtime : 2019-11-26 23:59:59
         */

        public int id;
        /**
         * A String, so it must be parsed before any arithmetic.
         */
        public String money;
        public String state;
        public String addtime;
    }
}
