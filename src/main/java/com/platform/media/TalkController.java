/*
 * Starts and stops a talk session through the native player; it holds no port and passes the
 * device address and audio format straight through.
 */
package com.platform.media;

import com.example.df.ndktest.player;

public class TalkController {

    public int startTalk(String ip, int channelNum, int smplRate, int smplBits, int netFormat,
            int encType) {
        player.getInstance();
        int ret = player.startTalk(ip, channelNum, smplRate, smplBits, netFormat, encType);
        return ret;
    }

    public int stopTalk() {
        player.getInstance();
        int ret = player.stopTalk();
        return ret;
    }

}
