/*
 * Stand-in for the integration host's SDK (not available here): the host's log, printed to stderr.
 */
package com.appresso.ds.common.fw;

import java.io.PrintStream;

/**
 * The host's log: every message is printed to stderr with its level.
 */
public class LoggingContext {

	private final PrintStream out = System.err;

	public void error(String message) {
		print("ERROR", message, null);
	}

	public void warn(String message) {
		print("WARN", message, null);
	}

	public void info(String message) {
		print("INFO", message, null);
	}

	public void finfo(String message) {
		print("FINFO", message, null);
	}

	public void finest(String message) {
		print("FINEST", message, null);
	}

	public void debug(String message) {
		print("DEBUG", message, null);
	}

	public void error(String message, Throwable t) {
		print("ERROR", message, t);
	}

	public void warn(String message, Throwable t) {
		print("WARN", message, t);
	}

	public void info(String message, Throwable t) {
		print("INFO", message, t);
	}

	public void finfo(String message, Throwable t) {
		print("FINFO", message, t);
	}

	public void finest(String message, Throwable t) {
		print("FINEST", message, t);
	}

	public void debug(String message, Throwable t) {
		print("DEBUG", message, t);
	}

	/**
	 * @return true: debug messages are printed as well
	 */
	public boolean isDebugEnabled() {
		return true;
	}

	private void print(String level, String message, Throwable t) {
		synchronized (out) {
			out.println("[" + level + "] " + message);
			if (t != null) {
				t.printStackTrace(out);
			}
		}
	}
}
