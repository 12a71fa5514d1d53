/*
 * Stand-in for the integration host's SDK (not available here): creates the readers of an operation's XML input.
 */
package com.appresso.ds.xmlfw;

import com.appresso.ds.common.xmlfw.table.TableRowIterator;

/**
 * Creates the readers of an operation's XML input. Each call reads the data afresh, so the same
 * input can be read any number of times.
 */
public class DataParserFactory {

	private DataParserFactory() {
	}

	/**
	 * @param data the table as XML text (a String, as {@code TableDataBuilder} gives it)
	 */
	public static TableRowIterator newTableRowIterator(Object data) throws Exception {
		if (!(data instanceof String)) {
			throw new IllegalArgumentException("Table data must be XML text, not " + data + ".");
		}
		return new TableRowIterator((String) data);
	}
}
