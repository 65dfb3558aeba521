// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Does nothing: the stand-in needs no context, key or native library. */
    public static void initialize(Context context) {
    }

}
