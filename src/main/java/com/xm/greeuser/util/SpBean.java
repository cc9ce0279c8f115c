/*
 * String key constants used to store and read values by name. Most values equal or closely follow
 * their field names, but not always, so code must use these fields rather than retype the strings.
 */
package com.xm.greeuser.util;

public class SpBean {

    public static final String Name = "name";
    public static final String Token = "token";
    public static final String YmToken = "YmToken";

    public static final String version="version";

    public static final String ImgUrl = "imgUrl";
    public static final String ImgPath = "imgPath";

    public static final String cityName = "cityName";
    public static final String cityCode = "cityCode";
    public static final String IdNumber = "IdNumber";
    /**
     * Field name TimeIsOou holds the value "TimeIsOut"; stored data is keyed by the value, not the
     * field name.
     */
    public static final String TimeIsOou = "TimeIsOut";
    public static final String HuanXinName = "HuanXinName";
    public static final String HomePage="HomePage";
    public static final String HuanXinIsNeedLogin="HuanXinIsNeedLogin";
    public static final String currentCity="currentCity";
    public static final String currentCityCode="currentCityCode";
    public static final String userName="userName";
    public static final String userImg="userImg";

    /**
     * Value is lower-case "unionid" although the field starts with a capital letter.
     */
    public static final String Unionid="unionid";
    public static final String weixin="weixin";
    public static final String MobileNumber = "mobileNumber";
    //广药点
    public static final String adserviceName = "adserviceName";
    public static final String adserviceId = "adserviceId";
    public static final String adserviceType = "adserviceType";



    //购物车角标
    public static final String imOrderNumberShow ="imOrderNumberShow";
    public static final String imOrder ="imOrder";

    public static final String videoUri ="videoUri";

    public static final String videoImgUri ="videoImgUri";
}
