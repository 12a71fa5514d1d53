/*
 * Unchecked exception for an adapter state it cannot continue from, adding nothing to
 * IllegalStateException but its type.
 */
package jp.co.headsol.salesforce.adapter.exception;

/**
 * Thrown when the Salesforce adapter reaches a state it cannot go on from.
 * It is unchecked, so it may be thrown without being declared.
 */
public class SalesforceAdapterIllegalStateException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message shown to the user
	 */
	public SalesforceAdapterIllegalStateException(String message) {
		super(message);
	}
}
