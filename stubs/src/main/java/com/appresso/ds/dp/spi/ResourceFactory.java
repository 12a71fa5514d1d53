/*
 * Stand-in for the integration host's SDK (not available here): creates a kind of resource (connection).
 */
package com.appresso.ds.dp.spi;

/**
 * Creates a kind of resource (connection) and its settings screen.
 */
public interface ResourceFactory {

	ResourceConfigurator createResourceConfigurator(ResourceConfiguration configuration, ResourceContext context)
			throws Exception;

	Resource createResource(ResourceConfiguration configuration, ResourceContext context) throws Exception;

	ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

	String getResourceName();
}
