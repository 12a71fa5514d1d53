/*
 * Stand-in for the integration host's SDK (not available here): a parameter showing information.
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.InformationConstraint;

/**
 * A parameter showing an information text.
 */
public class InformationParameter extends ParameterObject {

	public InformationParameter(String key, InformationConstraint constraint) {
		super(key, constraint);
	}

	@Override
	public InformationConstraint getConstraint() {
		return (InformationConstraint) super.getConstraint();
	}
}
