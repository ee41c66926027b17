/*
 * Base for protocol parsers: subclasses turn reply text into an XMLUtil and read integer, string
 * or text values from DOM elements, and a static method builds a fixed heartbeat request text.
 */
package com.platform.communication;

import com.platform.util.XMLUtil;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;

public class Parser {
	
	
	
	/*协议解析类*/
	
	protected XMLUtil getXmlByString(String xmlBody) {
		
		XMLUtil xml = null;
		
		try
		{
			// The text is trimmed and encoded as UTF-8 first; on any failure the stack trace is
			// printed and null is returned.
			ByteArrayInputStream bis = new ByteArrayInputStream(xmlBody.trim().getBytes("UTF-8"));   

	    	xml = new XMLUtil(bis);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
    	return xml;
    }    
    
    protected int getIntVal(Element node, String attr){
    	
    	// A missing attribute reads as "", which Integer.valueOf rejects with
    	// NumberFormatException.
    	return Integer.valueOf(node.getAttribute(attr));
    }
    
    protected String getStringVal(Element node, String attr){
    	return node.getAttribute(attr);
    }
    
    protected Long getContentInt(Element node){
    	return Long.valueOf(node.getFirstChild().getNodeValue());
    }
    
    static public String generateHearbeat() {
    	
    	String httpBody = "";
    
    	httpBody += "POST http://:0/heartbeat HTTP/1.1\r\n";
    	httpBody += "Content-Length:0\r\n";
    	httpBody += "Content-Type:application/octet-stream\r\n";
    	httpBody += "Data_Param:version=1.0.0.0&operation=heartbeat&session=0&sequence=0&unit=WEB&id=0\r\n";
    	httpBody += "\r\n";
    	
    	return httpBody;
    }
}
