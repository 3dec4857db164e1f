// Stand-in for play-services-maps' LatLng (com.google.android.gms.maps.model), which is not served.
// Only the members the app calls.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Not clamped or wrapped, unlike Maps' LatLng.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
