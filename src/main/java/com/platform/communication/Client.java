package com.platform.communication;

import com.platform.protocol.HTTPMessage;

import java.io.UnsupportedEncodingException;

public class Client {
	private String serverIp;
	private int serverPort;

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerIp() {
		return serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	/**
	 * Expects lines in fixed positions after splitting on CRLF: Content-Length on the second line,
	 * Data_Param on the fourth or fifth, and the body on the sixth or, if that is blank, the
	 * seventh; a message that ends before it has an empty body. With fewer than five lines it
	 * returns -1 and keeps the raw data as receiveXml.
	 */
	public int parseProtocol(MessageInfo msg, String data) {
		String[] strs = data.split("\r\n");
		if (strs.length >= 5) {
			// 消息体长度
			msg.xmlLen = getLongValHead(strs[1], "Content-Length");
			// 消息序列
			String dataParam = strs[3];
			if (!dataParam.startsWith("Data_Param")) {
				dataParam = strs[4];
			}
			msg.seq = getLongVal(dataParam, "sequence");
			msg.operation = getStrValue(dataParam, "operation");
			String receiveXml = strs.length > 5 ? strs[5] : "";
			if (receiveXml.trim().length() < 1 && strs.length > 6) {
				receiveXml = strs[6];
			}
			msg.receiveXml = receiveXml;
			return 0;
		} else {
			msg.receiveXml = data;
		}
		return -1;
	}

	/**
	 * Always returns 0. A missing or zero Content-Length leaves an empty body, and a missing
	 * Data_Param gives seq -1 and operation "unknown".
	 */
	public int parseProtocol(MessageInfo msg, HTTPMessage httpMsg) {
		String content_length = httpMsg.getHeader("Content-Length");
		String data_param = httpMsg.getHeader("Data_Param");
		// 消息体长度
		if (content_length != null && Integer.parseInt(content_length) != 0) {
			msg.xmlLen = Integer.parseInt(content_length);
			try {
				msg.content = httpMsg.getContent();
				// The body is decoded as GBK, while outgoing text is encoded as UTF-8 by
				// ClientNoBlock.getByteBuffer.
				msg.receiveXml = new String(httpMsg.getContent(), "GBK");
				msg.contentType = httpMsg.getHeader("Content-Type");
				if (msg.contentType == null) {
					msg.contentType = "";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msg.xmlLen = 0;
				msg.receiveXml = "";
			}
		} else {
			msg.xmlLen = 0;
			msg.receiveXml = "";
		}
		if (data_param == null || data_param.length() == 0) {
			msg.seq = -1;
			msg.operation = "unknown";
		} else {
			// 消息序列
			msg.seq = getLongVal(data_param, "sequence");
			msg.operation = getStrValue(data_param, "operation");
			msg.session = getLongVal(data_param, "session");
		}
		return 0;
	}

	// 获取头部内容
	private String getStrValueHead(String src, String keyWord) {
		int index = src.indexOf(keyWord);
		if (index == -1) {
			return null;
		}
		// Takes everything after the first ':' following the key, trimmed, e.g. "Content-Length:
		// 42" gives "42".
		int indexS = src.indexOf(":", index) + 1;
		String valStr = src.substring(indexS).trim();
		return valStr;
	}

	private long getLongValHead(String src, String keyWord) {
		String valStr = getStrValueHead(src, keyWord);
		if (valStr == null) {
			return -1;
		} else {
			return Long.parseLong(valStr);
		}
	}

	// 从Content中获发现数据
	// Data_Param:operation=move_dis&sequence=6&pdid=1
	private String getStrValue(String src, String keyWord) {
		// The value runs from the first '=' after the key up to the next '&' or the end, e.g. key
		// "sequence" in "operation=move_dis&sequence=6&pdid=1" gives "6". The first occurrence of
		// the key is used even inside a longer name.
		int index = src.indexOf(keyWord);
		if (index == -1) {
			return null;
		}
		int indexS = src.indexOf("=", index) + 1;
		int indexE = src.indexOf("&", index);
		if (indexE == -1) {
			indexE = src.length();
		}
		String valStr = src.substring(indexS, indexE);
		return valStr;
	}

	/**
	 * Gives -1 when the key is absent; a non-numeric value throws NumberFormatException.
	 */
	private long getLongVal(String src, String keyWord) {
		String valStr = getStrValue(src, keyWord);
		if (valStr == null) {
			return -1;
		} else {
			return Long.parseLong(valStr);
		}
	}
}
