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

    public static Port port(int u) {
        return ports.get(u);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static List<Object> getTalk() {
        return talk;
    }

    @Resetter
    public static void reset() {
        deInit();
        ReflectionHelpers.setStaticField(player.class, "mediaSdk", null);
    }

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private static Port playing(int u) {
        Port port = ports.get(u);
        return port != null && port.isPlaying() ? port : null;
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
    protected static int startNetPlay(int u, String url) {
        Port port = ports.get(u);
        if (port == null) {
            return -1;
        }
        port.url = url;
        return 0;
    }

    @Implementation
    protected static int stopNetPlay(int u) {
        Port port = ports.get(u);
        if (port == null || port.url == null) {
            return -1;
        }
        ports.put(u, new Port());
        return 0;
    }

    /** Robolectric's SurfaceView holder gives a null Surface, which is accepted. */
    @Implementation
    protected static int play(int u, Surface surface) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        port.attached = true;
        port.surface = surface;
        port.paused = false;
        port.startedAt = System.currentTimeMillis();
        return 0;
    }

    @Implementation
    protected static int pause(int u) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        port.paused = true;
        return 0;
    }

    @Implementation
    protected static int realPlay(int u) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        port.paused = false;
        port.speed = 1;
        return 0;
    }

    @Implementation
    protected static int fastPlay(int u) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        port.speed *= 2;
        return 0;
    }

    @Implementation
    protected static int slowPlay(int u) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        port.speed /= 2;
        return 0;
    }

    @Implementation
    protected static int startRecord(int u, String stFileName) {
        Port port = playing(u);
        if (port == null || write(stFileName, "recording of " + port.source() + "\n") != 0) {
            return -1;
        }
        port.record = stFileName;
        return 0;
    }

    @Implementation
    protected static int stopRecord(int u) {
        Port port = ports.get(u);
        if (port == null || port.record == null) {
            return -1;
        }
        port.record = null;
        return 0;
    }

    @Implementation
    protected static int snapPic(int u, String stFileName, int nSnapType) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        return write(stFileName, "snapshot of " + port.source() + " type " + nSnapType + "\n");
    }

    @Implementation
    protected static int startAudio(int u) {
        Port port = playing(u);
        if (port == null) {
            return -1;
        }
        port.audio = true;
        return 0;
    }

    @Implementation
    protected static int stopAudio(int u) {
        Port port = ports.get(u);
        if (port == null) {
            return -1;
        }
        port.audio = false;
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
    protected static int startFilePlay(int u, String stFileName) {
        Port port = ports.get(u);
        if (port == null) {
            return -1;
        }
        port.file = stFileName;
        port.startedAt = System.currentTimeMillis();
        return 0;
    }

    /** Seconds since the port began to play. */
    @Implementation
    protected static long getPlayTime(int u, int nStartTime, String stFileName) {
        Port port = playing(u);
        if (port == null || port.startedAt == 0) {
            return -1;
        }
        return (System.currentTimeMillis() - port.startedAt) / 1000;
    }
}
