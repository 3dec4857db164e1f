// Stand-in for Google Places' AutocompleteFilter (play-services-places), which is not served.
// Only the members the app calls. The suggestions come from Geocoder, which gives geocoding
// results only, so the type filter is not kept.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    public static final int TYPE_FILTER_GEOCODE = 1007;

    private AutocompleteFilter() {}

    public static final class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
