package com.obvotix.hocknfinder.util;

import android.content.Context;

/**
 * The name Kotlin callers use for LocationUtil, which holds the code.
 */
public class LocationUtils extends LocationUtil {

    private LocationUtils(Context context) {
        super(context);
    }

    public static LocationUtil getLocationUtils(Context context) {
        return getInstance(context);
    }
}
