/*
 * Stand-in for the integration host's SDK (not available here): helpers for a running operation.
 */
package com.appresso.ds.dp.share.adapter.common;

/**
 * Helpers for a running operation.
 */
public class DataProcessingUtil {

	private DataProcessingUtil() {
	}

	/**
	 * @throws InterruptedException when the running thread has been interrupted (the host stops
	 *             an operation that way)
	 */
	public static void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
}
