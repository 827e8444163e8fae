/*
 * A checked IOException subtype carrying only a message, catchable apart from other I/O errors.
 */
package com.peltetra.msdk.http;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String message) {
        super(message);
    }
}
