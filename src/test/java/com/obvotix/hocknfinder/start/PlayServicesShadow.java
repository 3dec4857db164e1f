/*
 * Makes both GoogleApiAvailability availability checks answer SUCCESS, whatever context or minimum
 * version they are given.
 */
package com.obvotix.hocknfinder.start;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a device with Play services. Under Robolectric the real library answers
 * SERVICE_INVALID, so the start harness and the tests that need a device with Play services use
 * this shadow (with instrumentedPackages "com.google.android.gms.common").
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {

    /**
     * Both overloads are shadowed, so callers using either one see a device with Play services.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
