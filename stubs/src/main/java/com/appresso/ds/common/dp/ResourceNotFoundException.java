/*
 * Stand-in for the integration host's SDK (not available here): no resource of the given name.
 */
package com.appresso.ds.common.dp;

/**
 * No resource is known under the given name.
 */
public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message) {
		super(message);
	}
}
