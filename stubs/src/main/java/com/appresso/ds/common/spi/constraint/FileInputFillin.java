/*
 * Stand-in for the integration host's SDK (not available here): a file path field.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * A file path field.
 */
public class FileInputFillin extends ConstraintBase {

	private String[] fileExtensions;
	private String fileDescription;
	private int fileSelectionMode;

	public void setFileExtensions(String[] fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}
}
