/*
 * Carries one exchange: the request to send, plus the reply fields the receive thread fills in
 * before notifying anyone waiting on this object; seq pairs the two.
 */
package com.platform.communication;

import com.platform.protocol.HTTPRequest;

public class MessageInfo {

	public String operation = "";
	// 请求
	public HTTPRequest sendBody = new HTTPRequest();

	// 回复返回的Body
	public long xmlLen;
	public String receiveXml = "";
	public int httpStatus;
	// 序列
	public long seq;
	public String contentType;

	// 发送时间
	public long timeSend = System.currentTimeMillis();
	// 等待者
	public Object objWait;

	public long session;
	public byte[] content;

	public MessageInfo() {
		seq = 0;
		httpStatus = 200;
		contentType = "";
	}
}
