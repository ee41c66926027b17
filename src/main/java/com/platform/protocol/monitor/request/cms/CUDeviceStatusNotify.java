/*
 * Holds one device-status notification as the NetSdk listener receives it: a device code string
 * and an int status. The tests expect a server line code=D2&status=0 to arrive as code D2 and
 * status 0.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPNotify;

@SuppressWarnings("unused")
public class CUDeviceStatusNotify extends HTTPNotify {
    private String code;
    private int status;

    public CUDeviceStatusNotify() {
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
