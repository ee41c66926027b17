/*
 * Request sent under operation cuStartPlayBack that names one recorded file to stream: a camera id
 * and source, plus ssId, handle, diskid and filename.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUStartPlaybackRequest extends HTTPRequest {
    private String cameraid;
    private int source;
    /**
     * ssId, handle, diskid and filename line up by type with RecordBean's ssId, fileHandle, diskId
     * and name. RecordBean entries are what cuQueryRecord returns, and NetSdk.getPlaybackInfo
     * takes one. The tests expect the playback URL to contain the record's name.
     */
    private int ssId;
    private int handle;
    private String diskid;
    private String filename;

    public CUStartPlaybackRequest() {
        setHeadOperation("cuStartPlayBack");
    }

    public String getCameraid() {
        return this.cameraid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSsId() {
        return this.ssId;
    }

    public void setSsId(int ssId) {
        this.ssId = ssId;
    }

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public String getDiskid() {
        return this.diskid;
    }

    public void setDiskid(String diskid) {
        this.diskid = diskid;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
