/*
 * Stand-in for the integration host's SDK (not available here): the handler of a settings-screen action.
 */
package com.appresso.ds.common.spi.param;

/**
 * Called by the host when a settings-screen action (button or link) is fired.
 */
public interface ParameterActionHandler {

	ParameterActionResponse actionPerformed(Object value, ParameterObject parameter, Configurator configurator)
			throws Exception;
}
