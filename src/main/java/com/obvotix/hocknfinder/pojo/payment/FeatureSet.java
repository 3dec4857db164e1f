/*
 * Holds a package's description and its list of feature strings. The set compares by both fields
 * and is parcelled through ParcelFields.
 */
package com.obvotix.hocknfinder.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

import java.io.Serializable;
import java.util.List;

/**
 * The features a package includes. Equal when description and features match.
 */
public class FeatureSet implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static Parcelable.Creator<FeatureSet> CREATOR = ParcelFields.creator(FeatureSet.class);

    private String description;
    private List<String> features;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // here.
        this.features = features;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeatureSet)) return false;
        FeatureSet other = (FeatureSet) o;
        // Compares both fields in a null-safe way. The lists compare element by element in order,
        // so [a, b] and [b, a] are not equal.
        return (description == null ? other.description == null : description.equals(other.description))
                && (features == null ? other.features == null : features.equals(other.features));
    }

    @Override
    public int hashCode() {
        // Hashes only the description. This stays consistent with equals because equal sets share
        // a description, while sets that differ only in features get the same hash.
        return description == null ? 0 : description.hashCode();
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
