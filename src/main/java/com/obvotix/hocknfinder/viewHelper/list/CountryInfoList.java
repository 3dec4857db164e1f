/*
 * A list of country entries with linear lookups by country code.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import com.obvotix.hocknfinder.pojo.CountryInfo;

import java.util.ArrayList;

public class CountryInfoList extends ArrayList<CountryInfo> {

    public CountryInfoList() {
        super();
    }

    public final CountryInfo findByCode(String code) {
        for (CountryInfo info : this) {
            if (info.getCode().equals(code))
                return info;
        }
        return null;
    }

    /**
     * Returns the position of the first entry whose code equals the argument; when none matches
     * the result is 0, the first position.
     */
    public final int indexOfCode(String code) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getCode().equals(code))
                return i;
        }
        return 0;
    }
}
