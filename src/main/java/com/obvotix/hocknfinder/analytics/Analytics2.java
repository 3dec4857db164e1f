package com.obvotix.hocknfinder.analytics;

/**
 * The name some callers use for tracking.Analytics2, which holds the code.
 */
public class Analytics2 extends com.obvotix.hocknfinder.tracking.Analytics2 {
}
