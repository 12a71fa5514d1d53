/*
 * Stand-in for the integration host's SDK (not available here): an operation.
 */
package com.appresso.ds.dp.spi;

import java.util.Map;

/**
 * An operation: the host runs {@link #execute(Map)} with the inputs by name and gets the outputs
 * by name.
 */
public interface Operation {

	Map execute(Map input) throws Exception;

	void destroy() throws Exception;
}
