/*
 * Single entry point over CmsLogic and DmsLogic that runs the numbered steps in order: login
 * connects to the CMS and logs in, and getOrg gathers group and org data, takes a device grant and
 * logs in to the DMS. After that, stream, playback, talk, camera and PTZ calls can be made. The
 * listener must be set before login and getOrg, because it is handed to each new connection made
 * there. logout ends the CMS session and removes both client slots.
 */
package com.platform.net;

import com.platform.communication.ClientManager;
import com.platform.communication.Listener;
import com.platform.protocol.monitor.response.cms.DevStatusBean;
import com.platform.protocol.monitor.response.cms.DeviceBean;
import com.platform.protocol.monitor.response.cms.DeviceGrantBean;
import com.platform.protocol.monitor.response.cms.GroupBean;
import com.platform.protocol.monitor.response.cms.LoginBean;
import com.platform.protocol.monitor.response.cms.OrgBean;
import com.platform.protocol.monitor.response.cms.PlaybackBean;
import com.platform.protocol.monitor.response.cms.RecordBean;
import com.platform.protocol.monitor.response.cms.TalkBean;
import com.platform.protocol.monitor.response.cms.VideoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NetSdk {

    private Listener listener = null;

    private static NetSdk instance = null;

    private NetSdk() {

    }

    /**
     * Created and initialized on the first call; later calls return that same instance.
     */
    public static NetSdk getInstance() {
        if (instance == null) {
            instance = new NetSdk();
            instance.init();
        }
        return instance;
    }

    public int setListener(Listener listener) {
        this.listener = listener;
        return 0;
    }

    private int init() {
        return 0;
    }

    public void unInit() {
        // Uninitializing is just a logout, so it also drops both client connections.
        logout();
    }

    public int login(String cmsIp, int cmsPort, String username, String password) {
        // 1.连接CMS
        boolean resConn = CmsLogic.connect(cmsIp, cmsPort, listener);
        // A failed connect returns -1 before any login request is sent.
        if (!resConn) {
            return -1;
        }
        // 2.登录到CMS
        LoginBean loginBean = new LoginBean();
        int res = CmsLogic.login(loginBean, username, password);
        return res;
    }

    public int logout() {
        int res = CmsLogic.logout();
        // Both slots are deleted even when the CMS logout failed, so the connections are removed
        // whatever res is.
        ClientManager.Instance().deleteClient(0l);
        ClientManager.Instance().deleteClient(1l);
        return res;
    }

    public int getOrg(OrgBean orgBean) {
        GroupBean groupBean = new GroupBean();
        // 3.遍历登录用户所属的用户分组ID
        int res = CmsLogic.getUserGroups(groupBean);
        if (res != 0) {
            return res;
        }
        List<Long> groupIds = groupBean.getGroupIds();
        // Each group's org file is requested into the same orgBean, and the first nonzero result
        // stops the loop; with no groups res stays 0.
        for (Long groupId : groupIds) {
            res = CmsLogic.getFile(orgBean, 1, groupId.toString());
            if (res != 0) {
                break;
            }
        }
        if (res != 0) {
            return res;
        }
        DeviceGrantBean deviceGrantBean = new DeviceGrantBean();
        List<DeviceBean> devs = orgBean.getDevices();
        // with no device there is no grant, so no DMS to log in to
        if (devs.isEmpty()) {
            return res;
        }
        // only the first device is handled
        for (DeviceBean dev : devs) {
            DevStatusBean devStatusBean = new DevStatusBean();
            // A status query of type 1; the device status is set only when it succeeds, and res is
            // then replaced by the grant result.
            res = CmsLogic.getDevStatus(devStatusBean, 1, dev.getId());
            if (res == 0) {
                dev.setStatus(devStatusBean.getStatus());
            }
            res = CmsLogic.deviceGrant(deviceGrantBean, dev);
            // The DMS address and token are copied even when the grant failed; the res check below
            // returns before they are used.
            DmsLogic.dmsIp = deviceGrantBean.getIp();
            DmsLogic.dmsPort = deviceGrantBean.getPort();
            DmsLogic.token = deviceGrantBean.getToken();
            break;
        }
        if (res != 0) {
            return res;
        }
        // DMS login uses the client id stored by the CMS login.
        res =
                DmsLogic.loginDms(DmsLogic.dmsIp, DmsLogic.dmsPort, CmsLogic.getClientid(),
                        DmsLogic.token, listener);
        return res;
    }

    private int startVideo(VideoBean videoBean, String cameraid, int type, int streamtype) {
        int res = CmsLogic.getVideo(videoBean, cameraid, type, streamtype);
        return res;
    }

    public int getRealplayInfo(VideoBean videoBean, String cameraid, int type, int streamType) {
        // 4.建立实时流
        int res = startVideo(videoBean, cameraid, type, streamType);
        if (res != 0) {
            return res;
        }

        // 5.获取rtsp.
        String url = videoBean.getUrl();
        if (url == null || url.equals("")) {
            return res;
        }
        // The token is appended as a query string, for example base URL U with token 7 becomes
        // U?token=7.
        url += "?token=" + videoBean.getToken();
        videoBean.setUrl(url);
        // 6.获取rtsp ip，port
        String ip = "";
        Integer port = 0;
        int nStart = url.indexOf(URL_HEAD) + URL_HEAD.length();
        int nEnd = url.indexOf(":", nStart);
        int nEnd2 = url.indexOf("/", nEnd);
        if (nEnd != -1 && nEnd2 != -1) {
            ip = url.substring(nStart, nEnd);
            // A port substring that is not a number makes Integer.valueOf throw
            // NumberFormatException out of this method.
            port = Integer.valueOf(url.substring(nEnd + 1, nEnd2));
        }

        return res;
    }

    private static final String URL_HEAD = "rtsp://";

    public int stopVideo(int session) {
        int res = CmsLogic.stopVideo(session);
        return res;
    }

    public int queryRecord(List<RecordBean> list, String begintime, String endtime,
            String cameraid, int source, int type, String cardinfo) {
        int res = CmsLogic.queryRecord(list, begintime, endtime, cameraid, source, type, cardinfo);
        return res;
    }

    private int startPlayback(PlaybackBean playbackBean, String cameraid, int source, int ssId,
            int handle, String diskid, String filename) {
        int res =
                CmsLogic.startPlayback(playbackBean, cameraid, source, ssId, handle, diskid,
                        filename);
        return res;
    }

    public int getPlaybackInfo(PlaybackBean playbackBean, RecordBean record) {
        // The record's device id and channel are joined with '$' to form the camera id, the same
        // form DmsLogic builds for camera operations.
        int res =
                startPlayback(playbackBean, record.getdevId() + "$" + record.getchannelNo(),
                        record.getSource(), record.getSsId(), record.getFileHandle(),
                        record.getDiskId(), record.getName());
        if (res != 0) {
            return res;
        }
        // 5.获取rtsp.
        String url = playbackBean.getUrl();
        if (url == null || url.equals("")) {
            return res;
        }
        // Same token suffix and host/port parsing as getRealplayInfo.
        url += "?token=" + playbackBean.getToken();
        playbackBean.setUrl(url);
        // 6.获取rtsp ip，port
        String ip = "";
        Integer port = 0;
        int nStart = url.indexOf(URL_HEAD) + URL_HEAD.length();
        int nEnd = url.indexOf(":", nStart);
        int nEnd2 = url.indexOf("/", nEnd);
        if (nEnd != -1 && nEnd2 != -1) {
            ip = url.substring(nStart, nEnd);
            port = Integer.valueOf(url.substring(nEnd + 1, nEnd2));
        }
        return res;
    }

    public int stopPlayback(int session) {
        int res = CmsLogic.stopPlayback(session);
        return res;
    }

    public int operationCamera(String id, int channelno, int operation, int type) {
        int res = DmsLogic.operationCamera(id, channelno, operation, type);
        return res;
    }

    public int ptz(String id, int channelno, int direct, int step) {
        int res = DmsLogic.ptz(id, channelno, direct, step);
        return res;
    }



    public int getTalkInfo(TalkBean talkBean, String deviceid, int autiotype) {
        int res = startTalk(talkBean, deviceid, autiotype);
        if (res != 0) {
            return res;
        }
        String url = talkBean.getUrl();
        // The talk URL gets the same ?token= suffix, but no host or port is parsed.
        url += "?token=" + talkBean.getToken();
        talkBean.setUrl(url);
        return res;
    }

    private int startTalk(TalkBean talkBean, String deviceid, int autiotype) {
        int res = CmsLogic.startTalk(talkBean, deviceid, autiotype);
        return res;
    }

    public int stopTalk(String deviceid, int session) {
        int res = CmsLogic.stopTalk(deviceid, session);
        return res;
    }

    /**
     * The reverse of CmsLogic.getTime: seconds are multiplied by 1000 and formatted with the same
     * pattern in the default time zone.
     */
    static String getDate(long t) {
        Date date = new Date(t * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(date);
        return dateStr;
    }
}
