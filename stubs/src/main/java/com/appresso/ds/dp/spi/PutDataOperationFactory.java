/*
 * Stand-in for the integration host's SDK (not available here): an operation factory whose operations take data in.
 */
package com.appresso.ds.dp.spi;

/**
 * A factory of operations that take data in.
 */
public abstract class PutDataOperationFactory extends OperationFactory {
}
