/*
 * Stand-in for the integration host's SDK (not available here): an information text.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * An information text.
 */
public class InformationConstraint extends ConstraintBase {

	private String title;
	private String message;
	private int type;

	public InformationConstraint(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(int type) {
		this.type = type;
	}


	public String getMessage() {
		return message;
	}
}
