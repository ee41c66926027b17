/*
 * Holds the attributes of a cuLogin reply. A test reply with expires 60, id 3, sessionkey k, time
 * 1 and version 1 names these fields in the same order.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class LoginBean {
    private int expires;
    private int id;
    private String sessionkey;
    private int time;
    private String version;
    /**
     * session is the only long field; the other numbers are ints.
     */
    private long session;

    public LoginBean() {
    }

    public int getExpires() {
        return this.expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSessionkey() {
        return this.sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getSession() {
        return this.session;
    }

    public void setSession(long session) {
        this.session = session;
    }
}
