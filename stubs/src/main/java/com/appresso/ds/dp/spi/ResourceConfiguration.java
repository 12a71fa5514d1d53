/*
 * Stand-in for the integration host's SDK (not available here): the settings of a resource.
 */
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.spi.param.Configuration;

/**
 * The settings of a resource (connection).
 */
public class ResourceConfiguration extends Configuration {
}
