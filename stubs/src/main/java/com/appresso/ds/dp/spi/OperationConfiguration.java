/*
 * Stand-in for the integration host's SDK (not available here): the settings of an operation.
 */
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.spi.param.Configuration;

/**
 * The settings of an operation.
 */
public class OperationConfiguration extends Configuration {
}
