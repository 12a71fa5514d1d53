/*
 * Stand-in for the integration host's SDK (not available here): a row of table data.
 */
package com.appresso.ds.common.xmlfw.table;

/**
 * A row of table data, as read by a {@link TableRowIterator}.
 */
public class Row {

	private final Column[] columns;

	Row(Column[] columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public Column getColumn(int index) {
		return columns[index];
	}

	/**
	 * @return the values of the columns, in column order
	 */
	public Object[] getColumnValues() {
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			values[i] = columns[i].getData();
		}
		return values;
	}
}
