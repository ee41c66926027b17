/*
 * Talks to the DMS over the client registered under key 1, the same pattern CmsLogic uses for the
 * CMS under key 0. loginDms must run first: it connects, registers and starts the client, then
 * sends the connect request with the client id and token taken from the CMS device grant. Camera
 * and PTZ commands are then sent without waiting for a reply, using HTTPRequest.clientId as set by
 * CMS login.
 */
package com.platform.net;

import com.platform.communication.ClientManager;
import com.platform.communication.ClientNoBlock;
import com.platform.communication.Listener;
import com.platform.communication.Sender;
import com.platform.protocol.HTTPRequest;
import com.platform.protocol.monitor.request.dms.CUCameraOperationRequest;
import com.platform.protocol.monitor.request.dms.CUConnectToDMSRequest;
import com.platform.protocol.monitor.request.dms.CUPtzRequest;

public class DmsLogic {

    /**
     * NetSdk.getOrg sets these three fields from the CMS device grant and then passes them to
     * loginDms; no method in this class reads them.
     */
    public static String dmsIp;
    public static int dmsPort;
    public static int token;

    /**
     * DMS登录
     * 
     * @param dmsIp
     * @param dmsPort
     * @param clientid
     * @param token
     * @param listener
     * @return
     */
    public static int loginDms(String dmsIp, int dmsPort, int clientid, int token,
            Listener listener) {
        ClientNoBlock clientDms = new ClientNoBlock(dmsIp, dmsPort, listener);
        boolean res = clientDms.connect();
        if (res) {
            clientDms.start();
            ClientManager.Instance().addClient(1l, clientDms);
            CUConnectToDMSRequest cuConnectToDMS = new CUConnectToDMSRequest();
            cuConnectToDMS.setClientid(clientid);
            cuConnectToDMS.setToken(token);
            // Gives 0 when the connect reply status lies in 200-300; a failed socket connect
            // returns -1 without sending anything.
            int resLogin = sendMsg(null, cuConnectToDMS);
            return resLogin;
        }
        return -1;
    }

    /**
     * 摄像机操作
     * 
     * @param id
     * @param channelno
     * @param operation
     * @param type
     * @return
     */
    public static int operationCamera(String id, int channelno, int operation, int type) {
        CUCameraOperationRequest cuCameraOperationRequest = new CUCameraOperationRequest();
        cuCameraOperationRequest.setClientid(HTTPRequest.clientId);
        cuCameraOperationRequest.setId(id);
        cuCameraOperationRequest.setChannelno(channelno);
        cuCameraOperationRequest.setOperation(operation);
        cuCameraOperationRequest.setType(type);
        // The camera id joins device id and channel with '$', for example id "dev" and channel 2
        // give "dev$2", the same form NetSdk builds for playback.
        cuCameraOperationRequest.setCameraid(id + "$" + channelno);
        int res = Sender.Instance().sendMsgNoWait(1l, cuCameraOperationRequest);
        return res;
    }

    /**
     * Ptz操作
     * 
     * @param id
     * @param channelno
     * @param direct
     * @param step
     * @return
     */
    public static int ptz(String id, int channelno, int direct, int step) {
        CUPtzRequest cuPtzRequest = new CUPtzRequest();
        cuPtzRequest.setClientid(HTTPRequest.clientId);
        cuPtzRequest.setId(id);
        cuPtzRequest.setChannelno(channelno);
        cuPtzRequest.setDirect(direct);
        cuPtzRequest.setStep(step);
        int res = Sender.Instance().sendMsgNoWait(1l, cuPtzRequest);
        return res;
    }

    /**
     * 发送消息
     * 
     * @param output
     * @param request
     * @return
     */
    private static int sendMsg(Object output, HTTPRequest request) {
        // Same 200-300-to-0 mapping as CmsLogic.sendMsg, but sent over key 1.
        int res = Sender.Instance().sendMsgInfo(1l, output, request);
        if (res >= 200 && res <= 300) {
            res = 0;
        }
        return res;
    }
}
