/*
 * Static slots that pass Match objects between screens. They are shared across the whole process
 * and stay null until a screen sets them.
 */
package com.obvotix.hocknfinder.viewHelper;

import com.obvotix.hocknfinder.pojo.Match;

/**
 * Hands a match from one screen to the next without a parcel: {@link #match} is the match being
 * applied for (set before StartApplicationActivity starts, replaced by the interview and the
 * application), {@link #current} the match that the match details show.
 */
public final class MatchHolder {

    public static Match match;

    public static Match current;

    private MatchHolder() {
    }
}
