// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navisdk;

/** Holds the listener type of the navigation engine start-up (see BaiduNaviManager.initEngine). */
public class BNaviEngineManager {

    public interface NaviEngineInitListener {
        void engineInitStart();

        void engineInitSuccess();

        void engineInitFail();
    }
}
