// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    /** Remembers the application context; the stand-in needs no key or native library. */
    public static void initialize(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

}
