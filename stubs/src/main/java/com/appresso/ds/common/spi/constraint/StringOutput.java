/*
 * Stand-in for the integration host's SDK (not available here): a text output of an operation.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A text output of an operation.
 */
public class StringOutput extends IOItem {

	public StringOutput(String name) {
		super(name);
	}
}
