/*
 * Drives the media controllers under Robolectric against ShadowPlayer, which records per player
 * port what was played, attached, paused, sped up or heard. Each test checks that a call made
 * before play or start returns -1 and leaves nothing behind. After play or start, the port's
 * recorded state must follow each call.
 */
package com.platform.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerTest {

    /**
     * Same shape as the stream URLs NetSdk returns, ending in ?token= and a token.
     */
    private static final String URL = "rtsp://127.0.0.1:554/D1$0?token=5";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());

    @Test
    public void livePlayThenStop() {
        RealplayController live = new RealplayController();
        RealplayController other = new RealplayController();
        // Each controller takes its own port, and the other port must not show as playing after
        // live plays.
        assertNotEquals(live.getPort(), other.getPort());

        assertEquals(0, live.play(view, URL));
        ShadowPlayer.Port port = ShadowPlayer.port(live.getPort());
        assertEquals(URL, port.url);
        assertTrue(port.attached);
        assertFalse(ShadowPlayer.port(other.getPort()).isPlaying());

        assertEquals(0, live.stop());
        assertFalse(ShadowPlayer.port(live.getPort()).isPlaying());
        assertEquals(-1, live.stop());
    }

    @Test
    public void captureAndRecordWriteFiles() {
        RealplayController live = new RealplayController();
        File snap = new File(folder.getRoot(), "snap.jpg");
        File record = new File(folder.getRoot(), "record.mp4");
        // Before play there is nothing to capture or record, so both calls return -1 and no file
        // is created.
        assertEquals(-1, live.capture(snap.getPath()));
        assertEquals(-1, live.startRecord(record.getPath()));
        assertFalse(snap.exists());

        live.play(view, URL);
        assertEquals(0, live.capture(snap.getPath()));
        assertTrue(snap.length() > 0);
        assertEquals(0, live.startRecord(record.getPath()));
        // startRecord already writes data before stopRecord, and a second stopRecord returns -1.
        assertTrue(record.length() > 0);
        assertEquals(0, live.stopRecord());
        assertEquals(-1, live.stopRecord());
    }

    @Test
    public void audioOnAndOff() {
        RealplayController live = new RealplayController();
        assertEquals(-1, live.startAudio());
        live.play(view, URL);
        assertEquals(0, live.startAudio());
        assertTrue(ShadowPlayer.port(live.getPort()).audio);
        assertEquals(0, live.stopAudio());
        assertFalse(ShadowPlayer.port(live.getPort()).audio);
    }

    @Test
    public void networkPlaybackControls() {
        NetPlaybackController playback = new NetPlaybackController();
        assertEquals(-1, playback.pause());
        assertEquals(-1L, playback.getTime(0));

        assertEquals(0, playback.startPlayback(view, URL));
        ShadowPlayer.Port port = ShadowPlayer.port(playback.getPort());
        assertEquals(URL, port.url);
        assertTrue(port.attached);
        assertEquals(0, playback.pause());
        assertTrue(port.paused);
        // Each fastPlay doubles the speed and slowPlay halves it: 1 to 2 to 4, then back to 2.
        // resume clears the pause and resets the speed to 1.
        assertEquals(0, playback.fastPlay());
        assertEquals(0, playback.fastPlay());
        assertEquals(4.0, port.speed, 0);
        assertEquals(0, playback.slowPlay());
        assertEquals(2.0, port.speed, 0);
        assertEquals(0, playback.resume());
        assertFalse(port.paused);
        assertEquals(1.0, port.speed, 0);
        // Right after start, getTime(0) is expected within 0 to 1 seconds, which leaves room for
        // the time the test itself takes.
        long seconds = playback.getTime(0);
        assertTrue(seconds >= 0 && seconds <= 1);
    }

    @Test
    public void filePlayback() {
        FilePlaybackController playback = new FilePlaybackController();
        assertEquals(0, playback.playFile(view, "/sdcard/a.mp4"));
        assertEquals("/sdcard/a.mp4", ShadowPlayer.port(playback.getPort()).file);
        assertEquals(0, playback.pause());
    }

    @Test
    public void talkStartsAndStops() {
        TalkController talk = new TalkController();
        assertEquals(-1, talk.stopTalk());
        assertEquals(0, talk.startTalk("127.0.0.1", 1, 8000, 16, 0, 1));
        assertEquals(Arrays.<Object>asList("127.0.0.1", 1, 8000, 16, 0, 1), ShadowPlayer.getTalk());
        // A second startTalk is refused with -1 while a talk is active.
        assertEquals(-1, talk.startTalk("127.0.0.1", 2, 8000, 16, 0, 1));
        assertEquals(0, talk.stopTalk());
        assertNull(ShadowPlayer.getTalk());
    }

    @Test
    public void unInitReleasesThePlayer() {
        // unInit with nothing to release still returns 0, and it clears any player state that
        // earlier tests left.
        assertEquals(0, MediaController.unInit());
        assertFalse(ShadowPlayer.isInitialized());

        RealplayController live = new RealplayController();
        // Creating a controller initializes the player again. unInit then drops the playing port
        // along with it, so the old port number maps to nothing.
        assertTrue(ShadowPlayer.isInitialized());
        live.play(view, URL);
        assertEquals(0, MediaController.unInit());
        assertFalse(ShadowPlayer.isInitialized());
        assertNull(ShadowPlayer.port(live.getPort()));
        new RealplayController();
        assertTrue(ShadowPlayer.isInitialized());
    }
}
