/*
 * Stand-in for the integration host's SDK (not available here): a number field.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A number field.
 */
public class NumberFillin extends ConstraintBase {

	private boolean allowMin;
	private boolean allowMax;
	private double minValue;
	private double maxValue;

	public void setAllowMin(boolean allowMin) {
		this.allowMin = allowMin;
	}

	public void setAllowMax(boolean allowMax) {
		this.allowMax = allowMax;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
}
