/*
 * A serializable bean with two strings, both null until set. Label and value are independent, so
 * nothing here stops two pairs from sharing a label or a value.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import java.io.Serializable;

/**
 * One choice of a choice option: the label shown and the value sent.
 */
public class LabelValuePair implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
