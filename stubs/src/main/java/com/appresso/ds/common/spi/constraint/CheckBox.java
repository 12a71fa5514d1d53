/*
 * Stand-in for the integration host's SDK (not available here): a check box.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A check box.
 */
public class CheckBox extends ConstraintBase {

	private boolean checked;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
