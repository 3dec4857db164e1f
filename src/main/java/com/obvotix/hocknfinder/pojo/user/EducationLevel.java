/*
 * A ValueObject describing an education level with an identifier, a sublevels string, a sort order
 * and a degree; it can be stored as Java Serializable and as an Android Parcel through
 * EducationLevelParcelHelper.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ValueObject;

import java.io.Serializable;

public class EducationLevel extends ValueObject implements Serializable {

    private static final long serialVersionUID = 6824051870996969163L;
    // Parcel Helpers
    public static Parcelable.Creator<EducationLevel> CREATOR = EducationLevelParcelHelper.CREATOR;

    private String identifier;
    private String sublevels;
    private int order;
    private String degree;

    public String getSublevels() {
        return sublevels;
    }

    public void setSublevels(String sublevels) {
        this.sublevels = sublevels;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * Tests the inherited value field against one fixed label; a null value gives false because
     * the literal is the receiver of equals.
     */
    public boolean isEmptyOne() {
        return "Keine Ausbildung".equals(value);
    }

    /**
     * Makes the value the text shown wherever the object is turned into a string.
     */
    @Override
    public String toString() {
        return getValue();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EducationLevelParcelHelper.writeToParcel(this, dest, flags);
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Prefixes the identifier with "hok-", so identifier "master" gives "hok-master" and a null
     * identifier gives "hok-null".
     */
    public String getFontIdentifier() {
        return "hok-" + getIdentifier();
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
