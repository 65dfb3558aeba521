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
    /** The coordinate type names (BNaviPoint.CoordinateType.name()) of the two points. */
    public static final String KEY_START_COORD_TYPE = "start_coord_type";
    public static final String KEY_END_COORD_TYPE = "end_coord_type";
    /** int: the route preference passed to launchNavigator. */
    public static final String KEY_ROUTE_MODE = "route_mode";
    /** boolean: start guiding as soon as the route is planned. */
    public static final String KEY_START_AT_ONCE = "start_at_once";
    /** int: the kind of guidance screen asked for. */
    public static final String KEY_GUIDE_TYPE = "guide_type";

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private boolean engineReady;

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
                engineReady = true;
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
        if (start.getCoordinateType() != null) {
            bundle.putString(KEY_START_COORD_TYPE, start.getCoordinateType().name());
        }
        if (end.getCoordinateType() != null) {
            bundle.putString(KEY_END_COORD_TYPE, end.getCoordinateType().name());
        }
        bundle.putInt(KEY_ROUTE_MODE, mode);
        bundle.putBoolean(KEY_START_AT_ONCE, startAtOnce);
        bundle.putInt(KEY_GUIDE_TYPE, guideType);
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator(bundle);
            }
        });
    }
}
