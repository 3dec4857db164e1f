// Stand-in for Google Places (com.google.android.gms.location.places.Places, play-services-places),
// which is not served. GEO_DATA_API is the fused location API of play-services-location, a real Api
// object, so GoogleApiClient.Builder.addApi gets what it needs; the address suggestions themselves
// come from Android's Geocoder (util.PlaceAutocompleteAdapter).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocationServices.API;

    private Places() {}
}
