// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen pixels to map points, linear around the centre of the map view: the view's centre
 * (width / 2, height / 2) is the map's target, and one pixel is 2^(18 - zoom) metres.
 */
public class Projection {
    private static final double METRES_PER_DEGREE = 111320.0;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        LatLng centre = status.target;
        if (point == null) {
            return centre;
        }
        double m = metresPerPixel(status.zoom);
        double dx = point.x - map.viewWidth() / 2;
        double dy = point.y - map.viewHeight() / 2;
        double lat = centre.latitude - dy * m / METRES_PER_DEGREE;
        double lng = centre.longitude + dx * m / (METRES_PER_DEGREE * cosLat(centre.latitude));
        return new LatLng(lat, lng);
    }

    private static double metresPerPixel(float zoom) {
        return Math.pow(2.0, 18.0 - zoom);
    }

    private static double cosLat(double latitude) {
        return Math.max(0.01, Math.cos(Math.toRadians(latitude)));
    }
}
