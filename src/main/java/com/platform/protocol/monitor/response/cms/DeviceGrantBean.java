/*
 * Holds the grant for one device connection: a server ip and port, a device ip and port, and int
 * token and session values.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class DeviceGrantBean {
    /**
     * ip pairs with port and devip with devport; each stays null or 0 until something sets it.
     */
    private String ip;
    private String devip;
    private int port;
    private int token;
    private int session;
    private int devport;

    public DeviceGrantBean() {
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevip() {
        return this.devip;
    }

    public void setDevip(String devip) {
        this.devip = devip;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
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

    public int getDevport() {
        return this.devport;
    }

    public void setDevport(int devport) {
        this.devport = devport;
    }
}
