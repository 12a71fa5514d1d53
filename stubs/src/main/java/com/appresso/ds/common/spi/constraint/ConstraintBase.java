/*
 * Stand-in for the integration host's SDK (not available here): the common base of the parameter constraints.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * What every parameter constraint of the settings screen holds (plain storage). The getters are
 * for the host.
 */
public abstract class ConstraintBase {

	private String label;
	private String shortcut;
	private boolean required;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean editable = true;
	private String initialValue;
	private int indentDepth;
	private Item[] items;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public void setIndentDepth(int indentDepth) {
		this.indentDepth = indentDepth;
	}

	public void setItems(Item[] items) {
		this.items = items;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public Item[] getItems() {
		return items;
	}
}
