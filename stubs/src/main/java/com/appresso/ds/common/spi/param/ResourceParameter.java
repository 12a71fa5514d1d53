/*
 * Stand-in for the integration host's SDK (not available here): the parameter that chooses the resource (connection).
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ResourceConstraint;

/**
 * The parameter that chooses the resource (connection) of an operation.
 */
public class ResourceParameter extends ParameterObject {

	public ResourceParameter(String key, ResourceConstraint constraint) {
		super(key, constraint);
	}
}
