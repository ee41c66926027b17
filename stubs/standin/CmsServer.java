package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the surveillance platform's CMS and DMS servers, which can't be had here. It speaks
 * the SDK's protocol on this machine and answers each request from the data file (stubs/cms.xml):
 * users, groups with their devices, recordings and the DMS address it hands out. JDK only, so
 * that it runs as {@code java stubs/standin/CmsServer.java stubs/cms.xml}; each line typed on its
 * standard input, {@code <operation> <key=value&...>}, goes to every connected CMS client as a
 * notification.
 */
public class CmsServer {

    private static final Charset GBK = Charset.forName("GBK");
    private static final int RECORD_SIZE = 160;

    private final Element data;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private final AtomicInteger nextSequence = new AtomicInteger(1);
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
    /** Tokens handed out by grants, for each client id. */
    private final Map<String, Set<String>> grants = new ConcurrentHashMap<String, Set<String>>();
    /** Sessions of the open live, playback and talk streams. */
    private final Set<Integer> streams = ConcurrentHashMap.newKeySet();
    private final List<String> commands = new CopyOnWriteArrayList<String>();
    private ServerSocket cmsSocket;
    private ServerSocket dmsSocket;

    public CmsServer(String dataFile) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile))
                .getDocumentElement();
    }

    public static void main(String[] args) throws Exception {
        CmsServer server = new CmsServer(args.length > 0 ? args[0] : "stubs/cms.xml");
        server.start(Integer.parseInt(server.data.getAttribute("port")),
                Integer.parseInt(server.dmsAddress().getAttribute("port")));
        System.out.println("CMS on " + server.data.getAttribute("ip") + ":" + server.getCmsPort()
                + ", DMS on " + server.getDmsPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().length() > 0) {
                System.out.println("notified " + server.notifyClients(line.trim()) + " client(s)");
            }
        }
    }

    /** Listens on both ports; a port of 0 picks a free one. */
    public void start(int cmsPort, int dmsPort) throws IOException {
        InetAddress ip = InetAddress.getByName(data.getAttribute("ip"));
        cmsSocket = new ServerSocket(cmsPort, 50, ip);
        dmsSocket = new ServerSocket(dmsPort, 50, ip);
        accept(cmsSocket, false);
        accept(dmsSocket, true);
    }

    public int getCmsPort() {
        return cmsSocket.getLocalPort();
    }

    public int getDmsPort() {
        return dmsSocket.getLocalPort();
    }

    /** The cuPtz and cuCameraOperation requests the DMS took, one line each. */
    public List<String> getCommands() {
        return commands;
    }

    /** Sessions of the live, playback and talk streams now open. */
    public Set<Integer> getStreams() {
        return streams;
    }

    public void stop() throws IOException {
        cmsSocket.close();
        dmsSocket.close();
        for (Connection connection : connections) {
            connection.socket.close();
        }
    }

    /**
     * Sends {@code <operation> <key=value&...>} to every connected CMS client as a request and
     * returns how many it went to.
     */
    public int notifyClients(String line) throws IOException {
        int space = line.indexOf(' ');
        String operation = space < 0 ? line : line.substring(0, space);
        byte[] body = (space < 0 ? "" : line.substring(space + 1)).getBytes(GBK);
        int count = 0;
        for (Connection connection : connections) {
            if (!connection.dms) {
                connection.write("POST http://:0/" + operation + " HTTP/1.1", operation,
                        connection.session, nextSequence.getAndIncrement(), "text/plain", body);
                count++;
            }
        }
        return count;
    }

    private void accept(final ServerSocket server, final boolean dms) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Connection connection = new Connection(server.accept(), dms);
                    connections.add(connection);
                    Thread reader = new Thread(connection);
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop
                }
            }
        });
        // keeps the server up until stop, also once standard input ends
        thread.start();
    }

    private static final class Reply {
        final int code;
        final byte[] body;
        final String contentType;

        Reply(int code, byte[] body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static Reply status(int code) {
        return new Reply(code, new byte[0], "text/xml");
    }

    /** A 200 reply whose root element carries the values as attributes, name then value. */
    private static Reply xml(String inner, Object... attributes) {
        return new Reply(200, element("Message", inner, attributes).getBytes(GBK), "text/xml");
    }

    private static String element(String name, String inner, Object... attributes) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1]))
                    .append('"');
        }
        return sb.append('>').append(inner).append("</").append(name).append('>').toString();
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace("\"", "&quot;");
    }

    private static String text(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            default: return "Not Found";
        }
    }

    private final class Connection implements Runnable {
        final Socket socket;
        final boolean dms;
        Element user;
        long session;
        boolean dmsConnected;

        Connection(Socket socket, boolean dms) {
            this.socket = socket;
            this.dms = dms;
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                Map<String, String> head;
                while ((head = readHead(in)) != null) {
                    byte[] body = in.readNBytes(Integer.parseInt(head.getOrDefault("Content-Length", "0")));
                    Map<String, String> param = pairs(head.getOrDefault("Data_Param", ""));
                    Map<String, String> fields = pairs(new String(body, StandardCharsets.UTF_8));
                    String operation = param.getOrDefault("operation", "");
                    Reply reply = dms ? dms(operation, fields) : cms(operation, fields);
                    write("HTTP/1.1 " + reply.code + " " + text(reply.code), operation, session,
                            Long.parseLong(param.getOrDefault("sequence", "0")), reply.contentType,
                            reply.body);
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent what this server can't read
            } finally {
                connections.remove(this);
            }
        }

        synchronized void write(String firstLine, String operation, long session, long sequence,
                String contentType, byte[] body) throws IOException {
            String head = firstLine + "\r\nContent-Length:" + body.length + "\r\nContent-Type:"
                    + contentType + "\r\nData_Param:operation=" + operation + "&session=" + session
                    + "&sequence=" + sequence + "&\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        }

        private Reply cms(String operation, Map<String, String> f) throws IOException {
            if (operation.equals("heartbeat")) {
                return status(200);
            }
            if (operation.equals("cuLogin")) {
                Element found = find("user", "name", f.get("username"));
                if (found == null || !found.getAttribute("password").equals(f.get("password"))) {
                    return status(401);
                }
                user = found;
                session = nextSession.getAndIncrement();
                return xml("", "id", user.getAttribute("id"), "sessionkey",
                        Long.toHexString(random.nextLong()), "expires", 3600, "time",
                        System.currentTimeMillis() / 1000, "version", "1.0.0.0");
            }
            if (user == null) {
                return status(401);
            }
            Element device = find("device", "id", f.get("id"));
            switch (operation) {
                case "cuLogout":
                    if (!user.getAttribute("id").equals(f.get("id"))) {
                        return status(403);
                    }
                    user = null;
                    session = 0;
                    return status(200);
                case "cuGetUserGroups":
                    StringBuilder groups = new StringBuilder();
                    for (String id : userGroups()) {
                        groups.append("<groupid>").append(id).append("</groupid>");
                    }
                    return xml(groups.toString());
                case "cuGetFile":
                    Element group = find("group", "id", f.get("filename"));
                    if (group == null || !userGroups().contains(f.get("filename"))) {
                        return status(404);
                    }
                    return xml(devices(group));
                case "cuGetDeviceStatus":
                    return device == null ? status(404) : xml("", "status", device.getAttribute("status"));
                case "cuDeviceGrant":
                    if (device == null) {
                        return status(404);
                    }
                    int token = token();
                    grants.computeIfAbsent(f.get("clientid"), k -> ConcurrentHashMap.newKeySet())
                            .add(String.valueOf(token));
                    Element dmsAddress = dmsAddress();
                    return xml("", "ip", dmsAddress.getAttribute("ip"), "port", getDmsPort(),
                            "devip", device.getAttribute("ip"), "devport",
                            device.getAttribute("port"), "token", token, "session",
                            nextSession.getAndIncrement());
                case "cuRequestVideo":
                    Element camera = camera(f.get("cameraid"));
                    if (camera == null) {
                        return status(404);
                    }
                    return stream("live/" + f.get("cameraid") + "/" + f.get("streamtype"), camera,
                            "ip", camera.getAttribute("ip"), "port", camera.getAttribute("port"));
                case "cuQueryRecord":
                    return records(f);
                case "cuStartPlayBack":
                    Element record = find("record", "file", f.get("filename"));
                    if (record == null || !record.getAttribute("handle").equals(f.get("handle"))
                            || !cameraOf(record).equals(f.get("cameraid"))) {
                        return status(404);
                    }
                    Element source = find("device", "id", record.getAttribute("device"));
                    return stream("playback/" + f.get("filename"), source, "prot",
                            source.getAttribute("port"));
                case "cuStartTalk":
                    Element talker = find("device", "id", f.get("cameraid"));
                    if (talker == null) {
                        return status(404);
                    }
                    return stream("talk/" + f.get("cameraid"), talker, "autiotype",
                            f.get("autiotype"), "audiobit", talker.getAttribute("audiobit"),
                            "auSampleRate", talker.getAttribute("auSampleRate"), "streamtype", 0);
                case "cuStopVideo":
                case "cuStopPlayBack":
                case "cuStopTalk":
                    String stream = f.get("session");
                    return stream != null && streams.remove(Integer.valueOf(stream))
                            ? status(200) : status(404);
                default:
                    return status(400);
            }
        }

        private Reply dms(String operation, Map<String, String> f) {
            if (operation.equals("heartbeat")) {
                return status(200);
            }
            if (operation.equals("cuConnectToDMS")) {
                Set<String> tokens = grants.get(f.get("clientid"));
                dmsConnected = tokens != null && tokens.contains(f.get("token"));
                return status(dmsConnected ? 200 : 403);
            }
            if (!dmsConnected) {
                return status(401);
            }
            if (!operation.equals("cuPtz") && !operation.equals("cuCameraOperation")) {
                return status(400);
            }
            if (camera(f.get("id") + "$" + f.get("channelno")) == null) {
                return status(404);
            }
            String line = operation + " " + f;
            System.out.println(line);
            commands.add(line);
            return status(200);
        }

        private List<String> userGroups() {
            return Arrays.asList(user.getAttribute("groups").split(","));
        }

        /** Opens a stream with a new session and token; its url names the given path. */
        private Reply stream(String path, Element device, Object... more) {
            int streamSession = nextSession.getAndIncrement();
            int token = token();
            streams.add(streamSession);
            List<Object> attributes = new ArrayList<Object>(Arrays.asList(more));
            attributes.addAll(Arrays.asList("url", "rtsp://" + device.getAttribute("ip") + ":"
                    + device.getAttribute("port") + "/" + path, "session", streamSession, "token",
                    token));
            return xml("", attributes.toArray());
        }
    }

    private int token() {
        return 1 + random.nextInt(Integer.MAX_VALUE - 1);
    }

    private Element dmsAddress() {
        return (Element) data.getElementsByTagName("dms").item(0);
    }

    private List<Element> all(String tag) {
        return all(data, tag);
    }

    private static List<Element> all(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private Element find(String tag, String attribute, String value) {
        for (Element element : all(tag)) {
            if (element.getAttribute(attribute).equals(value)) {
                return element;
            }
        }
        return null;
    }

    /** The camera id {@code <device id>$<channel index>} of a recording. */
    private static String cameraOf(Element record) {
        return record.getAttribute("device") + "$" + record.getAttribute("channel");
    }

    /** The device of a camera id {@code <device id>$<channel index>}, if it has that channel. */
    private Element camera(String cameraid) {
        int dollar = cameraid == null ? -1 : cameraid.lastIndexOf('$');
        if (dollar < 0) {
            return null;
        }
        Element device = find("device", "id", cameraid.substring(0, dollar));
        try {
            int index = Integer.parseInt(cameraid.substring(dollar + 1));
            return device != null && index >= 0
                    && index < Integer.parseInt(device.getAttribute("channel")) ? device : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String devices(Element group) {
        StringBuilder sb = new StringBuilder();
        for (Element device : all(group, "device")) {
            StringBuilder inner = new StringBuilder();
            for (Element channel : all(device, "channel")) {
                inner.append(element("Channel", "", "id", channel.getAttribute("id"), "title",
                        channel.getAttribute("title"), "num", channel.getAttribute("num")));
            }
            sb.append(element("Device", inner.toString(), "id", device.getAttribute("id"), "title",
                    device.getAttribute("title"), "channel", device.getAttribute("channel"),
                    "rights", device.getAttribute("rights")));
        }
        return sb.toString();
    }

    /** The camera's recordings that overlap the range, as 160-byte records. */
    private Reply records(Map<String, String> f) {
        long begin = Long.parseLong(f.get("begintime"));
        long end = Long.parseLong(f.get("endtime"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Element r : all("record")) {
                long start = format.parse(r.getAttribute("start")).getTime() / 1000;
                long stop = format.parse(r.getAttribute("end")).getTime() / 1000;
                if (!cameraOf(r).equals(f.get("cameraid")) || start > end || stop < begin) {
                    continue;
                }
                ByteBuffer b = ByteBuffer.allocate(RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
                b.put((byte) Integer.parseInt(r.getAttribute("source")));
                b.put((byte) Integer.parseInt(r.getAttribute("type")));
                b.position(4);
                b.putInt((int) start).putInt((int) stop);
                put(b, r.getAttribute("file"), 64);
                b.putInt(Integer.parseInt(r.getAttribute("length")));
                b.putInt(Integer.parseInt(r.getAttribute("plan")));
                b.putInt(Integer.parseInt(r.getAttribute("ssId")));
                put(b, r.getAttribute("disk"), 32);
                b.putInt(Integer.parseInt(r.getAttribute("handle")));
                put(b, r.getAttribute("device"), 32);
                b.putInt(Integer.parseInt(r.getAttribute("channel")));
                out.write(b.array(), 0, RECORD_SIZE);
            }
        } catch (java.text.ParseException e) {
            return status(400);
        }
        return new Reply(200, out.toByteArray(), "application/octet-stream");
    }

    /** A GBK string, zero-padded to its fixed size. */
    private static void put(ByteBuffer b, String value, int size) {
        byte[] bytes = value.getBytes(GBK);
        int start = b.position();
        b.put(bytes, 0, Math.min(bytes.length, size));
        b.position(start + size);
    }

    /** The key=value pairs of a Data_Param header or a request body. */
    public static Map<String, String> pairs(String text) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The request line and headers up to the blank line, or null at the end of the stream. */
    public static Map<String, String> readHead(InputStream in) throws IOException {
        Map<String, String> head = new HashMap<String, String>();
        String line = readLine(in);
        if (line == null) {
            return null;
        }
        head.put("", line);
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                head.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return line == null ? null : head;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] bytes = line.toByteArray();
                int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, length, StandardCharsets.UTF_8);
            }
            line.write(c);
        }
        return null;
    }
}
