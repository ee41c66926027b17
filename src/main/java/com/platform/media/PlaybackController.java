/*
 * Adds playback control to the port-bound media controller: each protected method passes the
 * inherited port to one native call (play time, pause, resume through realPlay, fast or slow play)
 * and returns the native status unchanged.
 */
package com.platform.media;

import com.example.df.ndktest.player;

public class PlaybackController extends MediaController {

    protected long getTime(int type) {
        player.getInstance();
        long time = player.getPlayTime(getPort(), type, "");
        return time;
    }

    protected int pause() {
        player.getInstance();
        int ret = player.pause(getPort());
        return ret;
    }

    protected int resume() {
        player.getInstance();
        int ret = player.realPlay(getPort());
        return ret;
    }

    protected int fastPlay() {
        player.getInstance();
        int ret = player.fastPlay(getPort());
        return ret;
    }

    protected int slowPlay() {
        player.getInstance();
        int ret = player.slowPlay(getPort());
        return ret;
    }

}
