/*
 * Stand-in for the integration host's SDK (not available here): a group (tab) of parameters.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A group (tab) of parameters on the settings screen (plain storage).
 */
public class ParameterGroup {

	private final String key;
	private final String label;

	public ParameterGroup(String key, String label) {
		this.key = key;
		this.label = label;
	}
}
