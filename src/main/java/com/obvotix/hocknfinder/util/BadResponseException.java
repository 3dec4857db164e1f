/*
 * Checked IOException subtype that adds no state; constructors only pass an optional message.
 */
package com.obvotix.hocknfinder.util;

import java.io.IOException;

public class BadResponseException extends IOException {
    public BadResponseException() {
    }

    public BadResponseException(String message) {
        super(message);
    }
}
