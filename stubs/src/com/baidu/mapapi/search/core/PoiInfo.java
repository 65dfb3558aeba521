// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A place found by a search. */
public class PoiInfo {
    public String name;
    public String address;
    public String province;
    public String city;
    public LatLng location;
}
