/*
 * A request tagged with the operation name "cuLogout" that carries one int id, which stays 0 until
 * setId is called.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CULogoutRequest extends HTTPRequest {
    private int id;

    public CULogoutRequest() {
        setHeadOperation("cuLogout");
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
