/*
 * Checked IOException that wraps a Jackson mapping failure together with an id and builds its
 * message on demand from both.
 */
package com.obvotix.hocknfinder.util;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

public class ExtendedJsonMappingException extends IOException {
    private JsonMappingException exception;
    private String id;

    public ExtendedJsonMappingException(String id, JsonMappingException exception) {
        this.id = id;
        this.exception = exception;
    }

    /**
     * Prefixes "Top-ID: " and the id when an id is present, then appends the wrapped message; e.g.
     * id "42" with message "bad field" gives "Top-ID: 42 bad field", and both null give an empty
     * string.
     */
    private String buildMessage() {
        StringBuilder builder = new StringBuilder();
        if (id != null) {
            builder.append("Top-ID: ");
            builder.append(id);
            builder.append(" ");
        }
        if (exception != null) {
            builder.append(exception.getMessage());
        }
        return builder.toString();
    }

    @Override
    public String getLocalizedMessage() {
        return buildMessage();
    }

    @Override
    public String getMessage() {
        return buildMessage();
    }

    /**
     * Same shape as the default Throwable form, but always followed by the built message, which is
     * never null and may be empty.
     */
    @Override
    public String toString() {
        return (getClass().getName() + ": " + getMessage());
    }
}
