/*
 * Holds the parameters of a device-grant request as plain mutable fields, each with a getter and
 * setter that store or return it with no checks. The constructor passes the fixed operation name
 * "cuDeviceGrant" to the inherited setHeadOperation, so callers only need to fill in the fields.
 * Permissions are held as int fields, and most of them have a String channel field next to them.
 * Nothing in the class links a permission to its channel, so setting one leaves the other
 * unchanged.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CUDeviceGrantRequest extends HTTPRequest {
    /**
     * id is a String here, while clientid below is an int; they default to null and 0 until a
     * setter runs.
     */
    private String id;
    private String reserved;
    private int diskspace;
    private int diskfailed;
    private int clientid;
    private int level;
    private int ptzRight;
    private String ptzChannel;
    private int configRight;
    private String configChannel;
    private int alarmRight;
    private String alarmChannel;
    /**
     * statusRight is the only permission field with no channel field after it, unlike the ptz,
     * config, alarm and video permissions.
     */
    private int statusRight;
    private int videoRight;
    private String videoChannel;

    public CUDeviceGrantRequest() {
        // This runs once for each instance, before any setter can be called, so every object has
        // the operation name from the moment it is created.
        setHeadOperation("cuDeviceGrant");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getDiskspace() {
        return diskspace;
    }

    /**
     * The value is stored as given with no range check, so zero and negative numbers are kept.
     */
    public void setDiskspace(int diskspace) {
        this.diskspace = diskspace;
    }

    public int getDiskfailed() {
        return diskfailed;
    }

    public void setDiskfailed(int diskfailed) {
        this.diskfailed = diskfailed;
    }

    public int getClientid() {
        return clientid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public int getPtzRight() {
        return ptzRight;
    }

    public void setPtzRight(int ptzRight) {
        this.ptzRight = ptzRight;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPtzChannel() {
        return ptzChannel;
    }

    public void setPtzChannel(String ptzChannel) {
        this.ptzChannel = ptzChannel;
    }

    public int getConfigRight() {
        return configRight;
    }

    public void setConfigRight(int configRight) {
        this.configRight = configRight;
    }

    public String getConfigChannel() {
        return configChannel;
    }

    public void setConfigChannel(String configChannel) {
        this.configChannel = configChannel;
    }

    public int getAlarmRight() {
        return alarmRight;
    }

    public void setAlarmRight(int alarmRight) {
        this.alarmRight = alarmRight;
    }

    public String getAlarmChannel() {
        return alarmChannel;
    }

    public void setAlarmChannel(String alarmChannel) {
        this.alarmChannel = alarmChannel;
    }

    public int getStatusRight() {
        return statusRight;
    }

    public void setStatusRight(int statusRight) {
        this.statusRight = statusRight;
    }

    public int getVideoRight() {
        return videoRight;
    }

    public void setVideoRight(int videoRight) {
        this.videoRight = videoRight;
    }

    public String getVideoChannel() {
        return videoChannel;
    }

    public void setVideoChannel(String videoChannel) {
        this.videoChannel = videoChannel;
    }
}
