// Stand-in for the AMap location SDK (a device: GPS and network location): the fix a client reports.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String city, district, adCode;

    AMapLocation(int errorCode, String city, String district, String adCode) {
        this.errorCode = errorCode;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }

    /** 0 为成功；12 为没有位置 */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }
}
