/*
 * Stand-in for the integration host's SDK (not available here): an operation factory whose operations give data out.
 */
package com.appresso.ds.dp.spi;

/**
 * A factory of operations that give data out.
 */
public abstract class GetDataOperationFactory extends OperationFactory {
}
