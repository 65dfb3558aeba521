// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navisdk;

/**
 * A route point: x is the longitude, y the latitude. Degrees are kept as given; BD09_MC values
 * are Mercator metres and are turned into degrees (spherical Mercator, close enough for the
 * stand-in).
 */
public class BNaviPoint {

    public enum CoordinateType {
        BD09_MC, GCJ02, WGS84
    }

    private final double longitude;
    private final double latitude;
    private final String name;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
        boolean metres = coordinateType == CoordinateType.BD09_MC;
        this.longitude = metres ? Math.toDegrees(longitude / 6378137) : longitude;
        this.latitude = metres ? Math.toDegrees(2 * Math.atan(Math.exp(latitude / 6378137)) - Math.PI / 2)
                : latitude;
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
