// Stand-in for the AMap location SDK (a device: GPS and network location). startLocation reports, on the
// main thread, the place the system property greeuser.location gives as 城市|区县|adcode
// (e.g. 厦门市|思明区|350203); unset or empty, a failure with error code 12 and empty fields.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        String setting = System.getProperty("greeuser.location", "");
        String[] parts = setting.split("\\|", -1);
        final AMapLocation location = parts.length >= 3 && !setting.trim().isEmpty()
                ? new AMapLocation(0, parts[0], parts[1], parts[2])
                : new AMapLocation(12, "", "", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }
}
