// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

/** What addOverlay is given; each kind builds its own Overlay. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
