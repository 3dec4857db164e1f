/*
 * Parcelable bean for one notification: an outbox id, a date, its rendered content and its
 * parameters, with plain getters and setters and null fields until set. Both writing and reading
 * go through NotificationParcels.
 */
package com.obvotix.hocknfinder.pojo.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Notification implements Parcelable {

    public static Creator<Notification> CREATOR = NotificationParcels.CREATOR;

    private String outboxId;
    private Date date;
    private NotificationRender rendered;
    private NotificationParams params;

    public String getOutboxId() {
        return outboxId;
    }

    public void setOutboxId(String outboxId) {
        this.outboxId = outboxId;
    }

    /**
     * Returns the stored Date instance itself, so changes a caller makes to it change this object.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public NotificationRender getRendered() {
        return rendered;
    }

    public void setRendered(NotificationRender rendered) {
        this.rendered = rendered;
    }

    public NotificationParams getParams() {
        return params;
    }

    public void setParams(NotificationParams params) {
        this.params = params;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        NotificationParcels.write(this, parcel, i);
    }
}
