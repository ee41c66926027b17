/*
 * Request sent under operation cuStopVideo, carrying only the int session of the live stream to
 * end, the session a VideoBean reports.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUStopVideoRequest extends HTTPRequest {
    private int session;

    public CUStopVideoRequest() {
        setHeadOperation("cuStopVideo");
    }

    public int getSession() {
        return this.session;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
