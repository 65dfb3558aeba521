// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.standin.StandIn;

/**
 * Stand-in navigation: no engine and no guidance. initEngine reports success; launchNavigator
 * hands the route to the listener's onJumpToNavigator as a Bundle under the KEY_* names below,
 * so the app's navigator screen can show it.
 */
public class BaiduNaviManager {

    /** Bundle keys filled by launchNavigator. Latitudes and longitudes are doubles. */
    public static final String KEY_START_LAT = "start_lat";
    public static final String KEY_START_LNG = "start_lng";
    public static final String KEY_START_NAME = "start_name";
    public static final String KEY_END_LAT = "end_lat";
    public static final String KEY_END_LNG = "end_lng";
    public static final String KEY_END_NAME = "end_name";

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the (absent) engine: engineInitStart is called at once; the key check result
     * (status 0) and engineInitSuccess follow in a task posted on the main thread. The storage
     * folder may be null: the stand-in stores nothing.
     */
    public void initEngine(Activity activity, String sdcardRootPath,
            final BNaviEngineManager.NaviEngineInitListener listener,
            final LBSAuthManagerListener authListener) {
        if (listener != null) {
            listener.engineInitStart();
        }
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onAuthResult(0, "");
                }
                if (listener != null) {
                    listener.engineInitSuccess();
                }
            }
        });
    }

    /**
     * Plans the route from start to end and hands it, in a task posted on the main thread, to
     * listener.onJumpToNavigator as a Bundle (keys KEY_*). Points missing: nothing is sent.
     */
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode,
            boolean startAtOnce, int guideType, final OnStartNavigationListener listener) {
        if (start == null || end == null || listener == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putDouble(KEY_START_LAT, start.getLatitude());
        bundle.putDouble(KEY_START_LNG, start.getLongitude());
        bundle.putString(KEY_START_NAME, start.getName());
        bundle.putDouble(KEY_END_LAT, end.getLatitude());
        bundle.putDouble(KEY_END_LNG, end.getLongitude());
        bundle.putString(KEY_END_NAME, end.getName());
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator(bundle);
            }
        });
    }
}
