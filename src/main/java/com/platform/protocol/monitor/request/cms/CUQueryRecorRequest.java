/*
 * Request sent under operation cuQueryRecord for one camera's recordings between two times, with
 * int source and type and a card string. The reply is binary and is parsed into fixed-size
 * RecordBean entries.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUQueryRecorRequest extends HTTPRequest {
    /**
     * begintime and endtime are longs here, while RecordBean keeps startTime and endTime as ints.
     */
    private long begintime;
    private long endtime;
    private String cameraid;
    private int source;
    private int type;
    private String cardinfo;

    public CUQueryRecorRequest() {
        setHeadOperation("cuQueryRecord");
    }

    public long getBegintime() {
        return this.begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return this.endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCardinfo() {
        return this.cardinfo;
    }

    public void setCardinfo(String cardinfo) {
        this.cardinfo = cardinfo;
    }
}
