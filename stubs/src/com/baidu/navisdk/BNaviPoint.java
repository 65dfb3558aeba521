// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navisdk;

/** A route point: x is the longitude, y the latitude, kept as given. */
public class BNaviPoint {

    public enum CoordinateType {
        BD09LL, BD09_MC, GCJ02, WGS84
    }

    private final double longitude;
    private final double latitude;
    private final String name;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }
}
