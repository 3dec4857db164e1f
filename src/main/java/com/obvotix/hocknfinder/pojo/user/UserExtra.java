/*
 * Describes one uploaded user file with its id, type string, title, url, details, date and
 * visibility. The raw type string is what JSON and parcels carry. getTypeAsEnum maps that string
 * to TYPE on demand, and @JsonIgnore keeps it from being written as a JSON property.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvotix.hocknfinder.pojo.ParcelFields;

import java.io.Serializable;
import java.util.Date;

/**
 * A file the user uploaded (CV, document, certificate). "[NO_FILE_YET]" as url means no upload yet.
 */
public class UserExtra implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static Parcelable.Creator<UserExtra> CREATOR = ParcelFields.creator(UserExtra.class);

    /**
     * There are only two buckets: every type string other than "cv" falls into OTHER.
     */
    public enum TYPE {CV, OTHER}

    private String id;
    private String type;
    private String title;
    private String url;
    private String details;
    /**
     * The stored Date is returned and set by reference, so changing it from outside changes this
     * object.
     */
    private Date date;
    private boolean visible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * "cv" is TYPE.CV, any other type OTHER, and no type null.
     */
    @JsonIgnore
    public TYPE getTypeAsEnum() {
        if (type == null) return null;
        // The match is exact and case-sensitive: "cv" gives CV, while "CV" or "cv " give OTHER.
        // The null check runs first so that an absent type stays distinct from OTHER.
        return "cv".equals(type) ? TYPE.CV : TYPE.OTHER;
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
