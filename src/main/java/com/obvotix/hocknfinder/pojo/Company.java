/*
 * Holds a company's name and can be parcelled or serialized; equals and hashCode both rest on the
 * name alone.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A company as named in a job or a work position. Equality is by name.
 */
public class Company implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static Parcelable.Creator<Company> CREATOR = ParcelFields.creator(Company.class);

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Company)) return false;
        // A null name never equals another instance, even one whose name is also null; only the
        // same object matches.
        return name != null && name.equals(((Company) o).name);
    }

    @Override
    public int hashCode() {
        // Null names hash to 0, which agrees with equals because such instances equal only
        // themselves.
        return name == null ? 0 : name.hashCode();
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
