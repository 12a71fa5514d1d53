/*
 * Stand-in for the integration host's SDK (not available here): an observer of a parameter's value.
 */
package com.appresso.ds.common.spi.param;

/**
 * Told by the host when the value of a parameter has changed.
 */
public interface ParameterObserver {

	/**
	 * @return the keys of the parameters this call changed
	 */
	String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception;
}
