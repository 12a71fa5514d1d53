/*
 * Stand-in for the integration host's SDK (not available here): builds table data as XML text.
 */
package com.appresso.ds.common.xmlfw.table;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds table data as XML text. {@link #getResult()} is a String of this form:
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;table&gt;
 * &lt;row&gt;&lt;column&gt;Acme&lt;/column&gt;&lt;column&gt;3&lt;/column&gt;&lt;column null="true"/&gt;&lt;/row&gt;
 * &lt;/table&gt;
 * </pre>
 *
 * One {@code row} element per row, one {@code column} element per value in column order. A value
 * is written as text: a {@link Date} or {@link Calendar} as {@code yyyy-MM-dd'T'HH:mm:ss.SSSXXX},
 * anything else by {@code toString()}; null as {@code <column null="true"/>}. The column types are
 * not written. {@link TableRowIterator} reads this form back.
 */
public class TableDataBuilder {

	private final StringBuilder xml = new StringBuilder();
	private String result;

	public void startConstruction() {
		xml.setLength(0);
		result = null;
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<table>\n");
	}

	public void startRow() {
		xml.append("<row>");
	}

	public void column(Object value) {
		if (value == null) {
			xml.append("<column null=\"true\"/>");
			return;
		}
		xml.append("<column>").append(escape(format(value))).append("</column>");
	}

	public void endRow() {
		xml.append("</row>\n");
	}

	public void endConstruction() {
		xml.append("</table>\n");
		result = xml.toString();
	}

	/**
	 * @return the table as XML text (a String), or null before {@link #endConstruction()}
	 */
	public Object getResult() {
		return result;
	}

	private static String format(Object value) {
		if (value instanceof Calendar) {
			Calendar calendar = (Calendar) value;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
			format.setTimeZone(calendar.getTimeZone());
			return format.format(calendar.getTime());
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format((Date) value);
		}
		return value.toString();
	}

	/**
	 * Escapes text for XML content; a carriage return is written as a character reference so
	 * that it survives reading.
	 */
	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
