/*
 * Stand-in for the integration host's SDK (not available here): the settings screen of a resource.
 */
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.spi.param.Configurator;

/**
 * The settings screen of a resource (connection).
 */
public class ResourceConfigurator extends Configurator {

	public ResourceConfigurator(ResourceConfiguration configuration, ResourceContext context) {
		super(configuration);
	}

	@Override
	public ResourceConfiguration getConfiguration() {
		return (ResourceConfiguration) super.getConfiguration();
	}
}
