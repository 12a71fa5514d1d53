/*
 * Stand-in for the integration host's SDK (not available here): the description of a kind of operation.
 */
package com.appresso.ds.dp.spi;

/**
 * The description of a kind of operation (plain storage).
 */
public class OperationMetaData {

	private final OperationFactory factory;
	private String label;
	private String baseName;
	private String description;
	private boolean editSchemaSupported;

	public OperationMetaData(OperationFactory factory, OperationContext context) {
		this.factory = factory;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEditSchemaSupported(boolean editSchemaSupported) {
		this.editSchemaSupported = editSchemaSupported;
	}

	public String getLabel() {
		return label;
	}
}
