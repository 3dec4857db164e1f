/*
 * Converts dp to pixels with the system display metrics, so no context is needed.
 */
package com.obvotix.hocknfinder.util;

import android.content.res.Resources;

/**
 * Display measures.
 */
public final class DisplayUtil {

    private DisplayUtil() {}

    /**
     * Density-independent pixels to pixels, by the screen's density.
     */
    public static final class DpConverter {

        private DpConverter() {}

        public static float toPx(float dp) {
            // For example, 16 dp at density 2.0 gives 32 px; the result is not rounded.
            return dp * Resources.getSystem().getDisplayMetrics().density;
        }
    }
}
