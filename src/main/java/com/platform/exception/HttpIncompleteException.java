/*
 * Checked exception that carries an optional message and cause, so any method throwing it must
 * declare it and its callers must handle it.
 */
package com.platform.exception;

public class HttpIncompleteException extends Exception {

    public HttpIncompleteException() {
    }

    public HttpIncompleteException(String message) {
        super(message);
    }

    public HttpIncompleteException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpIncompleteException(Throwable cause) {
        super(cause);
    }

}
