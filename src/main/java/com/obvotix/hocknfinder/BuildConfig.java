package com.obvotix.hocknfinder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obvotix.hocknfinder";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 783;
    public static final String VERSION_NAME = "cdv-3.6.19";
}
