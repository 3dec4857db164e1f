/*
 * Holds a single int reference for an answer, answerref, which is 0 until setAnswerref is called.
 */
package com.obvotix.hocknfinder.pojo;

import java.io.Serializable;

/**
 * An answer of a match, found by its answerref.
 */
public class Answer implements Serializable {

    private static final long serialVersionUID = 1L;

    private int answerref;

    public int getAnswerref() {
        return answerref;
    }

    public void setAnswerref(int answerref) {
        this.answerref = answerref;
    }
}
