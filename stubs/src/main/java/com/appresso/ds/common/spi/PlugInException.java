/*
 * Stand-in for the integration host's SDK (not available here): a failure the host reports to the plug-in.
 */
package com.appresso.ds.common.spi;

/**
 * A failure the host reports to the plug-in, e.g. a resource whose setup failed (the cause is the
 * original exception) or a refused licence.
 */
public class PlugInException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlugInException(String message) {
		super(message);
	}

	public PlugInException(Throwable cause) {
		super(cause);
	}
}
