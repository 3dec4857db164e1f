/*
 * Serializable type with no fields of its own, so serialising it keeps nothing but its class.
 */
package com.obvotix.hocknfinder.pojo;

import java.io.Serializable;

/**
 * An open question returned with a match result. No member of it is read in the app; it only carries the server's object along.
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;
}
