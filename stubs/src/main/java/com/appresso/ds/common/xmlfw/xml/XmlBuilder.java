/*
 * Stand-in for the integration host's SDK (not available here): builds an XML document as text.
 */
package com.appresso.ds.common.xmlfw.xml;

/**
 * Builds an XML document as text: {@link #getResult()} is the String. Each end tag is followed by
 * a line break.
 */
public class XmlBuilder {

	private final StringBuilder xml = new StringBuilder();
	private String result;

	public void startDocument() {
		xml.setLength(0);
		result = null;
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	/**
	 * @param attributes the attributes of the element; the stand-in writes none (the plug-in
	 *            passes null)
	 */
	public void startElement(String name, Object attributes) {
		xml.append('<').append(name).append('>');
	}

	public void cdata(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				xml.append("&amp;");
				break;
			case '<':
				xml.append("&lt;");
				break;
			case '>':
				xml.append("&gt;");
				break;
			case '\r':
				xml.append("&#13;");
				break;
			default:
				xml.append(c);
			}
		}
	}

	public void endElement(String name) {
		xml.append("</").append(name).append(">\n");
	}

	public void endDocument() {
		result = xml.toString();
	}

	/**
	 * @return the document as XML text (a String), or null before {@link #endDocument()}
	 */
	public Object getResult() {
		return result;
	}
}
