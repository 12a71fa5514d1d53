/*
 * Stand-in for the integration host's SDK (not available here): a parameter of the settings screen.
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A parameter of the settings screen: its key, its constraint and, once added to a
 * {@link Configurator}, the configuration it edits.
 */
public abstract class ParameterObject {

	private final String key;
	private final ConstraintBase constraint;
	private Configuration configuration;

	protected ParameterObject(String key, ConstraintBase constraint) {
		this.key = key;
		this.constraint = constraint;
	}

	public String getKey() {
		return key;
	}

	public ConstraintBase getConstraint() {
		return constraint;
	}

	/**
	 * @return the configuration being edited (set when the parameter is added to a configurator)
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
