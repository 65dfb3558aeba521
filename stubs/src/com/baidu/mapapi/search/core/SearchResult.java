// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.core;

/** Base of the search answers. */
public class SearchResult {
}
