/*
 * A serializable bean that pairs a boolean answer, false by default, with a string typeId that
 * stays null until set. The fixed serialVersionUID spares Java serialization from computing one
 * from the class shape.
 */
package com.obvotix.hocknfinder.pojo.interview;

import java.io.Serializable;

/**
 * Options of an answered module: the yes/no answer, or the document type it holds.
 */
public class ModuleOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean answer;
    private String typeId;

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
