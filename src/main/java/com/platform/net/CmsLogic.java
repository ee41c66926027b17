/*
 * Builds CMS requests and sends them over the client that connect registers under key 0.
 * Request-reply calls go through sendMsg, which fills the caller's output object and turns any
 * status from 200 to 300 into 0; stop calls use sendMsgNoWait and return its raw result. login
 * stores the returned client id and session in HTTPRequest's static fields, logout clears them,
 * and deviceGrant and getClientid read the id, so login must succeed before those calls carry a
 * real id.
 */
package com.platform.net;

import com.platform.communication.ClientManager;
import com.platform.communication.ClientNoBlock;
import com.platform.communication.Listener;
import com.platform.communication.Sender;
import com.platform.protocol.HTTPRequest;
import com.platform.protocol.monitor.request.cms.CUDeviceGrantRequest;
import com.platform.protocol.monitor.request.cms.CUGetDevStatusRequest;
import com.platform.protocol.monitor.request.cms.CUGetFileRequest;
import com.platform.protocol.monitor.request.cms.CUGetUserGroupsRequest;
import com.platform.protocol.monitor.request.cms.CULoginRequest;
import com.platform.protocol.monitor.request.cms.CULogoutRequest;
import com.platform.protocol.monitor.request.cms.CUQueryRecorRequest;
import com.platform.protocol.monitor.request.cms.CUStartPlaybackRequest;
import com.platform.protocol.monitor.request.cms.CUStartTalkRequest;
import com.platform.protocol.monitor.request.cms.CUStopPlaybackRequest;
import com.platform.protocol.monitor.request.cms.CUStopTalkRequest;
import com.platform.protocol.monitor.request.cms.CUStopVideoRequest;
import com.platform.protocol.monitor.request.cms.CUVideoRequest;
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

public class CmsLogic {


    /**
     * 连接CMS
     * 
     * @param cmsIp
     * @param cmsPort
     * @param listener
     * @return
     */
    public static boolean connect(String cmsIp, int cmsPort, Listener listener) {
        // Each call builds a new client; it is started and registered only when connect returns
        // true, so a failed connection adds nothing under key 0.
        ClientNoBlock clientCms = new ClientNoBlock(cmsIp, cmsPort, listener);
        boolean res = clientCms.connect();
        if (res) {
            clientCms.start();
            // Key 0 is the slot every CmsLogic send uses; DmsLogic uses key 1.
            ClientManager.Instance().addClient(0l, clientCms);
        }
        return res;
    }

    /**
     * CMS登录
     * 
     * @param loginBean
     * @param userName
     * @param password
     * @return
     */
    public static int login(LoginBean loginBean, String userName, String password) {
        CULoginRequest cuLoginRequest = new CULoginRequest();
        cuLoginRequest.setUsername(userName);
        cuLoginRequest.setPassword(password);
        int res = sendMsg(loginBean, cuLoginRequest);
        // The id and session are stored only on success, so a failed login leaves any previous
        // values in place.
        if (res == 0) {
            HTTPRequest.clientId = loginBean.getId();
            HTTPRequest.session = loginBean.getSession();
        }
        return res;
    }

    /**
     * 登出CMS
     * 
     * @return
     */
    public static int logout() {
        // A client id of 0 or below means no login; then nothing is sent and -1 is returned.
        if (HTTPRequest.clientId > 0) {
            CULogoutRequest cuLogoutRequest = new CULogoutRequest();
            cuLogoutRequest.setId(HTTPRequest.clientId);
            int res = sendMsg(null, cuLogoutRequest);
            // Both fields are cleared only when the server accepts the logout, so after a failure
            // a later logout call sends the request again.
            if (res == 0) {
                HTTPRequest.clientId = 0;
                HTTPRequest.session = 0;
            }
            return res;
        }
        return -1;
    }

    /**
     * 获取用户组
     * 
     * @param groupBean
     * @return
     */
    public static int getUserGroups(GroupBean groupBean) {
        CUGetUserGroupsRequest cuGetUserGroupsRequest = new CUGetUserGroupsRequest();
        int res = sendMsg(groupBean, cuGetUserGroupsRequest);
        return res;
    }

    /**
     * 获取组织目录
     * 
     * @param orgBean
     * @param type
     * @param id
     * @return
     */
    public static int getFile(OrgBean orgBean, int type, String id) {
        CUGetFileRequest cuGetFileRequest = new CUGetFileRequest();
        // The id string goes into the request's filename field; NetSdk.getOrg passes a user group
        // id here with type 1.
        cuGetFileRequest.setFilename(id);
        cuGetFileRequest.setType(type);
        int res = sendMsg(orgBean, cuGetFileRequest);
        return res;
    }

