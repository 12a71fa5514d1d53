/*
 * Stand-in for the integration host's SDK (not available here): a parameter holding a table.
 */
package com.appresso.ds.common.spi.param;

import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.common.spi.constraint.TableConstraint;

/**
 * A parameter holding a table. The rows live in the configuration being edited, under the
 * parameter's key, with the keys of the columns added here.
 */
public class TableParameter extends ParameterObject {

	private final List<TableColumn> columns = new ArrayList<TableColumn>();
	private TableInitialValueLoader initialValueLoader;

	public TableParameter(String key, TableConstraint constraint) {
		super(key, constraint);
	}

	@Override
	public TableConstraint getConstraint() {
		return (TableConstraint) super.getConstraint();
	}

	public void addColumn(TableColumn column) {
		columns.add(column);
	}

	/**
	 * @return the column, or null when there is none of that key
	 */
	public TableColumn getColumn(String key) {
		for (TableColumn column : columns) {
			if (column.getKey().equals(key)) {
				return column;
			}
		}
		return null;
	}

	public void setInitialValueLoader(TableInitialValueLoader initialValueLoader) {
		this.initialValueLoader = initialValueLoader;
	}

	/**
	 * @return the rows in the configuration, or null when the table is not set
	 */
	public String[][] getNewValues() {
		Configuration.Table table = getConfiguration().getTable(getKey());
		return (table != null) ? table.getRows() : null;
	}

	/**
	 * Puts new rows into the configuration.
	 */
	public void setNewValues(String[][] values) {
		String[] keys = new String[columns.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = columns.get(i).getKey();
		}
		getConfiguration().setTable(getKey(), new Configuration.Table(keys, values));
	}
}
