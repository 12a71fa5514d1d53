/*
 * Pins the metadata connection to API 29.0 and copies the OAuth switch, destination and refresh
 * token from the resource property, which therefore must not be null.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;

/**
 * Sforce 290 接続
 */
public class SforceManager290 extends AbstractSforceManager {

	public SforceManager290(ResourceProperty resourceProperty, LogWriter log) {
		super(resourceProperty, log);
		super.apiVersion = "29.0";

		this.oauth_ebnabled = resourceProperty.isOauth_enabled();
		this.oauth_destination = resourceProperty.getOauth_destination();
		this.oauth_refresh_token = resourceProperty.getOauth_refresh_token();
	}

	/**
	 * Metadata APIに再ログインします。
	 *
	 * @throws Exception
	 */
	@Override
	public void doLogin() throws Exception {

		loggedIn = false;

		try {
			if ( oauth_ebnabled == false ) {
				// ユーザ名、パスワードでログイン
				loginCommonProcess();

			} else {
				// OAuthでログイン
				retrieveOAuthAccessToken();

			}

		} catch (Exception e) {
			// After a failure the error goes to checkRetriesError with the login retry setting,
			// and login is retried recursively. It stops only on success or when checkRetriesError
			// throws, and the finally block resets attempts to 0 as each call exits.
			this.checkRetriesError(e, this.connect_retry_login );
			doLogin();

		} finally {
			attempts = 0;
		}

	}

}
