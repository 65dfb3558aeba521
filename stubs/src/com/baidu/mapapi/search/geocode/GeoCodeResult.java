// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer to an address-to-point search; the stand-in makes none (the app only names the type). */
public class GeoCodeResult extends SearchResult {
}
