/*
 * Stand-in for the integration host's SDK (not available here): the licence check, which here always refuses.
 */
package com.appresso.ds.common.kernel.modules;

import com.appresso.ds.common.spi.PlugInException;

/**
 * The host's licence check. The stand-in holds no licence: every check refuses, always.
 */
public class LicenseManager {

	/**
	 * Always refuses.
	 *
	 * @throws PlugInException always
	 */
	public void checkLicense(String componentName, int[] packageTypes) throws PlugInException {
		throw new PlugInException("No licence for \"" + componentName + "\".");
	}

	/**
	 * @return false, always
	 */
	public boolean checkOperation(String componentName, String operationName) {
		return false;
	}
}
