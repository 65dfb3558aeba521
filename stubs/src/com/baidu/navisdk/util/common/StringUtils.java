// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.navisdk.util.common;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
