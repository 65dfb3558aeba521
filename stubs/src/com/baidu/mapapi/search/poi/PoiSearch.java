// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.standin.Gazetteer;
import com.baidu.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

/** Place search answered from the stand-in gazetteer. */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers later on the main thread with the gazetteer places whose name contains every
     * word of the keyword, in file order (the city is not used to filter). A blank keyword
     * finds nothing. Returns false (and answers nothing) when this search was destroyed.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final String keyword = option.getKeyword();
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                List<PoiInfo> pois = new ArrayList<PoiInfo>();
                for (Gazetteer.Entry e : Gazetteer.search(keyword)) {
                    PoiInfo p = new PoiInfo();
                    p.name = e.name;
                    p.address = e.address;
                    p.province = e.province;
                    p.city = e.city;
                    p.location = new LatLng(e.latitude, e.longitude);
                    pois.add(p);
                }
                l.onGetPoiResult(new PoiResult(pois));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
