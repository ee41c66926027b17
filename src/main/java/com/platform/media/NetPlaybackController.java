/*
 * Opens a network stream on this controller's port, then renders it to the view's surface; only
 * the status of play is returned, not that of startNetPlay.
 */
package com.platform.media;

import android.view.SurfaceView;

import com.example.df.ndktest.player;

public class NetPlaybackController extends PlaybackController {

    public NetPlaybackController() {
        super();
    }

    public int startPlayback(SurfaceView surfaceView, String url) {
        player.getInstance();
        player.startNetPlay(getPort(), url);
        return player.play(getPort(), surfaceView.getHolder().getSurface());
    }
}
