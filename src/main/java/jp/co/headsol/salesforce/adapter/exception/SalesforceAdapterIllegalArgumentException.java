/*
 * Unchecked exception for an invalid adapter setting or input value, adding nothing to
 * IllegalArgumentException but its type.
 */
package jp.co.headsol.salesforce.adapter.exception;

/**
 * Thrown when a setting or an input value of the Salesforce adapter is invalid.
 * It is unchecked, so validation code may throw it without declaring it.
 */
public class SalesforceAdapterIllegalArgumentException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message shown to the user
	 */
	public SalesforceAdapterIllegalArgumentException(String message) {
		super(message);
	}
}
