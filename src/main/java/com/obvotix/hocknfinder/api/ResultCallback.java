/*
 * A callback base whose default methods each forward to the next one, so an override at any level
 * of a chain catches calls made at that level or above it.
 */
package com.obvotix.hocknfinder.api;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * What a request hands its result or error to. Every method has a default body, and the defaults
 * chain, so whichever one of a chain a caller overrides is reached once: a result goes
 * onSuccess, onResult, onFinished, onMatchesLoaded; an error goes onError, onFailure,
 * onSaveFailed. The client calls only onSuccess and onError.
 */
public abstract class ResultCallback<T> {

    public void onSuccess(T result) {
        onResult(result);
    }

    public void onResult(T result) {
        onFinished(result);
    }

    public void onFinished(T result) {
        onMatchesLoaded(result);
    }

    /**
     * The end of the result chain: when nothing is overridden, a result is dropped.
     */
    public void onMatchesLoaded(T result) {
    }

    /**
     * @param error the response body (callers look for its "code"), or null when there was none
     */
    public void onError(JsonNode error) {
        onFailure(error);
    }

    public void onFailure(JsonNode error) {
        onSaveFailed(error);
    }

    /**
     * The end of the error chain: errors are ignored unless some method in the chain is
     * overridden.
     */
    public void onSaveFailed(JsonNode error) {
    }
}
