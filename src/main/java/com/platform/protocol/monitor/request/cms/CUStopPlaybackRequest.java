/*
 * Request sent under operation cuStopPlayBack, carrying only the int session of the playback
 * stream to end, the session a PlaybackBean reports.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUStopPlaybackRequest extends HTTPRequest {
    private int session;

    public CUStopPlaybackRequest() {
        setHeadOperation("cuStopPlayBack");
    }

    public int getSession() {
        return this.session;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
