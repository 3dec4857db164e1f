/*
 * Holds one search filter as three strings: its group type, the title to display and the filter
 * key. It is a Serializable bean with a getter and setter for each.
 */
package com.obvotix.hocknfinder.pojo;

import java.io.Serializable;

/**
 * One selectable search filter: its group type, display title and filter key.
 */
public class Filter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String filter;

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

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
