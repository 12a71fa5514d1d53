/*
 * Adds a self-retrying login to the Bulk API helper methods inherited from AbstractSforceManager.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

/**
 * 
 * Bulk APIを呼び出す時に有用なメソッド群を持つ
 * 
 */
public class SforceManager230 extends AbstractSforceManager {

	/**
	 * コンストラクタ
	 * 
	 * @param conf
	 * @param log
	 */
	public SforceManager230(ResourceProperty conf, LogWriter log) {
		super(conf, log);
	}

	/**
	 * ログインする.
	 * 
	 * @throws Exception
	 */
	public void doLogin() throws Exception {

		// Cleared before each attempt, so an earlier login's flag does not carry over.
		loggedIn = false;

		try {
			// ログイン共通処理
			loginCommonProcess();

		} catch (Exception e) {
			// ログイン処理のリトライ処理
			checkRetriesError(e, connect_retry_login);
			// ログイン処理 再実行
			doLogin();
			return;
		} finally {
			// This runs only as each recursive frame unwinds, so attempts keeps its count across
			// retries and is zeroed once the chain succeeds or throws.
			attempts = 0;
		}
	}
}
