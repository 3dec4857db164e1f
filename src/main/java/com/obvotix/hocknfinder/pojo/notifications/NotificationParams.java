/*
 * Parcelable bean for a notification's parameters: a type, a username, a large icon, a link title
 * and mode, and a secondary link with its title and mode. All are plain strings, null until set,
 * with no checks in the setters. Writing and the CREATOR both go through
 * NotificationParamsParcels, which defines the parcel layout.
 */
package com.obvotix.hocknfinder.pojo.notifications;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationParams implements Parcelable {

    public static Creator<NotificationParams> CREATOR = NotificationParamsParcels.CREATOR;

    private String type;
    private String username;
    private String largeIcon;
    private String linkTitle;
    /**
     * No address is held here for the primary link, only its title and mode; the secondary link
     * has all three.
     */
    private String linkMode;
    private String secondaryLink;
    private String secondaryLinkTitle;
    private String secondaryLinkMode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(String linkMode) {
        this.linkMode = linkMode;
    }

    public String getSecondaryLink() {
        return secondaryLink;
    }

    public void setSecondaryLink(String secondaryLink) {
        this.secondaryLink = secondaryLink;
    }

    public String getSecondaryLinkTitle() {
        return secondaryLinkTitle;
    }

    public void setSecondaryLinkTitle(String secondaryLinkTitle) {
        this.secondaryLinkTitle = secondaryLinkTitle;
    }

    public String getSecondaryLinkMode() {
        return secondaryLinkMode;
    }

    public void setSecondaryLinkMode(String secondaryLinkMode) {
        this.secondaryLinkMode = secondaryLinkMode;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order is set by NotificationParamsParcels, so any field added here must also
        // be written and read there to survive parceling.
        NotificationParamsParcels.write(this, parcel, i);
    }
}
