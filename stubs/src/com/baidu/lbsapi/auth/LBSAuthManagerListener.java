// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.lbsapi.auth;

/** Hears the outcome of the key check; the stand-in always reports status 0 (passed). */
public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
