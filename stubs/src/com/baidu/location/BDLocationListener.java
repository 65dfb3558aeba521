// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
