/*
 * Runs NetSdk end to end against a local CmsServer loaded from stubs/cms.xml, and against
 * serveOnce replies for single cases. The SDK is a singleton shared by every test, so the listener
 * is set once per class, the queue is emptied before each test, and logout runs after each one.
 * Each test therefore logs in again, usually through loginAndLoad. Results are checked as return
 * codes, filled beans and what the server recorded: open streams, DMS commands and notifications
 * sent.
 */
package com.platform.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.platform.communication.ClientManager;
import com.platform.communication.Sender;
import com.platform.protocol.HTTPNotify;
import com.platform.protocol.monitor.request.cms.CUDeviceStatusNotify;
import com.platform.protocol.monitor.request.cms.CUFunMessageNotify;
import com.platform.protocol.monitor.request.cms.ServerDisconnectNotify;
import com.platform.protocol.monitor.response.cms.DeviceBean;
import com.platform.protocol.monitor.response.cms.OrgBean;
import com.platform.protocol.monitor.response.cms.PlaybackBean;
import com.platform.protocol.monitor.response.cms.RecordBean;
import com.platform.protocol.monitor.response.cms.TalkBean;
import com.platform.protocol.monitor.response.cms.VideoBean;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.CmsServer;

public class NetSdkTest {

    private static final String HOST = "127.0.0.1";
    /**
     * Static because the listener is registered once in startServer. It is a blocking queue so the
     * test thread can wait for notifications that may arrive on another thread.
     */
    private static final BlockingQueue<HTTPNotify> notifications =
            new LinkedBlockingQueue<HTTPNotify>();
    private static CmsServer server;
    private final NetSdk sdk = NetSdk.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CmsServer("stubs/cms.xml");
        // The test reads the CMS port back through getCmsPort rather than fixing one.
        server.start(0, 0);
        NetSdk.getInstance().setListener(notifications::add);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void clearNotifications() {
        notifications.clear();
    }

    @After
    public void logout() {
        // Logging out after every test, pass or fail, keeps the next test from finding a session
        // already open. When no session is open, logout just returns -1.
        sdk.logout();
    }

