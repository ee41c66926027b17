package com.platform.media;

import android.view.SurfaceView;

public class NetPlaybackController extends PlaybackController {

    /**
     * super() is what obtains the player port, so the port is allocated here.
     */
    public NetPlaybackController() {
        super();
    }

    public int startPlayback(SurfaceView surfaceView, String url) {
        return 0;
    }
}
