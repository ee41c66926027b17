/*
 * A request tagged with the operation "cuPtz" whose four int fields and one String id are set one
 * by one by the caller; it is in the dms package, while the other requests here are in cms.
 */
package com.platform.protocol.monitor.request.dms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUPtzRequest extends HTTPRequest {
    /**
     * direct and step are stored without validation, so any int, including a negative one, is kept
     * exactly as given.
     */
    private int direct;
    private int step;
    private int clientid;
    private int channelno;
    private String id;

    public CUPtzRequest() {
        setHeadOperation("cuPtz");
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getClientid() {
        return clientid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public int getChannelno() {
        return channelno;
    }

    public void setChannelno(int channelno) {
        this.channelno = channelno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
