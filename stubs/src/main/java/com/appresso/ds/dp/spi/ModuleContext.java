/*
 * Stand-in for the integration host's SDK (not available here): what the host gives a module component.
 */
package com.appresso.ds.dp.spi;

import java.io.File;

/**
 * What the host gives a module component: its services and its configuration folder.
 */
public interface ModuleContext {

	/**
	 * @return the host's service of that type (e.g. the {@code LicenseManager}), or null
	 */
	Object getProxy(Class<?> type);

	/**
	 * @return the module's configuration folder, or null when it has none
	 */
	File getConfigurationDirectory();
}
