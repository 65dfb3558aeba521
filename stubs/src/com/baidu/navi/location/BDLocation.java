// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navi.location;

/** The navigation SDK's copy of the location fix. */
public class BDLocation extends com.baidu.location.BDLocation {
}
