// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

/** Something shown on a BaiduMap. */
public abstract class Overlay {
    BaiduMap map;
}
