/*
 * Stand-in for the integration host's SDK (not available here): an XML output of an operation.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * An XML output of an operation, with its XML schema (XSD text).
 */
public class XMLOutput extends IOItem {

	private String schema;

	public XMLOutput(String name) {
		super(name);
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}
}
