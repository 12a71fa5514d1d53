/*
 * Stand-in for the integration host's SDK (not available here): a choice among items.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A choice among items.
 */
public class Multi extends ConstraintBase {

	private int style;

	public void setStyle(int style) {
		this.style = style;
	}
}
