/*
 * Stand-in for the integration host's SDK (not available here): an element of a nested XML schema.
 */
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a nested XML schema, for {@link SchemaGenerator}.
 */
public class Element {

	final String name;
	final List<Element> children = new ArrayList<Element>();

	public Element(String name) {
		this.name = name;
	}

	public void addChild(Element child) {
		children.add(child);
	}
}