    private OrgBean loginAndLoad() {
        assertEquals(0, sdk.login(HOST, server.getCmsPort(), "admin", "admin123"));
        OrgBean org = new OrgBean();
        assertEquals(0, sdk.getOrg(org));
        return org;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, for effects the server records on
        // its own, then fails unless the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T next(Class<T> type) throws InterruptedException {
        HTTPNotify msg;
        // Skips notifications of other types and fails once a five-second wait returns nothing.
        while ((msg = notifications.poll(5, TimeUnit.SECONDS)) != null) {
            if (type.isInstance(msg)) {
                return type.cast(msg);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Serves one connection, answering each request with 200 and the body that bodies holds for
     * its operation at that time, or none.
     */
    private static int serveOnce(Map<String, String> bodies) throws Exception {
        // Bound with backlog 1 on the loopback address, and its port is returned before accept
        // runs, so the client's connect waits in the queue until the thread accepts it.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(HOST));
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                InputStream in = socket.getInputStream();
                Map<String, String> head;
                while ((head = CmsServer.readHead(in)) != null) {
                    // The request body is read and dropped by Content-Length, 0 if absent, so the
                    // next head starts at the right byte.
                    in.readNBytes(Integer.parseInt(head.getOrDefault("Content-Length", "0")));
                    Map<String, String> param =
                            CmsServer.pairs(head.getOrDefault("Data_Param", ""));
                    String operation = param.get("operation");
                    byte[] body =
                            bodies.getOrDefault(operation, "").getBytes(StandardCharsets.UTF_8);
                    // The reply repeats the request's operation and sequence in Data_Param. An
                    // operation missing from bodies gets an empty body with Content-Length 0.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length:"
                            + body.length + "\r\nData_Param:operation=" + operation
                            + "&sequence=" + param.get("sequence") + "&\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    socket.getOutputStream().write(body);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        // Runs as a daemon so a thread still blocked on the socket cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private static final String LOGIN_REPLY =
            "<Message expires=\"60\" id=\"3\" sessionkey=\"k\" time=\"1\" version=\"1\"/>";

    @Test
    public void loginReplyThatCannotBeReadFails() throws Exception {
        // A ConcurrentHashMap, because the test thread changes replies while the serving thread
        // reads them.
        Map<String, String> bodies = new ConcurrentHashMap<String, String>();
        bodies.put("cuLogin", "not xml");
        assertEquals(Sender.ERROR_PARSE, sdk.login(HOST, serveOnce(bodies), "admin", "admin123"));
    }

    @Test
    public void streamUrlWithoutPortOrUrlIsKept() throws Exception {
        Map<String, String> bodies = new ConcurrentHashMap<String, String>();
        bodies.put("cuLogin", LOGIN_REPLY);
        assertEquals(0, sdk.login(HOST, serveOnce(bodies), "admin", "admin123"));
        // With port 0, the test expects the server's url kept as sent with ?token=2 appended, and
        // an empty url left empty with no token.
        String stream = "ip=\"h\" port=\"0\" session=\"1\" token=\"2\" prot=\"0\" url=";
        bodies.put("cuRequestVideo", "<Message " + stream + "\"rtsp://h/live\"/>");
        VideoBean video = new VideoBean();
        assertEquals(0, sdk.getRealplayInfo(video, "D1$0", 1, 0));
        assertEquals("rtsp://h/live?token=2", video.getUrl());
        bodies.put("cuRequestVideo", "<Message " + stream + "\"\"/>");
        video = new VideoBean();
        assertEquals(0, sdk.getRealplayInfo(video, "D1$0", 1, 0));
        assertEquals("", video.getUrl());

        bodies.put("cuStartPlayBack", "<Message " + stream + "\"rtsp://h/a.mp4\"/>");
        PlaybackBean playback = new PlaybackBean();
        // An empty RecordBean is enough here because serveOnce ignores the request body; the
        // playback URL gets the same token suffix.
        assertEquals(0, sdk.getPlaybackInfo(playback, new RecordBean()));
        assertEquals("rtsp://h/a.mp4?token=2", playback.getUrl());
    }

    @Test
    public void login() throws Exception {
        int res = sdk.login(HOST, server.getCmsPort(), "admin", "wrong");
        assertNotEquals(0, res);
        sdk.logout();
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // login's connect fails and login returns -1.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-1, sdk.login(HOST, closedPort, "admin", "admin123"));
        assertEquals(0, sdk.login(HOST, server.getCmsPort(), "admin", "admin123"));
        // 7 is the client id that this CmsServer's login gives; DMS commands later carry it as
        // clientid=7.
        assertEquals(7, CmsLogic.getClientid());
    }

    @Test
    public void getOrgLoadsDevicesAndConnectsDms() {
        OrgBean org = loginAndLoad();
        assertEquals(2, org.getDevices().size());
        DeviceBean gate = org.getDevices().get(0);
        assertEquals("D1", gate.getId());
        assertEquals("Front gate", gate.getTitle());
        assertEquals(1, gate.getStatus());
        assertEquals("11", gate.getVideoChannel());
        assertEquals("10", gate.getPtzChannel());
        assertEquals("D1$1", gate.getChannels().get(1).getCameraid());
        assertEquals("Gate right", gate.getChannels().get(1).getTitle());
        DeviceBean lobby = org.getDevices().get(1);
        assertEquals("1", lobby.getVideoChannel());
        assertEquals("0", lobby.getPtzChannel());
        assertEquals("D2$0", lobby.getChannels().get(0).getCameraid());
        // getOrg is expected to leave client 1 connected, as the test name ties it to the DMS.
        // logoutDropsBothClients checks that clients 0 and 1 are gone after logout.
        assertTrue(ClientManager.Instance().getClientState(1L));
    }

    @Test
    public void realplayStartsAndStops() throws Exception {
        loginAndLoad();
        VideoBean video = new VideoBean();
        assertEquals(0, sdk.getRealplayInfo(video, "D1$1", 1, 0));
        assertTrue(video.getUrl().startsWith("rtsp://127.0.0.1:554/"));
        assertTrue(video.getUrl().endsWith("?token=" + video.getToken()));
        // The server lists a stream's session while it is open. stopVideo returning 0 does not
        // mean the server has dropped it yet, so the test uses await.
        assertTrue(server.getStreams().contains(video.getSession()));
        assertEquals(0, sdk.stopVideo(video.getSession()));
        await(() -> !server.getStreams().contains(video.getSession()));

        // A failed stream request returns the server's status, here 404, rather than -1.
        assertEquals(404, sdk.getRealplayInfo(new VideoBean(), "D1$2", 1, 0));
    }

    @Test
    public void queryRecordThenPlayback() throws Exception {
        loginAndLoad();
        List<RecordBean> list = new ArrayList<RecordBean>();
        // Times are passed as text. The second of the two records found has an end minus start of
        // 1800.
        assertEquals(0, sdk.queryRecord(list, "2026-12-01 07:30:00", "2026-12-01 12:00:00",
                "D1$0", 1, 0, ""));
        assertEquals(2, list.size());
        RecordBean record = list.get(1);
        assertEquals("D1_0_0900.mp4", record.getName());
        assertEquals(12, record.getFileHandle());
        assertEquals("D1", record.getdevId());
        assertEquals(1800, record.getEndTime() - record.getStartTime());

        PlaybackBean playback = new PlaybackBean();
        assertEquals(0, sdk.getPlaybackInfo(playback, record));
        assertTrue(playback.getUrl().contains("D1_0_0900.mp4"));
        assertTrue(playback.getUrl().endsWith("?token=" + playback.getToken()));
        // The playback session is stopped with stopPlayback, not stopVideo, and is awaited like
        // the live stream.
        assertEquals(0, sdk.stopPlayback(playback.getSession()));
        await(() -> !server.getStreams().contains(playback.getSession()));
    }

    @Test
    public void talkStartsAndStops() throws Exception {
        loginAndLoad();
        TalkBean talk = new TalkBean();
        // getTalkInfo fills the audio type, bit width and sample rate; the type getter is spelled
        // getAutiotype.
        assertEquals(0, sdk.getTalkInfo(talk, "D2", 1));
        assertEquals(1, talk.getAutiotype());
        assertEquals(8, talk.getAudiobit());
        assertEquals(16000, talk.getAuSampleRate());
        assertTrue(talk.getUrl().endsWith("?token=" + talk.getToken()));
        assertEquals(0, sdk.stopTalk("D2", talk.getSession()));
        await(() -> !server.getStreams().contains(talk.getSession()));
    }

    @Test
    public void ptzAndCameraOperationReachDms() throws Exception {
        loginAndLoad();
        // Cleared because commands from earlier tests stay recorded on the shared server.
        server.getCommands().clear();
        assertEquals(0, sdk.ptz("D1", 1, 3, 5));
        assertEquals(0, sdk.operationCamera("D1", 0, 2, 1));
        // ptz and operationCamera can return before the server records the commands, so the test
        // waits for both. Fields are then checked by substring, not by position.
        await(() -> server.getCommands().size() == 2);
        String ptz = server.getCommands().get(0);
        assertTrue(ptz, ptz.startsWith("cuPtz "));
        for (String field : new String[] {"id=D1", "channelno=1", "direct=3", "step=5", "clientid=7"}) {
            assertTrue(ptz, ptz.contains(field));
        }
        String operation = server.getCommands().get(1);
        assertTrue(operation, operation.startsWith("cuCameraOperation "));
        for (String field : new String[] {"cameraid=D1$0", "operation=2", "type=1", "clientid=7"}) {
            assertTrue(operation, operation.contains(field));
        }
    }

    @Test
    public void notificationsReachListener() throws Exception {
        loginAndLoad();
        // notifyClients returns how many clients were told, here one. The key=value pairs of the
        // server line reach the listener as typed fields.
        assertEquals(1, server.notifyClients("cuDeviceStatus code=D2&status=0"));
        CUDeviceStatusNotify status = next(CUDeviceStatusNotify.class);
        assertEquals("cuDeviceStatus", status.getOperation());
        assertEquals("D2", status.getCode());
        assertEquals(0, status.getStatus());

        server.notifyClients("cuFunMessage message=door open");
        CUFunMessageNotify message = next(CUFunMessageNotify.class);
        assertEquals("cuFunMessage", message.getOperation());
        assertEquals("door open", message.getMessage());
    }

    @Test
    public void logoutDropsBothClients() throws Exception {
        loginAndLoad();
        assertEquals(0, sdk.logout());
        // Logout also delivers a serverDisconnect notification to the listener.
        assertEquals("serverDisconnect", next(ServerDisconnectNotify.class).getOperation());
        assertFalse(ClientManager.Instance().hasClient(0L));
        assertFalse(ClientManager.Instance().hasClient(1L));
        assertEquals(-1, sdk.logout());
        // nothing is sent without a connection
        assertEquals(1, sdk.ptz("D1", 0, 1, 1));
        // Without a connection, ptz and stopVideo return 1, a different code from the -1 that
        // logout gives when no session is open.
        assertEquals(1, sdk.stopVideo(1));
    }
}
