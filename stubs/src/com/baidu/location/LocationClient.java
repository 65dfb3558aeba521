// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.location;

import android.content.Context;

import com.baidu.standin.Gazetteer;
import com.baidu.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in GPS. start() and requestLocation() each send one fix, posted on the main thread, to
 * every registered listener: the position is read at that moment from the system property
 * "baidu.location" ("latitude,longitude", default 31.313625,120.662347 in Suzhou), the address
 * fields come from the nearest gazetteer place. No fixes come on a timer. Nothing is sent while
 * the client is stopped (also a fix still queued when stop() is called is dropped).
 */
public class LocationClient {
    /** Accuracy, in metres, of every stand-in fix. */
    public static final float STAND_IN_RADIUS = 30f;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The stand-in's fixes do not depend on the options. */
    public void setLocOption(LocationClientOption option) {
    }

    /** Starts the client and sends a first fix. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        deliverLater();
    }

    public void stop() {
        started = false;
    }

    /** Asks for a fix now: 0 when one will be sent, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliverLater();
        return 0;
    }

    private void deliverLater() {
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** The fix object handed to listeners (the navigation SDK's copy hands its own type). */
    protected BDLocation newLocation() {
        return new BDLocation();
    }

    private BDLocation currentLocation() {
        double[] position = StandIn.currentPosition();
        BDLocation location = newLocation();
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setRadius(STAND_IN_RADIUS);
        Gazetteer.Entry e = Gazetteer.nearest(position[0], position[1]);
        if (e != null) {
            location.setAddrStr(e.address);
            location.setProvince(e.province);
            location.setCity(e.city);
            location.setDistrict(e.district);
            location.setStreet(e.street);
            location.setStreetNumber(e.streetNumber);
        }
        return location;
    }
}