    /**
     * 获取设备状态
     * 
     * @param devStatusBean
     * @param type
     * @param deviceId
     * @return
     */
    public static int getDevStatus(DevStatusBean devStatusBean, int type, String deviceId) {
        CUGetDevStatusRequest cuGetDevStatusRequest = new CUGetDevStatusRequest();
        cuGetDevStatusRequest.setId(deviceId);
        cuGetDevStatusRequest.setType(type);
        int res = sendMsg(devStatusBean, cuGetDevStatusRequest);
        return res;
    }

    /**
     * 获取视频
     * 
     * @param videoBean
     * @param cameraid
     * @param type
     * @param streamtype
     * @return
     */
    public static int getVideo(VideoBean videoBean, String cameraid, int type, int streamtype) {
        CUVideoRequest cuVideoRequest = new CUVideoRequest();
        cuVideoRequest.setCameraid(cameraid);
        cuVideoRequest.setStreamtype(streamtype);
        cuVideoRequest.setType(type);
        int res = sendMsg(videoBean, cuVideoRequest);
        return res;
    }

    /**
     * 停止视频
     * 
     * @param session
     * @return
     */
    public static int stopVideo(int session) {
        CUStopVideoRequest cuStopVideoRequest = new CUStopVideoRequest();
        cuStopVideoRequest.setSession(session);
        // Fire-and-forget: no output object, and the result is not mapped from the 200-300 range
        // to 0 as sendMsg results are.
        int res = Sender.Instance().sendMsgNoWait(0l, cuStopVideoRequest);
        return res;
    }

    /**
     * 查询录像
     * 
     * @param list
     * @param begintime
     * @param endtime
     * @param cameraid
     * @param type
     * @param cardInfo
     * @return
     */
    public static int queryRecord(List<RecordBean> list, String begintime, String endtime,
            String cameraid, int source, int type, String cardInfo) {
        CUQueryRecorRequest cuQueryRequest = new CUQueryRecorRequest();
        // Both bounds become epoch seconds through getTime; a string that does not parse becomes 0
        // instead of failing the query.
        cuQueryRequest.setBegintime(getTime(begintime));
        cuQueryRequest.setEndtime(getTime(endtime));
        cuQueryRequest.setCameraid(cameraid);
        cuQueryRequest.setSource(source);
        cuQueryRequest.setType(type);
        cuQueryRequest.setCardinfo(cardInfo);
        // The caller's list is the output object handed to sendMsgInfo for the reply.
        int res = sendMsg(list, cuQueryRequest);
        return res;
    }

    /**
     * 回放
     * 
     * @param playbackBean
     * @param cameraid
     * @param source
     * @param ssId
     * @param handle
     * @param diskid
     * @param filename
     * @return
     */
    public static int startPlayback(PlaybackBean playbackBean, String cameraid, int source,
            int ssId, int handle, String diskid, String filename) {
        CUStartPlaybackRequest cuStartPlayRequest = new CUStartPlaybackRequest();
        cuStartPlayRequest.setCameraid(cameraid);
        cuStartPlayRequest.setSource(source);
        cuStartPlayRequest.setSsId(ssId);
        cuStartPlayRequest.setHandle(handle);
        cuStartPlayRequest.setDiskid(diskid);
        cuStartPlayRequest.setFilename(filename);
        int res = sendMsg(playbackBean, cuStartPlayRequest);
        return res;
    }

    /**
     * 停止回放
     * 
     * @param session
     * @return
     */
    public static int stopPlayback(int session) {
        CUStopPlaybackRequest cuStopPlaybackRequest = new CUStopPlaybackRequest();
        cuStopPlaybackRequest.setSession(session);
        int res = Sender.Instance().sendMsgNoWait(0l, cuStopPlaybackRequest);
        return res;
    }

