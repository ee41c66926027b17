package com.platform.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses one XML document with the JDK's DOM parser.
 */
public class XMLUtil {

	private Document document;

	public XMLUtil(InputStream input) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		document = builder.parse(input);
	}

	public Element getRoot() {
		return document.getDocumentElement();
	}

	/**
	 * The elements of that name anywhere under parent, in document order.
	 */
	public List<Element> getElementsByTagName(String name, Element parent) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}
}
