/*
 * Stand-in for the integration host's SDK (not available here): an XML input of an operation.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * An XML input of an operation, with its XML schema (XSD text).
 */
public class XMLInput extends IOItem {

	private String schema;

	public XMLInput(String name) {
		super(name);
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}
}
