/*
 * Stand-in for the integration host's SDK (not available here): a field for a natural number.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A field for a natural number.
 */
public class NaturalNumberFillin extends ConstraintBase {

	private double minValue;
	private double maxValue;

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
}
