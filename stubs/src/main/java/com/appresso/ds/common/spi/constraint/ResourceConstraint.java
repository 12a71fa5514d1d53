/*
 * Stand-in for the integration host's SDK (not available here): the choice of a resource (connection).
 */
package com.appresso.ds.common.spi.constraint;

/**
 * The choice of a resource (connection).
 */
public class ResourceConstraint extends ConstraintBase {

	private String resourceNameRegex;

	public void setResourceNameRegex(String resourceNameRegex) {
		this.resourceNameRegex = resourceNameRegex;
	}
}
