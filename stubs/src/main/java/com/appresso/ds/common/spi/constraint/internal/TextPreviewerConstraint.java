/*
 * Stand-in for the integration host's SDK (not available here): a button that previews a text file.
 */
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A button that previews a text file.
 */
public class TextPreviewerConstraint extends ConstraintBase {

	private String filePath;
	private String currentCharset;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setCurrentCharset(String currentCharset) {
		this.currentCharset = currentCharset;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getCurrentCharset() {
		return currentCharset;
	}
}
