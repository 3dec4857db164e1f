/*
 * Keeps one shared holder, bound to the application context, that remembers the most recent
 * non-null location the fused provider returned. refresh starts an asynchronous lookup and returns
 * at once, and the result arrives later on the success listener. So getLastLocation called right
 * after a refresh may still give the older value. distanceBetween is a standalone conversion that
 * uses none of this state.
 */
package com.obvotix.hocknfinder.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The device's last known location, fetched from the fused location provider on refresh. Also
 * reached as LocationUtils.
 */
public class LocationUtil {
    private static LocationUtil instance;

    private final Context context;
    private Location lastLocation;

    /**
     * Package-private so LocationUtils can extend it. Only the application context is kept, so
     * holding it does not keep an activity alive.
     */
    LocationUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context given on the first call is used; later calls ignore theirs.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    public static void refresh(Application application) {
        getInstance(application).refresh();
    }

    /** Without the location permission nothing is fetched and the last location stays. */
    public void refresh() {
        // Only fine location is checked, so with coarse permission alone the location stays
        // unchanged.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null answer, such as when the device has no recent fix, keeps the
                        // previous location instead of clearing it.
                        if (location != null)
                            lastLocation = location;
                    }
                });
    }

    /** Null until a refresh has found a location. */
    public Location getLastLocation() {
        return lastLocation;
    }

    /** The distance in kilometres. */
    public static float distanceBetween(com.obvotix.hocknfinder.pojo.Location from, com.obvotix.hocknfinder.pojo.Location to) {
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        // Location.distanceBetween puts metres in results[0]; for example, 1500 m becomes 1.5.
        return results[0] / 1000f;
    }
}
