// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

/** An icon, kept as the drawable resource id it was made from. */
public class BitmapDescriptor {
    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }

}
