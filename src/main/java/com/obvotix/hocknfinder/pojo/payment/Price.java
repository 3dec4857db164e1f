/*
 * A price entry for a package: its id, type, description, net amount, visibility and the
 * FeatureSet it comes with. Identity rests on priceId alone, so two Price objects with the same id
 * count as one in sets and maps whatever their other fields hold. Parceling is delegated to
 * ParcelFields.
 */
package com.obvotix.hocknfinder.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

import java.io.Serializable;

/**
 * A package price. Equality is by priceId.
 */
public class Price implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static Parcelable.Creator<Price> CREATOR = ParcelFields.creator(Price.class);

    private String priceId;
    private String type;
    private String description;
    /**
     * The net amount is a float that stays 0 until set.
     */
    private float netto;
    private boolean visible;
    private FeatureSet featureSet;

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getNetto() {
        return netto;
    }

    public void setNetto(float netto) {
        this.netto = netto;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public FeatureSet getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(FeatureSet featureSet) {
        this.featureSet = featureSet;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Price)) return false;
        // A null priceId never equals anything except the same instance. Two Prices that both lack
        // an id compare unequal, yet both hash to 0.
        return priceId != null && priceId.equals(((Price) o).priceId);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal prices always share a hash.
        return priceId == null ? 0 : priceId.hashCode();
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
