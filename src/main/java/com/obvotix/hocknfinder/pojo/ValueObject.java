/*
 * Abstract id/value pair that declares Parcelable without any parcel code of its own, so each
 * concrete subclass has to supply writeToParcel and describeContents.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of the id/value pairs the server offers for selection (degrees, levels, skill suggestions,
 * reference positions and relations). Two value objects are equal when id and value match.
 */
public abstract class ValueObject implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Protected, so subclasses can set it directly without going through setValue.
     */
    protected String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof: instances of two different subclasses with equal
        // id and value are still unequal.
        if (o == null || getClass() != o.getClass()) return false;
        ValueObject other = (ValueObject) o;
        return same(getId(), other.getId()) && same(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        // A null part counts as 0: id null and value "x" give "x".hashCode(), and equal pairs
        // always hash alike.
        return (getId() == null ? 0 : getId().hashCode()) * 31 + (getValue() == null ? 0 : getValue().hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
