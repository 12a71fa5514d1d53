/*
 * Answers the JDK's credential requests with the stored user and password, but only when the
 * request comes from a proxy.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Authenticator that answers proxy authentication with the configured account.
 */
public class ProxyAuthenticator extends Authenticator {

	private String user;
	private String password;

	/**
	 * Constructor
	 *
	 * @param user proxy user
	 * @param password proxy password
	 */
	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Returning null for any non-proxy request declines it, so these credentials never go to
		// other servers.
		if (getRequestorType() != Authenticator.RequestorType.PROXY) {
			return null;
		}
		// A null password throws NullPointerException here, when a request arrives, not in the
		// constructor.
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
