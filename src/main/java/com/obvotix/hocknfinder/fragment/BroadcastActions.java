/*
 * Holds the action strings the fragments use for local broadcasts, so senders and receivers match
 * the same text.
 */
package com.obvotix.hocknfinder.fragment;

/**
 * Local broadcast actions sent by the fragments.
 */
public class BroadcastActions {

    /**
     * A job was changed; the broadcast carries it as the extra "job".
     */
    public static String getJobUpdateAction() {
        return "com.obvotix.hocknfinder.JOB_UPDATE";
    }
}
