/*
 * Stand-in for the integration host's SDK (not available here): a parameter that fires an action.
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A parameter that fires an action (a button or link).
 */
public class ActionParameter extends ParameterObject {

	public ActionParameter(String key, ConstraintBase constraint) {
		super(key, constraint);
	}
}
