/*
 * Keeps three plain int counters (applied, saved, unseen messages) with unchecked getters and
 * setters, so negative values pass through; parceling is handed to StatsParcels.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

public class Stats implements Parcelable {
    private int applied;
    private int saved;
    private int unseenMsgs;

    public int getApplied() {
        return applied;
    }

    public void setApplied(int applied) {
        this.applied = applied;
    }

    public int getSaved() {
        return saved;
    }

    public void setSaved(int saved) {
        this.saved = saved;
    }

    public int getUnseenMsgs() {
        return unseenMsgs;
    }

    public void setUnseenMsgs(int unseenMsgs) {
        this.unseenMsgs = unseenMsgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StatsParcels.write(this, dest);
    }

    /**
     * The creator comes from StatsParcels, the same helper writeToParcel writes with.
     */
    public static Parcelable.Creator<Stats> CREATOR = StatsParcels.CREATOR;
}
