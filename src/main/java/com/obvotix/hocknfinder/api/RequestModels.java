package com.obvotix.hocknfinder.api;

/**
 * A name under which callers hold request parameters.
 */
public final class RequestModels {

    private RequestModels() {}

    public static class RequestParams extends com.obvotix.hocknfinder.api.RequestParams {
    }
}
