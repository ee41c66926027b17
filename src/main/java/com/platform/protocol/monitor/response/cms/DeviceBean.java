/*
 * One device of the org tree, holding its id, title, int status, two per-channel strings and its
 * channels in element order.
 */
package com.platform.protocol.monitor.response.cms;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DeviceBean {
    private String id;
    private String title;
    /**
     * In the parser test a two-channel device gets strings 11 and 01, and a one-channel device
     * gets 0 and 1, so there each string has one character per channel.
     */
    private String videoChannel;
    private String ptzChannel;
    private int status;
    /**
     * Starts as an empty list, so a device with no Channel elements can be looped over at once;
     * setChannels replaces the whole list.
     */
    private List<ChannelBean> channels = new ArrayList<ChannelBean>();

    public DeviceBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoChannel() {
        return this.videoChannel;
    }

    public void setVideoChannel(String videoChannel) {
        this.videoChannel = videoChannel;
    }

    public String getPtzChannel() {
        return this.ptzChannel;
    }

    public void setPtzChannel(String ptzChannel) {
        this.ptzChannel = ptzChannel;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ChannelBean> getChannels() {
        return this.channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }
}
