/*
 * Feeds a drop-down of address suggestions. Its Filter looks up addresses for the typed text on a
 * background thread and publishes them as PlaceAutocomplete items on the UI thread. Each lookup
 * tries up to three Geocoder queries in turn and keeps the first non-empty result. addressText may
 * be set from the UI thread and is read by the filter thread, which is why it is volatile.
 */
package com.obvotix.hocknfinder.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Address suggestions for the typed text, looked up with Android's Geocoder: first inside the
 * bounds, then with the area of the current location appended (see setAddressText), then
 * anywhere.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> {

    /**
     * Each Geocoder query asks for at most five addresses.
     */
    private static final int MAX_RESULTS = 5;
    // half the side of the box boundsAround builds, in degrees (about 50 km)
    private static final double RADIUS = 0.5;

    private final Geocoder geocoder;
    private final LatLngBounds bounds;
    private volatile String addressText;

    public static class PlaceAutocomplete {
        private final Address address;

        PlaceAutocomplete(Address address) {
            this.address = address;
        }

        public Address getAddress() {
            return address;
        }

        /** The address lines joined with ", ", as the drop-down shows them. */
        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop runs zero times
            // and the locality is shown instead, or "null" when that is missing too.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) text.append(", ");
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : String.valueOf(address.getLocality());
        }
    }

    /** The client and filter are taken for the callers' sake; Geocoder needs neither. */
    public PlaceAutocompleteAdapter(Context context, GoogleApiClient apiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        // Geocoder built this way uses the device's default locale for its results.
        this.geocoder = new Geocoder(context);
        this.bounds = bounds;
    }

    public static LatLngBounds boundsAround(LatLng center) {
        // For example, a center of 48.2, 16.4 gives a box from 47.7, 15.9 to 48.7, 16.9.
        return new LatLngBounds(new LatLng(center.latitude - RADIUS, center.longitude - RADIUS),
                new LatLng(center.latitude + RADIUS, center.longitude + RADIUS));
    }

    /** The area of the current location, e.g. "1010 Vienna, Austria". */
    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint gives an empty list without any lookup.
                List<PlaceAutocomplete> places = constraint == null ? Collections.<PlaceAutocomplete>emptyList() : lookup(constraint.toString());
                results.values = places;
                results.count = places.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifying is turned off during clear and addAll, so the list view is told only
                // once, after both.
                setNotifyOnChange(false);
                clear();
                addAll((List<PlaceAutocomplete>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This text is what goes into the field when a suggestion is picked.
                return resultValue.toString();
            }
        };
    }

    private List<PlaceAutocomplete> lookup(String query) {
        List<PlaceAutocomplete> places = new ArrayList<>();
        // places is filled only after all the queries, so an exception in any of them yields an
        // empty list. IllegalArgumentException is caught as well, since Geocoder raises it for
        // invalid coordinates.
        try {
            // The first query limits results to the box, passing its lower-left corner and then
            // its upper-right corner.
            List<Address> addresses = geocoder.getFromLocationName(query, MAX_RESULTS,
                    bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude);
            // The area is appended only when the box gives nothing and an area has been set, as in
            // "Main St, 1010 Vienna, Austria".
            if ((addresses == null || addresses.isEmpty()) && addressText != null)
                addresses = geocoder.getFromLocationName(query + ", " + addressText, MAX_RESULTS);
            // As a last resort, the plain text is looked up without any bounds.
            if (addresses == null || addresses.isEmpty())
                addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
            if (addresses != null)
                for (Address address : addresses) places.add(new PlaceAutocomplete(address));
        } catch (IOException | IllegalArgumentException e) {
            // no network or no geocoder backend: no suggestions
        }
        return places;
    }
}
