/*
 * Lazily creates one shared instance that loads the salesforce_bulk_log_message resource bundle
 * for the default locale and hands that bundle to callers. The bundle sits in a static field that
 * only the private constructor sets, so it is available once getInstance has returned.
 */
package jp.co.tordadex.salesforce.bulk.adapter.logging;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

/**
 * ログメッセージ定義ファイル。
 */
public class LogMessageProperties extends Properties {

	/** インスタンス */
	private static LogMessageProperties props = null;

	/** プロパティ定義ファイル名 */
	private static final String BUNDLE_NAME = "salesforce_bulk_log_message";

	/** リソースバンドル */
	private static ResourceBundle RESOURCE_BUNDLE = null;

	/**
	 * ログメッセージ定義ファイルインスタンス取得。
	 * 
	 * @return ログメッセージ定義ファイル
	 * @throws IOException
	 *             IO例外発生時
	 */
	public static LogMessageProperties getInstance() throws IOException {

		// The first call builds the instance and loads the bundle, and later calls return that
		// same object without loading the bundle again.
		if (props == null) {
			props = new LogMessageProperties();
		}
		return props;
	}

	/**
	 * ログメッセージ定義ファイルコンストラクタ (シングルトン)。
	 * 
	 * @throws IOException
	 *             IO例外発生時
	 */
	private LogMessageProperties() throws IOException {

		// The bundle is looked up on the classpath by base name. If it is missing, getBundle
		// throws MissingResourceException, so no instance is stored and the next getInstance call
		// tries again.
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	/**
	 * リソースバンドル取得。
	 * 
	 * @return ログメッセージ定義ファイル
	 * @exception SalesforceAdapterIllegalArgumentException
	 *                リソースバンドル例外発生時
	 */
	public ResourceBundle getBundleResourceBundle() {

		try {
			// The field is non-null here, because an instance only exists after its constructor
			// has loaded the bundle.
			return RESOURCE_BUNDLE;
		} catch (MissingResourceException e) {
			throw new SalesforceAdapterIllegalArgumentException(e.getMessage());
		}
	}
}
