/*
 * Checked exception for a refused or impossible OAuth request, so callers must handle it; it holds
 * only the message.
 */
package jp.co.headsol.salesforce.adapter.exception;

/**
 * Thrown when an OAuth request is refused or cannot be made from the given settings.
 * The message is shown to the user as it is.
 */
public class SalesforceAdapterOAuthRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message shown to the user
	 */
	public SalesforceAdapterOAuthRequestException(String message) {
		super(message);
	}
}
