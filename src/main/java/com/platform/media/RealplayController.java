/*
 * Starts a live network stream on the inherited port and draws it on the view's surface, returning
 * only the status of play.
 */
package com.platform.media;

import android.view.SurfaceView;

import com.example.df.ndktest.player;

public class RealplayController extends MediaController {

    public int play(SurfaceView surfaceView, String url) {
        player.getInstance();
        player.startNetPlay(getPort(), url);
        player.getInstance();
        int ret = player.play(getPort(), surfaceView.getHolder().getSurface());
        return ret;
    }

}
