/*
 * Logs in through the inherited common login process, clearing loggedIn first and retrying by
 * calling itself after each failure.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

public class SforceManager260 extends AbstractSforceManager {

	public SforceManager260(ResourceProperty property, LogWriter logWriter) {
		super(property, logWriter);
	}

	public void doLogin() throws Exception {
		loggedIn = false;
		try {
			loginCommonProcess();
		} catch (Exception e) {
			// Recursion stops only when a login attempt returns normally or an exception
			// propagates out.
			checkRetriesError(e, connect_retry_login);
			doLogin(); // retry
			return;
		} finally {
			// This runs as each call level exits, so attempts is zeroed on both success and
			// propagated failure.
			attempts = 0;
		}
	}

}
