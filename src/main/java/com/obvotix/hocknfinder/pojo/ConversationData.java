/*
 * Holds a conversation entry's text plus an optional link and a link text. It can be serialized or
 * parcelled, and ParcelFields does both the parcel writing and the creator.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Payload of a conversation entry: its text and an optional link.
 */
public class ConversationData implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static Parcelable.Creator<ConversationData> CREATOR = ParcelFields.creator(ConversationData.class);

    private String text;
    private String link;
    private String linkText;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelFields.write(this, dest);
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors or other special objects are declared in the parcel.
        return 0;
    }
}
