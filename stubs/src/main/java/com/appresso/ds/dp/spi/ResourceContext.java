/*
 * Stand-in for the integration host's SDK (not available here): what the host gives a resource.
 */
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.fw.LoggingContext;

/**
 * What the host gives a resource factory and its resources: the log.
 */
public class ResourceContext {

	private final LoggingContext log = new LoggingContext();

	public LoggingContext log() {
		return log;
	}
}
