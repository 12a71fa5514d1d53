/*
 * Checked exception that pairs the cause of a failed resource setup with that setup's result map,
 * so the catching operation can use both.
 */
package jp.co.headsol.salesforce.adapter.exception;

import java.util.Map;

/**
 * Thrown from a resource's setup when it fails. It carries the original cause and the result map
 * of the failed setup, so that the operation can rebuild its own exception from both.
 */
public class SalesforceAdapterResourceSetupException extends Exception {

	private static final long serialVersionUID = 1L;

	/** the result map of the failed setup */
	private Map result;

	/**
	 * @param cause the original cause, returned by getCause()
	 * @param result the result map of the failed setup
	 */
	public SalesforceAdapterResourceSetupException(Throwable cause, Map result) {
		// Throwable(cause) sets the message to the cause's toString, or to null when the cause is
		// null.
		super(cause);
		this.result = result;
	}

	/**
	 * @return the result map given to the constructor
	 */
	public Map getResult() {
		return result;
	}
}
