/*
 * A request tagged with the operation "cuRequestVideo" that holds a camera id and two int
 * selectors, type and streamtype; each setter stores its value as given.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUVideoRequest extends HTTPRequest {
    private String cameraid;
    /**
     * type and streamtype are set separately; both default to 0, so an instance where neither is
     * set holds 0 for both.
     */
    private int type;
    private int streamtype;

    public CUVideoRequest() {
        setHeadOperation("cuRequestVideo");
    }

    public String getCameraid() {
        return this.cameraid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStreamtype() {
        return this.streamtype;
    }

    public void setStreamtype(int streamtype) {
        this.streamtype = streamtype;
    }
}
