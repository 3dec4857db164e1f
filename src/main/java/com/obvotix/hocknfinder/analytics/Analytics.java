package com.obvotix.hocknfinder.analytics;

/**
 * The name some callers use for tracking.Analytics, which holds the code.
 */
public class Analytics extends com.obvotix.hocknfinder.tracking.Analytics {
}
