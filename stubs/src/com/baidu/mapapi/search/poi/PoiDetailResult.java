// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Details of one place; the stand-in never sends one. */
public class PoiDetailResult extends SearchResult {
}
