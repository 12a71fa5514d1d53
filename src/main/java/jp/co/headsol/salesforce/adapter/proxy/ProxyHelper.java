/*
 * Installs a JVM-wide default Authenticator that hands the given proxy user and password to any
 * proxy that asks for them.
 */
package jp.co.headsol.salesforce.adapter.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Sets the credentials the JVM answers a proxy's authentication request with.
 */
public class ProxyHelper {

	private ProxyHelper() {
	}

	/**
	 * Installs the proxy user and password for every HTTP connection of the JVM.
	 * Nothing is changed when either of them is null or empty.
	 * @param user the proxy user
	 * @param password the proxy password
	 */
	public static void setProxyAuth(final String user, final String password) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			return;
		}
		// setDefault replaces any authenticator installed before, for every thread, so the last
		// call wins.
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// Only a proxy is answered; a server asking for credentials gets none.
				if (getRequestorType() == RequestorType.PROXY) {
					// password.toCharArray makes a new array on each request, so the array handed
					// out never shares storage with the captured String.
					return new PasswordAuthentication(user, password.toCharArray());
				}
				return null;
			}
		});
	}
}
