/*
 * Stand-in for the integration host's SDK (not available here): creates the builders of an operation's XML output.
 */
package com.appresso.ds.xmlfw;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.xml.XmlBuilder;

/**
 * Creates the builders of an operation's XML output. The stand-in always builds in memory, so
 * the large-data flag changes nothing.
 */
public class DataBuilderFactory {

	private DataBuilderFactory() {
	}

	/**
	 * @param columnTypes the type codes of the columns (not written, see {@link TableDataBuilder})
	 */
	public static TableDataBuilder newTableDataBuilder(int[] columnTypes, boolean largeData) {
		return new TableDataBuilder();
	}

	public static XmlBuilder newXmlBuilder(boolean largeData) {
		return new XmlBuilder();
	}
}
