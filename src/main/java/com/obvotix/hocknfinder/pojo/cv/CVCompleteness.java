/*
 * Stores the CV completeness figures as given, with no check that percentage lies in 0..100 or
 * that readyToUse agrees with percentage measured against minPercentage. It is Serializable only,
 * so inside a parcel it travels through the serializable path of writeValue.
 */
package com.obvotix.hocknfinder.pojo.cv;

import java.io.Serializable;

/**
 * How complete the CV is, and the percentage it needs to be usable.
 */
public class CVCompleteness implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean readyToUse;
    private int percentage;
    private int minPercentage;

    public boolean isReadyToUse() {
        return readyToUse;
    }

    public void setReadyToUse(boolean readyToUse) {
        this.readyToUse = readyToUse;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getMinPercentage() {
        return minPercentage;
    }

    public void setMinPercentage(int minPercentage) {
        this.minPercentage = minPercentage;
    }
}
