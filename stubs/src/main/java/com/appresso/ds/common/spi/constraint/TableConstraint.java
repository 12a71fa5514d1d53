/*
 * Stand-in for the integration host's SDK (not available here): a table of values.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A table of values.
 */
public class TableConstraint extends ConstraintBase {

	private boolean displayEditButtons;
	private String[][] initialValues;

	public void setDisplayEditButtons(boolean displayEditButtons) {
		this.displayEditButtons = displayEditButtons;
	}

	public void setInitialValue(String[][] initialValues) {
		this.initialValues = initialValues;
	}
}
