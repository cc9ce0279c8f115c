// Stand-in for the AMap map SDK (a renderer): the map's controls; the placeholder has none.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
