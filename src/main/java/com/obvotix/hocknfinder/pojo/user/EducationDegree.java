/*
 * A ValueObject pairing an id with a degree label; getValue and setValue read and write the
 * degree, and equality matches on id first and then on the degree text.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ValueObject;

public class EducationDegree extends ValueObject {

    // Parcel Helpers
    public static Parcelable.Creator<EducationDegree> CREATOR = EducationDegreeParcelHelper.CREATOR;

    private String id;
    private String degree;

    /**
     * Private no-argument constructor, reachable from outside this class only through reflection.
     */
    private EducationDegree() {

    }

    @Override
    public String getValue() {
        return degree;
    }

    @Override
    public void setValue(String value) {
        this.degree = value;
    }

    public EducationDegree(String id, String degree) {
        this.id = id;
        this.degree = degree;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EducationDegree other = (EducationDegree) obj;
        if (this.id != null && this.id.equals(other.id)) {
            return true;
        }

        if ((this.degree == null) && (other.degree != null)) {
            return false;
        }

        if ((this.degree != null) && (other.degree == null)) {
            return false;
        }
        if (this.degree == other.degree || this.degree.equals(other.degree)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EducationDegreeParcelHelper.writeToParcel(this, dest, flags);
    }
}
