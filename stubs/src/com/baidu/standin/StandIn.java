// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK): helpers shared by
// the stand-in classes.
package com.baidu.standin;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {

    /** System property holding the stand-in GPS position as "latitude,longitude". */
    public static final String LOCATION_PROPERTY = "baidu.location";
    /** Position used when the property is missing or unreadable (Suzhou). */
    public static final double DEFAULT_LATITUDE = 31.313625;
    public static final double DEFAULT_LONGITUDE = 120.662347;

    private StandIn() {
    }

    /** Runs the task later on the main thread, as the SDK's callbacks arrive. */
    public static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The current stand-in GPS position: {latitude, longitude}, read each time it is asked. */
    public static double[] currentPosition() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lng = Double.parseDouble(parts[1].trim());
                    if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180) {
                        return new double[] { lat, lng };
                    }
                } catch (NumberFormatException ignored) {
                    // fall back to the default position
                }
            }
        }
        return new double[] { DEFAULT_LATITUDE, DEFAULT_LONGITUDE };
    }
}
