/*
 * Stand-in for the integration host's SDK (not available here): the settings of a resource or an operation.
 */
package com.appresso.ds.common.spi.param;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of a resource or an operation: values and tables by key. The host fills it with
 * {@link #setValue(String, String)} and {@link #setTable(String, Table)}.
 */
public class Configuration {

	private final Map<String, Value> values = new HashMap<String, Value>();
	private final Map<String, Table> tables = new HashMap<String, Table>();

	/**
	 * @return the value, or null when the key is not set
	 */
	public Value getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, new Value(value));
	}

	/**
	 * @return the table, or null when the key is not set
	 */
	public Table getTable(String key) {
		return tables.get(key);
	}

	public void setTable(String key, Table table) {
		tables.put(key, table);
	}

	/**
	 * A value, held as text. Nothing is encrypted here.
	 */
	public static class Value {

		private final String value;

		public Value(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}

		public boolean toBoolean() {
			return Boolean.parseBoolean(value);
		}

		public int toInt() {
			return Integer.parseInt(value.trim());
		}

		public boolean isEncrypted() {
			return false;
		}

		public String decryptPassword() {
			return value;
		}
	}

	/**
	 * A table: rows of text values, whose columns are known by key.
	 */
	public static class Table {

		private final String[] columnKeys;
		private final String[][] rows;

		/**
		 * @param columnKeys the column keys, in column order
		 * @param rows the rows, each with one value per column
		 */
		public Table(String[] columnKeys, String[][] rows) {
			this.columnKeys = columnKeys.clone();
			this.rows = rows.clone();
		}

		public int getRowCount() {
			return rows.length;
		}

		public Object getValue(int row, String columnKey) {
			for (int i = 0; i < columnKeys.length; i++) {
				if (columnKeys[i].equals(columnKey)) {
					return rows[row][i];
				}
			}
			throw new IllegalArgumentException("No column \"" + columnKey + "\" in this table.");
		}

		public String getRawString(int row, int column) {
			return rows[row][column];
		}

		String[][] getRows() {
			String[][] copy = new String[rows.length][];
			for (int i = 0; i < rows.length; i++) {
				copy[i] = rows[i].clone();
			}
			return copy;
		}
	}
}
