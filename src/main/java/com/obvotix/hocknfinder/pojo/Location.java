/*
 * Describes a place as optional address parts plus latitude and longitude, and is moved around by
 * Jackson, by Java serialization and as a Parcelable. Parcelling through ParcelFields writes every
 * field, so coordinates of 0/0 come back as 0/0 even though Jackson leaves them out of JSON.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A place: an address, its coordinates, or both.
 */
public class Location implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Backed by ParcelFields, which uses the implicit no-arg constructor to rebuild a Location.
     */
    public static Parcelable.Creator<Location> CREATOR = ParcelFields.creator(Location.class);

    private String id;
    private String name;
    private String street;
    private String code;
    private String city;
    private String country;
    // 0/0 stands for no coordinates (as User's location check reads them): a location given none
    // sends none, so a partial address leaves the stored ones as they are
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private double latitude;
    /**
     * Each axis is judged on its own: latitude 0.0 with longitude 12.5 sends only the longitude,
     * so a point exactly on the equator is sent with its longitude alone.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in ParcelFields' order and ignores the JsonInclude rules, since those
        // apply only to Jackson.
        ParcelFields.write(this, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
