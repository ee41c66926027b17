/*
 * Wraps one native player port: the constructor asks the player for a port and keeps it for the
 * object's life. Each method calls player.getInstance(), discards its result, then passes that
 * port to one native call and returns the integer status unchanged. Subclasses reach the same port
 * through getPort.
 */
package com.platform.media;

import com.example.df.ndktest.player;

public class MediaController {

    private int port;

    public MediaController() {
        super();
        player.getInstance();
        int port = player.getPort();
        setPort(port);
    }

    public int getPort() {
        return port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    public int capture(String filename) {
        player.getInstance();
        int ret = player.snapPic(port, filename, 100);
        return ret;
    }

    public int stop() {
        player.getInstance();
        int ret = player.stopNetPlay(port);
        return ret;
    }

    public int startRecord(String filename) {
        player.getInstance();
        int ret = player.startRecord(port, filename);
        return ret;
    }

    public int stopRecord() {
        player.getInstance();
        int ret = player.stopRecord(port);
        return ret;
    }

    public int startAudio() {
        player.getInstance();
        int ret = player.startAudio(port);
        return ret;
    }

    public int stopAudio() {
        player.getInstance();
        int ret = player.stopAudio(port);
        return ret;
    }

    /**
     * Static and takes no port, so it acts on the shared native player as a whole rather than on
     * one controller's port.
     */
    public static int unInit() {
        int ret = player.unInstance();
        return ret;
    }
}
