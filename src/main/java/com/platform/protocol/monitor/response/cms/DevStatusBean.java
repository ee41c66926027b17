/*
 * Holds the single int device status that this reply type carries.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class DevStatusBean {
    private int status;

    public DevStatusBean() {
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
