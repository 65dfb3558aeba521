// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker made by BaiduMap.addOverlay from MarkerOptions. */
public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getZIndex() {
        return zIndex;
    }
}
