package com.platform.exception;

/**
 * Checked exception thrown when a line of an HTTP message does not have the expected form.
 */
public class HttpParseException extends Exception {

    public HttpParseException(String message) {
        super(message);
    }

}
