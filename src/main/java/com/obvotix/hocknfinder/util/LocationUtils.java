/*
 * Adds fixed Austria-Germany bounds and a getLocationUtils accessor on top of LocationUtil. The
 * constructor is private, so no LocationUtils object is made, and getLocationUtils returns the
 * shared LocationUtil.
 */
package com.obvotix.hocknfinder.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The name Kotlin callers use for LocationUtil, which holds the code.
 */
public class LocationUtils extends LocationUtil {

    /** Where address suggestions are looked up first when no location is known. */
    public static final LatLngBounds BOUNDS_AUSTRIA_GERMANY = new LatLngBounds(new LatLng(46.37, 5.87), new LatLng(55.06, 17.16));

    private LocationUtils(Context context) {
        super(context);
    }

    public static LocationUtil getLocationUtils(Context context) {
        // This is the same shared instance that LocationUtil.getInstance returns.
        return getInstance(context);
    }
}
