/*
 * Holds a notification carrying one free-text message string, which the listener reads with
 * getMessage; a server's message=door open arrives as door open.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPNotify;

@SuppressWarnings("unused")
public class CUFunMessageNotify extends HTTPNotify {
    private String message;

    public CUFunMessageNotify() {
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
