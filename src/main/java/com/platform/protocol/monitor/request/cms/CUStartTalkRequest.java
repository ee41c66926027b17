/*
 * A request tagged with the operation "cuStartTalk" that holds a camera id string and an int
 * autiotype.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUStartTalkRequest extends HTTPRequest {
    private String cameraid;
    /**
     * This stays 0 unless setAutiotype is called, and the setter stores any int without a range
     * check.
     */
    private int autiotype;

    public CUStartTalkRequest() {
        setHeadOperation("cuStartTalk");
    }

    public String getCameraid() {
        return this.cameraid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public int getAutiotype() {
        return this.autiotype;
    }

    public void setAutiotype(int autiotype) {
        this.autiotype = autiotype;
    }
}
