/*
 * Exposes a native media player through static native methods, most of which take an integer port,
 * plus a lazily created singleton. Creating the singleton calls init; unInstance calls deInit and
 * clears it.
 */
package com.example.df.ndktest;

import android.view.Surface;

public class player {

    /**
     * Non-null only between getInstance and unInstance; unInstance checks it to decide whether
     * deInit is due.
     */
    static player mediaSdk = null;

    static {
        try {
            // Runs once, when the class is first initialized, so the native methods are bound
            // before any of them is called.
            System.loadLibrary("aipuPlayer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static player getInstance() {
        // Only the first call, or the first after unInstance, runs init, and its return code is
        // discarded.
        if (null == mediaSdk) {
            mediaSdk = new player();
            init();
        }
        return mediaSdk;
    }

    /**
     * Returns 0 without calling deInit if getInstance was never called. mediaSdk is cleared, so a
     * later getInstance calls init again.
     */
    public static int unInstance() {
        int nRet = 0;
        if (null != mediaSdk) {
            nRet = deInit();
            mediaSdk = null;
        }
        return nRet;
    }

    public static native int init();

    public static native int deInit();

    public static native int getPort();

    public static native int startNetPlay(int port, String url);

    public static native int stopNetPlay(int port);

    public static native int play(int port, Surface surface);

    public static native int pause(int port);

    public static native int startRecord(int port, String stFileName);

    public static native int stopRecord(int port);

    public static native int startAudio(int port);

    public static native int stopAudio(int port);

    public static native int fastPlay(int port);

    public static native int slowPlay(int port);

    public static native int realPlay(int port);

    public static native int snapPic(int port, String stFileName, int nSnapType);

    public static native int startTalk(String ip, int port, int chn, int ntype, int nProtoType, int nSubServerPort);

    public static native int stopTalk();

    public static native int startFilePlay(int port, String stFileName);

    public static native int stopFilePlay(int port);

    public static native long getPlayTime(int port, int nStartTime, String stFileName);

    public static native int setFilePlayPos(int port, int nPos);

}
