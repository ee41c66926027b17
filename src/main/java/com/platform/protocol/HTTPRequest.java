/*
 * Builds the text of an outgoing HTTP POST whose body and headers come from reflecting over the
 * getters of the runtime class, so a subclass defines its parameters by declaring fields with
 * public getters. A process-wide counter gives each instance a sequence number when it is
 * constructed, while clientId and session are static and shared by every request. toObject works
 * the other way, setting String fields from a "name=value&..." string.
 */
package com.platform.protocol;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HTTPRequest {
	/**
	 * Shared by all instances. getFreeSeq is synchronized so concurrent constructors never receive
	 * the same number, and its first call returns 1.
	 */
	private static long seq = 0;
	private String unit = "OP_CLIENT";
	public static int clientId = 0;
	public static long session = 0;

	/**
	 * When set, the body is also appended to the query of the request line, after the id
	 * parameter.
	 */
	private boolean isSetHead; 
	private String headOperation;
	private long sequence;
	private String deviceId = "0";
	private String contentType = "application/octet-stream";

	
	/**
	 * Operation names: the cu* values and NOTIFY_SERVER_DIS are plain string constants with no
	 * behavior in this class.
	 */
	public static final String PROTOCOL_MONITOR_LOGIN		= "cuLogin";
	public static final String PROTOCOL_MONITOR_LOGOUT		= "cuLogout";
	public static final String PROTOCOL_MONITOR_GROUP		="cuGetUserGroups"; 
	public static final String PROTOCOL_MONITOR_FILE		="cuGetFile";
	public static final String PROTOCOL_MONITOR_DEV_STATUS	="cuGetDeviceStatus";
	public static final String PROTOCOL_MONITOR_START_VIDEO	="cuRequestVideo";
	public static final String PROTOCOL_MONITOR_STOP_VIDEO	="cuStopVideo";
	public static final String PROTOCOL_MONITOR_START_TALK	="cuStartTalk";
	public static final String PROTOCOL_MONITOR_STOP_TALK	="cuStopTalk";
	public static final String PROTOCOL_MONITOR_QUERY_RECORD	="cuQueryRecord";
	public static final String PROTOCOL_MONITOR_START_PLAYBACK	="cuStartPlayBack";
	public static final String PROTOCOL_MONITOR_STOP_PLAYBACK	="cuStopPlayBack";
	public static final String PROTOCOL_MONITOR_DEVICE_GRANT	="cuDeviceGrant";
	public static final String PROTOCOL_MONITOR_CONNECT_DMS		="cuConnectToDMS";
	public static final String PROTOCOL_MONITOR_OPERATION		="cuCameraOperation";
	public static final String PROTOCOL_MONITOR_PTZ				="cuPtz";
	
	public static final String PROTOCOL_NOTIFY_MSG				="cuFunMessage";
	public static final String PROTOCOL_NOTIFY_DEVICE_STATUS	="cuDeviceStatus";
	public static final String NOTIFY_SERVER_DIS				="serverDisconnect";

	
	public static synchronized long getFreeSeq(){
		return ++seq;
	}
	public HTTPRequest(){
		sequence = getFreeSeq();
		headOperation ="";
		isSetHead=false;
	}
    public String getHeadOperation() {
		return headOperation;
	}

	protected void setHeadOperation(String headOperation) {
		this.headOperation = headOperation;
	}

	public long getSequence() {
		return sequence;
	}

	protected void setSequence(long sequence) {
		this.sequence = sequence;
	}
	private boolean getIsSetHead() {
		return isSetHead;
	}

	protected void setIsSetHead(boolean isSetHead) {
		this.isSetHead = isSetHead;
	}


	/**
	 * Scans the declared fields of the runtime class, not inherited ones, and calls "get" plus the
	 * capitalized field name for each. A field whose getter is missing or fails is printed and
	 * skipped, and null values are left out. A field named xmlBody or jsonStr replaces the whole
	 * body with that getter's value and stops the scan. Array values must hold Strings and repeat
	 * the name, so names = {"a","b"} gives "names=a&names=b".
	 */
	@Override
	public String toString() {

		boolean isXml = false;
		StringBuilder sb = new StringBuilder();
		boolean isAnd = false;
		Class classType = this.getClass();
	
		Field[] fields = classType.getDeclaredFields();
		
		for(int i=0 ;i<fields.length;i++){
			
			Field field = fields[i];
			String fieldName=field.getName();
			String firstChar = fieldName.substring(0 ,1).toUpperCase();
			String getMethodName = "get"+firstChar +fieldName.substring(1);
			if (fieldName.trim().equals("xmlBody")) {
				isXml=true;
				break;
			}
			if (fieldName.trim().equals("jsonStr")) {
				try {
					Method getMethod = classType.getMethod(getMethodName);
					Object val = getMethod.invoke(this);
					sb = new StringBuilder().append(val);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			try {
				Method getMethod= classType.getMethod(getMethodName);
				Object val = getMethod.invoke(this);
				if(val == null) continue;
				if(val.getClass().isArray()){
					String[] strs = (String[]) val;
					for(int j=0;j<strs.length;j++){
						if(isAnd)  sb.append("&");
						isAnd= true;
						sb.append(fieldName).append("=").append(strs[j]);
					}
				}else{
					if(isAnd) sb.append("&");
					isAnd = true;
					sb.append(fieldName).append("=").append(val);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(isXml){
			try{ 
				StringBuilder xmlBody = new StringBuilder();
				Field f = classType.getDeclaredField("xmlBody");
				String fieldName=f.getName();
				String firstChar = fieldName.substring(0 ,1).toUpperCase();
				String getMethodName = "get"+firstChar +fieldName.substring(1);
				Method getMethod= classType.getMethod(getMethodName);
				Object val = getMethod.invoke(this);
				sb = xmlBody.append(val);
				isXml = false;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder http = new StringBuilder();
		http.append("POST http://:0/");
		http.append(getHeadOperation());
		http.append("?id=").append(clientId);
		if(getIsSetHead()){
			http.append("&").append(sb);
		}
		http.append(" HTTP/1.1\r\n");
		try {
			// Measured in UTF-8 bytes of the body, not in characters, so a two-byte character
			// counts as 2.
			http.append("Content-Length:").append(sb.toString().getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		http.append("\r\n");
		http.append("Content-Type:");
		http.append(getContentType());
		http.append("\r\n");
		http.append("Data_Param:version=1.0.0.0&operation=");
		// The operation name drops any query part, so "cuGetFile?x=1" is reported as "cuGetFile".
		if(getHeadOperation().contains("?")){
			http.append(getHeadOperation().substring(0, getHeadOperation().indexOf("?")));
		}else{
			http.append(getHeadOperation());
		}
		http.append("&session=").append(session);
		http.append("&sequence=").append(getSequence());
		http.append("&unit=").append(unit);
		http.append("&id=").append(clientId);
		http.append("&deviceId=").append(getDeviceId());
		http.append("\r\n");
		// The blank line ends the headers, and the body follows unchanged.
		http.append("\r\n").append(sb);
		return http.toString();
	}

	
	/**
	 * Only setters that take a String are looked up, so a key whose setter takes another type
	 * fails. A pair without "=" throws inside the loop, and since one try covers the whole loop,
	 * the remaining pairs are skipped while earlier ones stay set.
	 */
	public void toObject(String param) {

		Class classType = this.getClass();
		String [] params = param.split("&");
		try {
			for(int i = 0; i < params.length; i++) {
				String[] paramKeyAndVal = params[i].split("=");
				String fieldName 		= paramKeyAndVal[0];
				String val 				= paramKeyAndVal[1];

				String firstChar = fieldName.substring(0 ,1).toUpperCase();

				String setMethodName = "set"+firstChar +fieldName.substring(1);


				Method setMethod = classType.getMethod(setMethodName,String.class);


				setMethod.invoke(this,val);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * These protected setters let subclasses fill deviceId and contentType, which toString writes
	 * into the Data_Param and Content-Type headers.
	 */
	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	protected void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getContentType() {
		return contentType;
	}
}
