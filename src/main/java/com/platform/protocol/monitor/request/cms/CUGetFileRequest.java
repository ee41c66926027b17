/*
 * Request sent under operation cuGetFile for a file by name, with an int type. The parser tests
 * read a cuGetFile reply as the XML device tree that fills an OrgBean.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUGetFileRequest extends HTTPRequest {
    private String filename;
    private int type;

    public CUGetFileRequest() {
        setHeadOperation("cuGetFile");
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
