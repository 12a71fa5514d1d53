/*
 * Stand-in for the integration host's SDK (not available here): a column value of a table row.
 */
package com.appresso.ds.common.xmlfw.table;

/**
 * A column value of a table row, with its type code (9 string, 2 int, 7 boolean, 10 date).
 */
public class Column {

	private final int type;
	private Object data;

	public Column(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @return the value as text, or null
	 */
	public String getStringValue() {
		return (data != null) ? data.toString() : null;
	}
}
