/*
 * Stand-in for the integration host's SDK (not available here): reads table data from XML text.
 */
package com.appresso.ds.common.xmlfw.table;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the rows of table data in the XML form {@link TableDataBuilder} writes. Every value is
 * read as a String (type 9); {@code <column null="true"/>} is null, an empty {@code column} is "".
 */
public class TableRowIterator {

	private final List<Row> rows = new ArrayList<Row>();
	private int next;

	/**
	 * @param xml the table as XML text
	 */
	public TableRowIterator(String xml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		for (Element row : children(document.getDocumentElement(), "row")) {
			List<Element> columns = children(row, "column");
			Column[] values = new Column[columns.size()];
			for (int i = 0; i < values.length; i++) {
				Element column = columns.get(i);
				values[i] = new Column(9);
				if (!"true".equals(column.getAttribute("null"))) {
					values[i].setData(column.getTextContent());
				}
			}
			rows.add(new Row(values));
		}
	}

	public boolean hasNext() {
		return next < rows.size();
	}

	public Row next() {
		return rows.get(next++);
	}

	public void close() {
		next = rows.size();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				list.add((Element) node);
			}
		}
		return list;
	}
}
