/*
 * Stand-in for the integration host's SDK (not available here): a text area.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A text area.
 */
public class MultipleLineFillin extends ConstraintBase {

	private int rows;
	private int labelPosition;

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setLabelPosition(int labelPosition) {
		this.labelPosition = labelPosition;
	}
}
