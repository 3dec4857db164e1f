/*
 * Carries a job search, one Location and a list of filter keys, between components as a Parcelable
 * or Serializable object. Parcelling uses ParcelFields, which relies on the public no-arg
 * constructor.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's job search: a location and the selected filter keys.
 */
public class JobFilter implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static Parcelable.Creator<JobFilter> CREATOR = ParcelFields.creator(JobFilter.class);

    public JobFilter() {
    }

    /**
     * Copies the location reference and the filter list, so the copy's list can be edited alone.
     */
    public JobFilter(JobFilter other) {
        // The Location object itself is shared, so changing its fields through the copy also
        // changes the original.
        this.location = other.location;
        // A null list stays null in the copy rather than becoming an empty list.
        this.filters = other.filters == null ? null : new ArrayList<>(other.filters);
    }

    private Location location;
    private List<String> filters;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<String> getFilters() {
        return filters;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelFields.write(this, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
