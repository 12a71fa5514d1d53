/*
 * Stand-in for the integration host's SDK (not available here): a number output of an operation.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A number output of an operation.
 */
public class IntegerOutput extends IOItem {

	public IntegerOutput(String name) {
		super(name);
	}
}
