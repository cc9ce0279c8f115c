// Replacement of the CityPicker library (com.zaaach.citypicker): the location name the picker shows.
package com.zaaach.citypicker.utils;

public class StringUtils {

    /** 县级的用区县名，否则用城市名，去掉末尾的“县”“市” */
    public static String extractLocation(String city, String district) {
        if (district != null && district.endsWith("县")) {
            return district.substring(0, district.length() - 1);
        }
        if (city != null && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }
}
