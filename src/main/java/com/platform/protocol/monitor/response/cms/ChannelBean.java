/*
 * One channel of a device: id, title and num as read from a Channel element, plus the cameraid
 * that the stream calls take. The parser test expects the second Channel of D1, with id C2 and num
 * 2, to get cameraid D1$1.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class ChannelBean {
    private String id;
    private String title;
    private String cameraid;
    private int num;

    public ChannelBean() {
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

    public String getCameraid() {
        return this.cameraid;
    }

    public void setCameraid(String cameraid) {
        this.cameraid = cameraid;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
