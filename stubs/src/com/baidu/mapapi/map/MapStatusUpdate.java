// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map status, made by MapStatusUpdateFactory. */
public final class MapStatusUpdate {
    private final LatLng target;    // new centre, or null to keep it
    private final Float zoom;       // new zoom, or null to keep it
    private final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /** The status after this update is applied to the current one (zoom not yet clamped). */
    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (target != null) {
            newTarget = target;
        }
        if (zoom != null) {
            newZoom = zoom.floatValue();
        }
        newZoom += zoomBy;
        return new MapStatus(newTarget, newZoom);
    }
}