    /**
     * 
     * 分配
     * 
     * @param deviceGrantBean
     * @param deviceBean
     * @return
     */
    public static int deviceGrant(DeviceGrantBean deviceGrantBean, DeviceBean deviceBean) {
        // With no device there is nothing to grant, so -1 is returned and no request is sent.
        if (deviceBean == null) {
            return -1;
        }
        CUDeviceGrantRequest cuDeviceGrant = new CUDeviceGrantRequest();
        // Uses the id stored by login; before login this is whatever the static field holds.
        cuDeviceGrant.setClientid(HTTPRequest.clientId);
        cuDeviceGrant.setId(deviceBean.getId());
        // Fixed grant settings: no config or alarm rights, status right on, both disk flags 1;
        // only the video and PTZ rights depend on the device.
        cuDeviceGrant.setReserved("0");
        cuDeviceGrant.setDiskspace(1);
        cuDeviceGrant.setDiskfailed(1);
        cuDeviceGrant.setLevel(0);
        cuDeviceGrant.setConfigRight(0);
        cuDeviceGrant.setConfigChannel("0");
        cuDeviceGrant.setAlarmRight(0);
        cuDeviceGrant.setAlarmChannel("0");
        cuDeviceGrant.setStatusRight(1);
        // Any '1' anywhere in the channel string gives video right 1, otherwise 0; for example
        // "0010" gives 1 and "000" gives 0. getVideoChannel must not return null, since contains
        // is called on it.
        boolean isHasVideoRight = deviceBean.getVideoChannel().contains("1");
        if (isHasVideoRight) {
            cuDeviceGrant.setVideoRight(1);
        } else {
            cuDeviceGrant.setVideoRight(0);
        }
        cuDeviceGrant.setVideoChannel(deviceBean.getVideoChannel());
        // Same rule for PTZ: one '1' in the PTZ channel string is enough for right 1, and the
        // string must not be null.
        boolean isHasPtzRight = deviceBean.getPtzChannel().contains("1");
        if (isHasPtzRight) {
            cuDeviceGrant.setPtzRight(1);
        } else {
            cuDeviceGrant.setPtzRight(0);
        }
        cuDeviceGrant.setPtzChannel(deviceBean.getPtzChannel());
        // The reply fills deviceGrantBean, from which NetSdk.getOrg reads the DMS ip, port and
        // token.
        int res = sendMsg(deviceGrantBean, cuDeviceGrant);
        return res;
    }

    /**
     * 启动语音对讲
     * 
     * @param talkBean
     * @param autiotype
     * @return
     */
    public static int startTalk(TalkBean talkBean, String deviceid, int autiotype) {
        CUStartTalkRequest cuStartTalkRequest = new CUStartTalkRequest();
        // The device id is sent in the request's camera id field.
        cuStartTalkRequest.setCameraid(deviceid);
        cuStartTalkRequest.setAutiotype(autiotype);
        int res = sendMsg(talkBean, cuStartTalkRequest);
        return res;
    }

    /**
     * 停止语音对讲
     * 
     * @param deviceid
     * @param session
     * @return
     */
    public static int stopTalk(String deviceid, int session) {
        CUStopTalkRequest cuStopTalkRequest = new CUStopTalkRequest();
        cuStopTalkRequest.setCameraid(deviceid);
        cuStopTalkRequest.setSession(session);
        // Like the other stop calls, this does not wait for a reply and returns sendMsgNoWait's
        // raw result.
        int res = Sender.Instance().sendMsgNoWait(0l, cuStopTalkRequest);
        return res;
    }

    /**
     * @return the id
     */
    public static int getClientid() {
        // Holds the id stored by the last successful login, or 0 after a successful logout.
        return HTTPRequest.clientId;
    }

    /**
     * 时间转换
     * 
     * @param dateStr
     * @return
     */
    private static long getTime(String dateStr) {
        long time;
        long t = 0;
        // A new formatter is built per call, so concurrent calls share no SimpleDateFormat state;
        // parsing uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 用parse()方法对输入的字符串进行解析，目的是将字符串型时间转换为Date型时间
            Date date = sdf.parse(dateStr);
            time = date.getTime();
            // Integer division drops the millisecond part, for example 1999 ms gives 1 second.
            t = time / 1000;
        } catch (Exception e) {
            // Parse errors, including a null string, are only printed; t stays 0, so the caller
            // gets 0 rather than an exception.
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 发送消息
     * 
     * @param output
     * @param request
     * @return
     */
    private static int sendMsg(Object output, HTTPRequest request) {
        int res = Sender.Instance().sendMsgInfo(0l, output, request);
        // Every status from 200 to 300 inclusive becomes 0, for example 204 gives 0; 404, negative
        // values and any other code pass through unchanged.
        if (res >= 200 && res <= 300) {
            res = 0;
        }
        return res;
    }
}
