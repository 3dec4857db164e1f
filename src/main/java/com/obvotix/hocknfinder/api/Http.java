package com.obvotix.hocknfinder.api;

/**
 * Names under which callers hold request parameters.
 */
public final class Http {

    private Http() {}

    public static class RequestParams extends com.obvotix.hocknfinder.api.RequestParams {
    }

    public static class Params extends com.obvotix.hocknfinder.api.RequestParams {
    }
}
