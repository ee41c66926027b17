/*
 * Delivers one server-pushed message to the listener on whatever thread runs the task. For
 * cuFunMessage and cuDeviceStatus it creates the matching notification and lets MonitorParser fill
 * it; for serverDisconnect it only sets the operation. With no listener or another operation it
 * does nothing, and a parse exception escapes run.
 */
package com.platform.communication;

import com.platform.protocol.monitor.request.cms.CUDeviceStatusNotify;
import com.platform.protocol.monitor.request.cms.CUFunMessageNotify;
import com.platform.protocol.monitor.request.cms.ServerDisconnectNotify;

public class RequestProcessTask implements Runnable{
	private  MessageInfo msgRecv;
	private Listener listener;
	
	RequestProcessTask(Listener listener,MessageInfo msgRecv){
		this.listener=listener;
		this.msgRecv = msgRecv;
	}
	
	@Override
	public void run() {
		if(listener!=null){
			if(this.msgRecv.operation.equals("cuFunMessage")){
				CUFunMessageNotify messageNotify=new CUFunMessageNotify();
		    	MonitorParser.Instance().parse(this.msgRecv,messageNotify);
		    	
		    	listener.onRequest(messageNotify);
			}else if(this.msgRecv.operation.equals("cuDeviceStatus")){
				CUDeviceStatusNotify statusNotify=new CUDeviceStatusNotify();
		    	MonitorParser.Instance().parse(this.msgRecv,statusNotify);
		    	
		    	listener.onRequest(statusNotify);
			}
			//服务器断开通知
			else if(this.msgRecv.operation.equals("serverDisconnect")){
				ServerDisconnectNotify serverDisNotify=new ServerDisconnectNotify();
				serverDisNotify.setOperation("serverDisconnect");
		    	
		    	listener.onRequest(serverDisNotify);
			}
		}
	}

}
