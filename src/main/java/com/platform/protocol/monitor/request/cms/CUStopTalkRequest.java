/*
 * A request tagged with the operation "cuStopTalk" that carries a camera id and an int session;
 * unlike the start request, it has no autiotype field.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUStopTalkRequest extends HTTPRequest {
    private String cameraid;
    /**
     * This is an int, like the session field of TalkBean, and it stays 0 until setSession runs.
     */
    private int session;

    public CUStopTalkRequest() {
        setHeadOperation("cuStopTalk");
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public String getCameraid() {
        return this.cameraid;
    }

    public int getSession() {
        return this.session;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
