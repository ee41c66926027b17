/*
 * Keeps per-port state in static fields shared by the whole test run, filled by the same calls the
 * app makes on player, with nothing decoded, drawn or sent. Only startRecord and snapPic touch
 * disk, and each writes one line of text naming the port's source instead of media.
 */
package standin;

import android.view.Surface;

import com.example.df.ndktest.player;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native player library aipuPlayer, a video decoder and renderer that can't be
 * had here. A Robolectric shadow of {@link player}: its native methods keep plain state per port,
 * which tests read through {@link #port(int)}, {@link #isInitialized()} and {@link #getTalk()}.
 * A call on a port never handed out, or one that needs something playing when nothing is,
 * returns -1; the rest return 0.
 */
@Implements(player.class)
public class ShadowPlayer {

    /** What one player port is doing. */
    public static class Port {
        public String url;
        public String file;
        public boolean attached;
        public Surface surface;
        public boolean paused;
        public double speed = 1;
        public long startedAt;
        public String record;
        public boolean audio;

        public boolean isPlaying() {
            return url != null || file != null;
        }

        private String source() {
            return url != null ? url : file;
        }
    }

    private static boolean initialized;
    private static int lastPort;
    private static final Map<Integer, Port> ports = new HashMap<Integer, Port>();
    private static List<Object> talk;

    public static Port port(int port) {
        return ports.get(port);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static List<Object> getTalk() {
        return talk;
    }

    /**
     * Robolectric calls this after each test. lastPort is not cleared, so port numbers keep rising
     * from one test to the next. The mediaSdk static field of player is set to null.
     */
    @Resetter
    public static void reset() {
        deInit();
        ReflectionHelpers.setStaticField(player.class, "mediaSdk", null);
    }

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private static Port playing(int port) {
        Port state = ports.get(port);
        return state != null && state.isPlaying() ? state : null;
    }

    private static int write(String fileName, String text) {
        try {
            Files.write(Paths.get(fileName), text.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int init() {
        initialized = true;
        return 0;
    }

    @Implementation
    protected static int deInit() {
        initialized = false;
        ports.clear();
        talk = null;
        return 0;
    }

    @Implementation
    protected static int getPort() {
        ports.put(++lastPort, new Port());
        return lastPort;
    }

    @Implementation
    protected static int startNetPlay(int port, String url) {
        Port state = ports.get(port);
        if (state == null) {
            return -1;
        }
        state.url = url;
        return 0;
    }

    @Implementation
    protected static int stopNetPlay(int port) {
        Port state = ports.get(port);
        if (state == null || state.url == null) {
            return -1;
        }
        ports.put(port, new Port());
        return 0;
    }

    /** Robolectric's SurfaceView holder gives a null Surface, which is accepted. */
    @Implementation
    protected static int play(int port, Surface surface) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        state.attached = true;
        state.surface = surface;
        state.paused = false;
        state.startedAt = System.currentTimeMillis();
        return 0;
    }

    @Implementation
    protected static int pause(int port) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        state.paused = true;
        return 0;
    }

    @Implementation
    protected static int realPlay(int port) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        state.paused = false;
        state.speed = 1;
        return 0;
    }

    @Implementation
    protected static int fastPlay(int port) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        state.speed *= 2;
        return 0;
    }

    @Implementation
    protected static int slowPlay(int port) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        state.speed /= 2;
        return 0;
    }

    @Implementation
    protected static int startRecord(int port, String stFileName) {
        Port state = playing(port);
        if (state == null || write(stFileName, "recording of " + state.source() + "\n") != 0) {
            return -1;
        }
        state.record = stFileName;
        return 0;
    }

    @Implementation
    protected static int stopRecord(int port) {
        Port state = ports.get(port);
        if (state == null || state.record == null) {
            return -1;
        }
        state.record = null;
        return 0;
    }

    @Implementation
    protected static int snapPic(int port, String stFileName, int nSnapType) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        return write(stFileName, "snapshot of " + state.source() + " type " + nSnapType + "\n");
    }

    @Implementation
    protected static int startAudio(int port) {
        Port state = playing(port);
        if (state == null) {
            return -1;
        }
        state.audio = true;
        return 0;
    }

    @Implementation
    protected static int stopAudio(int port) {
        Port state = ports.get(port);
        if (state == null) {
            return -1;
        }
        state.audio = false;
        return 0;
    }

    @Implementation
    protected static int startTalk(String ip, int port, int chn, int ntype, int nProtoType,
            int nSubServerPort) {
        if (talk != null) {
            return -1;
        }
        talk = Arrays.<Object>asList(ip, port, chn, ntype, nProtoType, nSubServerPort);
        return 0;
    }

    @Implementation
    protected static int stopTalk() {
        if (talk == null) {
            return -1;
        }
        talk = null;
        return 0;
    }

    @Implementation
    protected static int startFilePlay(int port, String stFileName) {
        Port state = ports.get(port);
        if (state == null) {
            return -1;
        }
        state.file = stFileName;
        state.startedAt = System.currentTimeMillis();
        return 0;
    }

    /** Seconds since the port began to play. */
    @Implementation
    protected static long getPlayTime(int port, int nStartTime, String stFileName) {
        Port state = playing(port);
        if (state == null || state.startedAt == 0) {
            return -1;
        }
        return (System.currentTimeMillis() - state.startedAt) / 1000;
    }
}
