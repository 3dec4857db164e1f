package com.obvotix.hocknfinder.api.request;

/**
 * A name under which callers hold request parameters.
 */
public class RequestParams extends com.obvotix.hocknfinder.api.RequestParams {
}
