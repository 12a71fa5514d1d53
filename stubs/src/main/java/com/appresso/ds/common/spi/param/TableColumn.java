/*
 * Stand-in for the integration host's SDK (not available here): a column of a table parameter.
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A column of a table parameter.
 */
public class TableColumn {

	private final String key;
	private final ConstraintBase constraint;

	public TableColumn(String key, ConstraintBase constraint) {
		this.key = key;
		this.constraint = constraint;
	}

	public String getKey() {
		return key;
	}

	public ConstraintBase getConstraint() {
		return constraint;
	}
}
