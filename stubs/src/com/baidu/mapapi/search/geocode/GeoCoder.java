// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.Gazetteer;
import com.baidu.standin.StandIn;

/** Reverse geocoding answered from the stand-in gazetteer: the nearest known place. */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers later on the main thread with the address of the gazetteer place nearest the
     * point; getLocation() of the answer is the asked point. Returns false (and answers nothing)
     * when there is no point or this coder was destroyed.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) {
            return false;
        }
        final LatLng asked = option.getLocation();
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                Gazetteer.Entry e = Gazetteer.nearest(asked.latitude, asked.longitude);
                ReverseGeoCodeResult result;
                if (e == null) {
                    result = new ReverseGeoCodeResult(null, asked);
                } else {
                    ReverseGeoCodeResult.AddressComponent ac = new ReverseGeoCodeResult.AddressComponent();
                    ac.province = e.province;
                    ac.city = e.city;
                    ac.district = e.district;
                    ac.street = e.street;
                    ac.streetNumber = e.streetNumber;
                    result = new ReverseGeoCodeResult(ac, asked);
                }
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
