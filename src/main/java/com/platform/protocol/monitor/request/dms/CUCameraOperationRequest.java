/*
 * Request sent under operation cuCameraOperation on the DMS side. It carries the client id, a
 * device id and channel number or a camera id, and int operation and type codes.
 */
package com.platform.protocol.monitor.request.dms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUCameraOperationRequest extends HTTPRequest {
    /**
     * The tests call operationCamera for device D1, channel 0, operation 2, type 1. They expect
     * the recorded command to carry cameraid=D1$0, operation=2, type=1 and clientid=7.
     */
    private int clientid;
    private String id;
    private int channelno;
    private int operation;
    private int type;
    private String cameraid;

    public CUCameraOperationRequest() {
        setHeadOperation("cuCameraOperation");
    }

    public int getClientid() {
        return this.clientid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChannelno() {
        return this.channelno;
    }

    public void setChannelno(int channelno) {
        this.channelno = channelno;
    }

    public int getOperation() {
        return this.operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCameraid() {
        return this.cameraid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }
}
