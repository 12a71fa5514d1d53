/*
 * Stand-in for the integration host's SDK (not available here): the description of a kind of resource.
 */
package com.appresso.ds.dp.spi;

/**
 * The description of a kind of resource (plain storage).
 */
public class ResourceMetaData {

	private final ResourceFactory factory;
	private String label;
	private String defaultType;
	private boolean poolSupported;
	private boolean poolDisabled;

	public ResourceMetaData(ResourceFactory factory, ResourceContext context) {
		this.factory = factory;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDefaultType(String defaultType) {
		this.defaultType = defaultType;
	}

	public void setPoolSupported(boolean poolSupported) {
		this.poolSupported = poolSupported;
	}

	public void setPoolDisabled(boolean poolDisabled) {
		this.poolDisabled = poolDisabled;
	}

	public String getLabel() {
		return label;
	}
}
