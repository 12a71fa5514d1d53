/*
 * Stand-in for the integration host's SDK (not available here): the common base of an operation's inputs and outputs.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * An input or output of an operation, known by its name (the key in the operation's input or
 * output map).
 */
public abstract class IOItem {

	private final String name;

	protected IOItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
