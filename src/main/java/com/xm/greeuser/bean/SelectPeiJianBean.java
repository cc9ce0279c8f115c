/*
 * Holds one selectable part as public fields: isCheck marks the selection state, and the rest
 * carry part data such as name, code, price, qainfo and stock.
 */
package com.xm.greeuser.bean;

public class SelectPeiJianBean {

    public boolean isCheck;
    public int id;
    public String url;
    public String code;
    public String category;
    public String name;
    public String brandIds;
    public String brandNames;
    public String partsType;
    public String qainfo;
    public double xsPrice;

    public int categoryId;
    public String partsTypeName;
    public String qainfoName;
    public int stock;
    public int number;
    public String belongType;
}
