/*
 * Filled by getRealplayInfo with the stream's ip, port, URL, session and token. In the tests the
 * URL ends with ?token= and this token, and the session is what stopVideo takes.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class VideoBean {
    private String ip;
    /**
     * With port 0 in the reply, the tests expect the server's url kept as sent, with the token
     * appended, and an empty url left empty.
     */
    private String url;
    private int port;
    private int session;
    private int token;

    public VideoBean() {
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSession() {
        return this.session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getToken() {
        return this.token;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
