/*
 * Holds one country code; CompanyDetailFragment turns it into a display name and saves it as the
 * billing address's country.
 */
package com.obvotix.hocknfinder.pojo;

import java.io.Serializable;

/**
 * A country as the price calculation returns it.
 */
public class CountryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
