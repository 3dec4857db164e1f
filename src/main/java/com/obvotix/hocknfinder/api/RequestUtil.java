package com.obvotix.hocknfinder.api;

/**
 * A name under which callers hold request parameters.
 */
public final class RequestUtil {

    private RequestUtil() {}

    public static class RequestParams extends com.obvotix.hocknfinder.api.RequestParams {
    }
}
