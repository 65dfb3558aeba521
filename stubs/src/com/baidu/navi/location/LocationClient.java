// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navi.location;

import android.content.Context;

/** The navigation SDK's copy of the stand-in GPS: the same fixes, handed to its own listeners. */
public class LocationClient extends com.baidu.location.LocationClient {

    public LocationClient(Context context) {
        super(context);
    }

    public void registerLocationListener(final BDLocationListener listener) {
        super.registerLocationListener(new com.baidu.location.BDLocationListener() {
            @Override
            public void onReceiveLocation(com.baidu.location.BDLocation location) {
                listener.onReceiveLocation((BDLocation) location);
            }

            @Override
            public void onReceivePoi(com.baidu.location.BDLocation location) {
                listener.onReceivePoi((BDLocation) location);
            }
        });
    }

    @Override
    protected com.baidu.location.BDLocation newLocation() {
        return new BDLocation();
    }
}
