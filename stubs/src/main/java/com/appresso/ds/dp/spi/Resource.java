/*
 * Stand-in for the integration host's SDK (not available here): a resource (connection) operations use.
 */
package com.appresso.ds.dp.spi;

/**
 * A resource (connection) operations use. The host calls {@link #setup()} before an operation uses
 * it, {@link #cleanup()} after, and {@link #destroy()} when it discards it.
 */
public interface Resource {

	void setup() throws Exception;

	void cleanup() throws Exception;

	void destroy() throws Exception;
}
