/*
 * Request sent under operation cuGetDeviceStatus, carrying a string id and an int type. The
 * constructor sets the operation, so every instance carries that name.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUGetDevStatusRequest extends HTTPRequest {
    private String id;
    private int type;

    public CUGetDevStatusRequest() {
        setHeadOperation("cuGetDeviceStatus");
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
