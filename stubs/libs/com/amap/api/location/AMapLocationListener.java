// Stand-in for the AMap location SDK (a device): told the location a client found.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
