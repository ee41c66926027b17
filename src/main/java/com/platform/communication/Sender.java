/*
 * Sends protocol requests through ClientManager using one shared instance created on first use.
 * Each call wraps the HTTPRequest in a fresh MessageInfo with its operation and sequence.
 * sendMsgInfo passes 10000 as the wait value and parses the reply into the caller's object, while
 * sendMsgNoWait passes 0 and returns ClientManager's result directly.
 */
package com.platform.communication;

import com.platform.protocol.HTTPRequest;

public class Sender{

	private static Sender _cisSender = null;
	
	public static Sender Instance()
    {
        if (_cisSender == null)
        {
        	_cisSender = new Sender();
        }
        return _cisSender;
    }
	
	public static final int ERROR_NO_CLIENT = -1;
	public static final int ERROR_DISCONNECT = -2;
	//-3无回应或xml解析异常
	public static final int ERROR_NO_DATA = -3;
	/**
	 * Shares -3 with ERROR_NO_DATA, so a caller sees the same value for both.
	 */
	public static final int ERROR_PARSE = -3;
	//-4未知错误
	public static final int ERROR_UNKNOW = -4;
	public static final int ERROR_HTTP_TIMEOUT = -5;
	public static final int ERROR_HTTP_REQUEST = -6;
	public static final int ERROR_HTTP_SERVER = -7;
	public static final int ERROR_HTTP_UNKNOWN = -8;
		
	public int sendMsgInfo(Long clientId, Object output, HTTPRequest request){
		MessageInfo msgSend= new MessageInfo();
        msgSend.operation=request.getHeadOperation();
        msgSend.sendBody = request;
        msgSend.seq=request.getSequence();
        // A non-zero send result is returned unchanged and nothing is parsed.
        int res = ClientManager.Instance().sendMsg(clientId, msgSend, 10000);
        if (res != 0) {
            return res;

        }
        //处理回应
        synchronized(msgSend){
        	
        	// Status 200 to 300 or 400 to 499 with a non-empty body is parsed, so a 404 with a
        	// body is parsed and 404 returned; other statuses skip parsing. A parse exception
        	// yields ERROR_PARSE, otherwise the HTTP status is returned.
        	if((msgSend.httpStatus>=200&&msgSend.httpStatus<=300)||
        			(msgSend.httpStatus>=400&&msgSend.httpStatus<500)){
        		if(msgSend.receiveXml!=null&&!msgSend.receiveXml.equals("")){
            		
            		MonitorParser parser = MonitorParser.Instance();
            		try {
            			res = parser.parse(msgSend, output);
            		} catch (Exception e) {
            			e.printStackTrace();
            			res = ERROR_PARSE;
            		}
            		
            		//解析异常 
            		if(res!=0){
            			output=null;
            			return res;
            		}
            	}else{
            		//无接受数据
            		output=null;
            	}
        	}
        	
        }
        
        return msgSend.httpStatus;
    }
	
	public int sendMsgNoWait(Long clientId, HTTPRequest request){
		MessageInfo msgSend= new MessageInfo();
		msgSend.operation=request.getHeadOperation();
		msgSend.sendBody = request;
		msgSend.seq=request.getSequence();
		int res = ClientManager.Instance().sendMsg(clientId, msgSend, 0);
		
		return res;
	}
	

	               
}
