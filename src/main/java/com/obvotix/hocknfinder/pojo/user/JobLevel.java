/*
 * Pairs a job field id string with a float count of years. The count defaults to 0 and can hold
 * fractions such as 1.5.
 */
package com.obvotix.hocknfinder.pojo.user;

import java.io.Serializable;

/**
 * Years of experience in one job field.
 */
public class JobLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldid;
    private float years;

    public String getFieldid() {
        return fieldid;
    }

    public void setFieldid(String fieldid) {
        this.fieldid = fieldid;
    }

    public float getYears() {
        return years;
    }

    public void setYears(float years) {
        this.years = years;
    }
}
