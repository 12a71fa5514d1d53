/*
 * Stand-in for the integration host's SDK (not available here): a parameter holding one value.
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A parameter holding one value. The value lives in the configuration being edited, under the
 * parameter's key.
 */
public class SimpleParameter extends ParameterObject {

	private Verifier verifier;

	public SimpleParameter(String key, ConstraintBase constraint) {
		super(key, constraint);
	}

	/**
	 * @return the value in the configuration, or null when it is not set
	 */
	public String getCurrentValue() {
		Configuration.Value value = getConfiguration().getValue(getKey());
		return (value != null) ? value.toString() : null;
	}

	/**
	 * Puts a new value into the configuration.
	 */
	public void setNewValue(String value) {
		getConfiguration().setValue(getKey(), value);
	}

	public Verifier getVerifier() {
		return verifier;
	}

	public void setVerifier(Verifier verifier) {
		this.verifier = verifier;
	}
}
