/*
 * Request sent under operation cuConnectToDMS, carrying an int client id and an int token. In the
 * tests the client id after login is 7, and later DMS commands carry clientid=7.
 */
package com.platform.protocol.monitor.request.dms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUConnectToDMSRequest extends HTTPRequest {
    private int clientid;
    private int token;

    public CUConnectToDMSRequest() {
        setHeadOperation("cuConnectToDMS");
    }

    public int getClientid() {
        return this.clientid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public int getToken() {
        return this.token;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
