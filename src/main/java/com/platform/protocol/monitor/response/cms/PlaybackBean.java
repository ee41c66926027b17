/*
 * A plain holder whose only superclass is Object, so unlike the request classes it carries no
 * operation name; its setters store values as given.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class PlaybackBean {
    /**
     * url stays null until setUrl runs, and the three int fields default to 0.
     */
    private String url;
    private int prot;
    private int token;
    private int session;

    public PlaybackBean() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProt() {
        return this.prot;
    }

    public void setProt(int prot) {
        this.prot = prot;
    }

    public int getToken() {
        return this.token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getSession() {
        return this.session;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
