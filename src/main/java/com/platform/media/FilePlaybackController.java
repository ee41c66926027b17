/*
 * Starts playback of a named file through the native player, on the port this controller took at
 * construction, and returns the native status.
 */
package com.platform.media;

import android.view.SurfaceView;

import com.example.df.ndktest.player;

public class FilePlaybackController extends PlaybackController {

    public int playFile(SurfaceView surfaceView, String filename) {
        player.getInstance();
        int ret = player.startFilePlay(getPort(), filename);
        return ret;
    }
}
