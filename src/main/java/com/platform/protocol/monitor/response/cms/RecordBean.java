/*
 * One recorded file as the binary cuQueryRecord reply gives it. The parser test builds each entry
 * as 160 little-endian bytes, which are read into these fields in declaration order.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class RecordBean {
    /**
     * source and type come from one byte each, followed by two unused bytes before startTime. The
     * test writes 1 and 2 there and reads them back unchanged.
     */
    private int source;
    private int type;
    private int startTime;
    private int endTime;
    /**
     * name, diskId and devId come from fixed fields of 64, 32 and 32 bytes. The test expects them
     * decoded as GBK with the zero padding dropped, including a non-ASCII file name.
     */
    private String name;
    private int length;
    private int planId;
    private int ssId;
    private String diskId;
    private int fileHandle;
    private String devId;
    private int channelNo;

    public RecordBean() {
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

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPlanId() {
        return this.planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getSsId() {
        return this.ssId;
    }

    public void setSsId(int ssId) {
        this.ssId = ssId;
    }

    public String getDiskId() {
        return this.diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public int getFileHandle() {
        return this.fileHandle;
    }

    public void setFileHandle(int fileHandle) {
        this.fileHandle = fileHandle;
    }

    /**
     * These accessors are spelled getdevId, setdevId, getchannelNo and setchannelNo, and callers,
     * tests included, use exactly these names.
     */
    public String getdevId() {
        return this.devId;
    }

    public void setdevId(String devId) {
        this.devId = devId;
    }

    public int getchannelNo() {
        return this.channelNo;
    }

    public void setchannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
