/*
 * Stand-in for the integration host's SDK (not available here): an item of a choice.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * An item of a choice: the value stored and the label shown.
 */
public class Item {

	private final String value;
	private final String label;

	public Item(String value) {
		this(value, value);
	}

	public Item(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
