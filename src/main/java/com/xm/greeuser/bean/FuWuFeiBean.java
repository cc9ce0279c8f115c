/*
 * Holds one fee item as public fields: id, name, qaInformation id with qainfoName, parts type,
 * price, category and brand data, and user type.
 */
package com.xm.greeuser.bean;

public class FuWuFeiBean {

    public int id;
    public String name;
    public String qaInformation;  //质保期id
    public String qainfoName;
    public String partsType;
    public String partsTypeName;
    public double price;
    public int categoryId;
    public String brandIds;
    public String categoryName;
    public String brandNames;
    public String userType;
    public String userTypeName; //服务商的类型
}
