package com.example.df.ndktest;

import android.view.Surface;

public class player {

    static player mediaSdk = null;

    static {
        try {
            // Loads the native library behind every native method below; this runs once, when the
            // class is first used.
            System.loadLibrary("aipuPlayer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static player getInstance() {
        if (null == mediaSdk) {
            mediaSdk = new player();
            // init runs only when the instance is first created; later calls return the same
            // object without calling init again.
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

    public static native int startNetPlay(int u, String url);

    public static native int stopNetPlay(int u);

    public static native int play(int u, Surface surface);

    public static native int pause(int u);

    public static native int startRecord(int u, String stFileName);

    public static native int stopRecord(int u);

    public static native int startAudio(int u);

    public static native int stopAudio(int u);

    public static native int fastPlay(int u);

    public static native int slowPlay(int u);

    public static native int realPlay(int u);

    public static native int snapPic(int u, String stFileName, int nSnapType);

    public static native int startTalk(String ip, int port, int chn, int ntype, int nProtoType, int nSubServerPort);

    public static native int stopTalk();

    public static native int startFilePlay(int u, String stFileName);

    public static native int stopFilePlay(int u);

    public static native long getPlayTime(int u, int nStartTime, String stFileName);

    public static native int setFilePlayPos(int u, int nPos);

}
