// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** The places found by a search. */
public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois == null ? new ArrayList<PoiInfo>() : pois;
    }

    /** The places found, never null (empty when nothing matched). */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
