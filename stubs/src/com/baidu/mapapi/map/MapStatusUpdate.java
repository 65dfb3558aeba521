// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map status, made by MapStatusUpdateFactory. */
public final class MapStatusUpdate {
    private final MapStatus status; // whole new status, or null
    private final LatLng target;    // new centre, or null to keep it
    private final Float zoom;       // new zoom, or null to keep it
    private final float zoomBy;

    MapStatusUpdate(MapStatus status, LatLng target, Float zoom, float zoomBy) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /** The status after this update is applied to the current one (zoom not yet clamped). */
    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (status != null) {
            if (status.target != null) {
                newTarget = status.target;
            }
            newZoom = status.zoom;
        }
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
