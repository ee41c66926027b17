/*
 * Parses one HTTP/1.x request or response from a byte range into fields that callers read through
 * getters. parse drives a single ByteArrayInputStream through parseLine for the start line and
 * parseHeaders for the header lines. It then reads a body only when a nonzero Content-Length
 * header is present, and each step returns the bytes it consumed so parse can report the total.
 * Running out of bytes at any point raises HttpIncompleteException, so a caller can wait for more
 * data and retry, while malformed lines raise HttpParseException. The setters and header methods
 * also let code fill in a message directly.
 */
package com.platform.protocol;

import com.platform.exception.HttpIncompleteException;
import com.platform.exception.HttpParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTTPMessage {
	/**
	 * Splits the start line into the first two whitespace-free tokens and everything after them,
	 * so "GET / HTTP/1.1" gives "GET", "/" and "HTTP/1.1".
	 */
	private Pattern	requestLinePattern = Pattern.compile("(\\S+)\\s+(\\S+)\\s+(.*)");

	/**
	 * Set to true after parsing a request line and to false after a status line; it decides which
	 * of the field groups below is meaningful.
	 */
	private boolean				request; 
	
	// Request line
	private String				method;
	private String				httpVer;
	
	// Status line
	private int					statusCode;
	private String				statusString;
	
	private String				url;
	
	private Map<String, String>	headers = new HashMap<String, String>();
	/**
	 * Starts as an empty array, so getContent returns a non-null value until setContent is given
	 * null.
	 */
	private byte[]				content = new byte[0];
	
	private final byte          crlf13 = 0x0D;
	private final byte          crlf10 = 0x0A;
	
	public HTTPMessage(){}

	/**
	 * Reads bytes one at a time into buf until CR LF and returns the count consumed, CR LF
	 * included. For example, "GET / HTTP/1.1\r\n" returns 16 and leaves the 14 visible characters
	 * in buf. A CR followed by anything but LF, or the stream ending before CR LF, raises
	 * HttpIncompleteException, while a bare LF is kept as an ordinary character.
	 */
	private int readLine(ByteArrayInputStream input, StringBuffer buf) throws HttpIncompleteException{
		int parsedBytes = 0;
		buf.setLength(0);
		byte[] crlf = new byte[1];
		do {
			try {
				if (-1 == input.read(crlf)) {
					throw new HttpIncompleteException();
				} else {
					parsedBytes++;
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			
			if (crlf[0] == crlf13) {
				try {
					if (-1 == input.read(crlf)) {
						throw new HttpIncompleteException();
					} else {
						parsedBytes++;
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				
				if (crlf[0] == crlf10) {
					break;
				} else {
					throw new HttpIncompleteException("HTTP Line finish format error");
				}
			} else {
				try {
					buf.append(new String(crlf, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		} while (true);
		
		return parsedBytes;
	}
	
	private int parseLine(ByteArrayInputStream input) throws HttpIncompleteException, HttpParseException {
		int parsedBytes = 0;
		StringBuffer requestLine = new StringBuffer();
		parsedBytes += readLine(input, requestLine);
		Matcher match = requestLinePattern.matcher(requestLine.toString());
		if (match.matches()) {
			// Any first token starting with "HTTP" is treated as a status line. A non-numeric
			// status code escapes as NumberFormatException rather than as HttpParseException.
			if (match.group(1).startsWith("HTTP")) {
				request = false;
				
				// Response line (HTTP-Version, Status-Code, response string)
				httpVer		= match.group(1);
				statusCode	= Integer.parseInt(match.group(2));
				statusString = match.group(3);
			} else if ((match.group(1).toUpperCase().equals("GET")) || 
					   (match.group(1).toUpperCase().equals("POST")) ||
					   (match.group(1).toUpperCase().equals("PUT")) ||
					   (match.group(1).toUpperCase().equals("DELETE"))) {
				// Request line (Request-Method, Request-URI, HTTP-Version)
				request = true;
				
				// The verb is matched case-insensitively against four methods but stored as
				// received, so "get" stays lowercase.
				method	= match.group(1);
				url		= match.group(2);
				httpVer	= match.group(3);
			} else {
				throw new HttpParseException("HTTP request line parse error(" +
						requestLine.toString() + ")");
			}
		} else {
			throw new HttpParseException("HTTP request line parse error(" +
					requestLine.toString() + ")");
		}
		return parsedBytes;
	}

	/**
	 * Reads header lines until the empty line that ends the block, and the count includes that
	 * line's two bytes. Each line splits at its first colon only, so "Host: a:80" stores "a:80"
	 * under "Host". A repeated name keeps the last value, and a line without a colon raises
	 * HttpParseException.
	 */
	private int parseHeaders(ByteArrayInputStream input) throws HttpIncompleteException, HttpParseException {
		int parsedBytes = 0;
		StringBuffer requestLine = new StringBuffer();
		parsedBytes += readLine(input, requestLine);
		
		while (requestLine.length() != 0) {
			String strs[] = requestLine.toString().split(":", 2);
			if (strs.length != 2) {
				throw new HttpParseException("HTTP header format error(" +
						requestLine.toString() + ")");
			}
			
			putHeader(strs[0].trim(), strs[1].trim());
			requestLine.setLength(0);
			parsedBytes += readLine(input, requestLine);
		}

		return parsedBytes;
	}

	// Parse the http message
	public int parse(byte[] buf, int offset, int len) throws HttpIncompleteException, HttpParseException {
		// Only len bytes from offset are visible to the stream, and anything after the body is
		// left unread, so the return value tells the caller where the next message starts. Headers
		// read on an earlier call to the same object stay in the map alongside the new ones.
		int parsedBytes = 0;
		
		ByteArrayInputStream inputStream = new ByteArrayInputStream(buf, offset, len);
		
		parsedBytes += parseLine(inputStream);
		parsedBytes += parseHeaders(inputStream);
		
		// The header is looked up by its exact name. A missing header or a value of 0 means no
		// body, and a non-numeric value raises NumberFormatException.
		if (headers.containsKey("Content-Length") && Integer.parseInt(headers.get("Content-Length")) != 0) {
			int content_length = Integer.parseInt(headers.get("Content-Length"));
			
			int available = inputStream.available();
			
			// available() counts only the bytes left in the given slice, so a body that is still
			// arriving is reported as incomplete rather than read short.
			if (available < content_length) {
				throw new HttpIncompleteException("HTTP Message Not Complete");
			} else {
				content = new byte[content_length];
				try {
					int reading = inputStream.read(content);
					if (reading != content_length) {
						throw new HttpParseException("HTTP Message Read error");
					} else {
						parsedBytes += reading;
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return parsedBytes;
	}
	
	public int parse(byte[] buf) throws HttpIncompleteException, HttpParseException {
		return parse(buf, 0, buf.length);
	}

	public String getHeader(String name) {
		return headers.get(name);
	}

	public void removeHeader(String name) {
		headers.remove(name);
	}

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}
	
	/**
	 * Returns a copy, so changes to it do not reach this message; getContent, by contrast, returns
	 * the stored array itself.
	 */
	public Map<String, String> getAllHeaders() {
		return new HashMap<String, String>(headers);
	}
	
	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getHttpVer() {
		return httpVer;
	}

	public void setHttpVer(String httpVer) {
		this.httpVer = httpVer;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
	
	/**
	 * Parses a sample request whose Content-Length is 0, so no body is read, and the result is not
	 * printed.
	 */
	public static void main(String[] args) {
		String httpMessage = "GET / HTTP/1.1\r\n" + "Content-Type: application/octet-stream\r\n"
				+"Data_Param: version=1.0.0.0&operation=EmsElevatorSetConf"
				+ "&session=0&sequence=0&unit=UnKnown&id=0&elevatorId=3301003000003\r\n" + "Content-Length: 0\r\n\r\n";
		
		int parsedBytes = 0;
		HTTPMessage http_msg = new HTTPMessage();
		try {
			parsedBytes = http_msg.parse(httpMessage.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
