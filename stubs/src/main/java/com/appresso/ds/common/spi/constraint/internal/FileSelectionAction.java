/*
 * Stand-in for the integration host's SDK (not available here): a button that picks a file.
 */
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A button that picks a file.
 */
public class FileSelectionAction extends ConstraintBase {

	private String[] extensions;
	private String description;
	private int buttonType;

	public void setExtensions(String[] extensions) {
		this.extensions = extensions;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}
}
