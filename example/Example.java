/*
 * Runs one full session against the SDK singleton. It registers a notification printer, logs in
 * with host, port, user and password from the command line, and loads the device tree into an
 * OrgBean. It then requests a live stream on the first channel of the first device, stops it and
 * logs out. The order matters: getOrg and the stream calls work on the session that login opened.
 */
import com.platform.net.NetSdk;
import com.platform.protocol.monitor.request.cms.CUDeviceStatusNotify;
import com.platform.protocol.monitor.request.cms.CUFunMessageNotify;
import com.platform.protocol.monitor.response.cms.ChannelBean;
import com.platform.protocol.monitor.response.cms.DeviceBean;
import com.platform.protocol.monitor.response.cms.OrgBean;
import com.platform.protocol.monitor.response.cms.VideoBean;

/**
 * Logs in to a CMS, prints the org tree, opens and stops the first channel's live stream and logs
 * out. After a build: java -cp target/classes example/Example.java 127.0.0.1 9000 admin admin123
 */
public class Example {

    public static void main(String[] args) {
        NetSdk sdk = NetSdk.getInstance();
        // The listener is set before login so it is already in place once a connection exists.
        // Only the two notify types tested below add fields; any other notification prints just
        // its operation.
        sdk.setListener(msg -> {
            String fields = "";
            if (msg instanceof CUDeviceStatusNotify) {
                CUDeviceStatusNotify notify = (CUDeviceStatusNotify) msg;
                fields = " code=" + notify.getCode() + " status=" + notify.getStatus();
            } else if (msg instanceof CUFunMessageNotify) {
                fields = " message=" + ((CUFunMessageNotify) msg).getMessage();
            }
            System.out.println("notification " + msg.getOperation() + fields);
        });
        int res = sdk.login(args[0], Integer.parseInt(args[1]), args[2], args[3]);
        System.out.println("login: " + res);
        // A nonzero login result ends the run with status 1, but logout runs first so a partly
        // opened session is closed.
        if (res != 0) {
            sdk.logout();
            System.exit(1);
        }
        OrgBean org = new OrgBean();
        System.out.println("getOrg: " + sdk.getOrg(org));
        for (DeviceBean dev : org.getDevices()) {
            System.out.println("device " + dev.getId() + " \"" + dev.getTitle() + "\" status "
                    + dev.getStatus() + " video " + dev.getVideoChannel() + " ptz "
                    + dev.getPtzChannel());
            for (ChannelBean ch : dev.getChannels()) {
                System.out.println("  channel " + ch.getCameraid() + " \"" + ch.getTitle() + "\"");
            }
        }
        // Either the device list or the first device's channel list may be empty, and get(0) on an
        // empty list would throw, so in that case the stream part is skipped.
        if (!org.getDevices().isEmpty() && !org.getDevices().get(0).getChannels().isEmpty()) {
            VideoBean video = new VideoBean();
            String cameraid = org.getDevices().get(0).getChannels().get(0).getCameraid();
            res = sdk.getRealplayInfo(video, cameraid, 1, 0);
            System.out.println("live " + cameraid + ": " + res + " " + video.getUrl());
            // A failed request leaves the VideoBean's session at its default 0, so stopVideo is
            // only sent when res is 0.
            if (res == 0) {
                System.out.println("stopVideo: " + sdk.stopVideo(video.getSession()));
            }
        }
        System.out.println("logout: " + sdk.logout());
        // the client's threads are not daemons
        System.exit(0);
    }
}
