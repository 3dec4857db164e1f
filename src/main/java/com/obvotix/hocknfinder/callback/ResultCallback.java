package com.obvotix.hocknfinder.callback;

/**
 * The same type as api.ResultCallback, under the name that the interview options use.
 */
public abstract class ResultCallback<T> extends com.obvotix.hocknfinder.api.ResultCallback<T> {
}
