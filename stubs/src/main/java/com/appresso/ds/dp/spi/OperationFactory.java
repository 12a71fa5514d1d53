/*
 * Stand-in for the integration host's SDK (not available here): creates a kind of operation.
 */
package com.appresso.ds.dp.spi;

/**
 * Creates a kind of operation, its settings screen and its inputs and outputs.
 */
public abstract class OperationFactory {

	public abstract OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context)
			throws Exception;

	public abstract OperationConfigurator createOperationConfigurator(OperationConfiguration configuration,
			OperationContext context) throws Exception;

	public abstract Operation createOperation(OperationConfiguration configuration, OperationContext context)
			throws Exception;

	public abstract OperationMetaData getOperationMetaData(OperationContext context) throws Exception;

	public abstract String getOperationName();
}
