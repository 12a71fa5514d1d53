/*
 * Stand-in for the integration host's SDK (not available here): the loader of a table parameter's initial rows.
 */
package com.appresso.ds.common.spi.param;

/**
 * Gives the initial rows of a table parameter.
 */
public interface TableInitialValueLoader {

	String[][] loadInitialValues(TableParameter parameter, Configurator configurator) throws Exception;
}
