/*
 * Stand-in for the integration host's SDK (not available here): the settings screen of an operation.
 */
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.spi.param.Configurator;

/**
 * The settings screen of an operation.
 */
public class OperationConfigurator extends Configurator {

	private final OperationContext context;

	public OperationConfigurator(OperationConfiguration configuration, OperationContext context) {
		super(configuration);
		this.context = context;
	}

	@Override
	public OperationConfiguration getConfiguration() {
		return (OperationConfiguration) super.getConfiguration();
	}

	public OperationContext getContext() {
		return context;
	}
}
