/*
 * Lazily creates one shared instance that loads the "salesforce_metadata_log_message" resource
 * bundle into a static field and returns that bundle to LogWriter for message lookup.
 */
package jp.co.tordadex.salesforce.metadata.adapter.logging;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

/**
 * ログメッセージのプロパティクラス<br>
 * ResourceBundleへの依存を隠蔽して、ResourceBundleの取得のみを担う<br>
 */
public class LogMessageProperties extends Properties {

	/** シングルトンインスタンス */
	private static LogMessageProperties props = null;

	/** プロパティファイル名のBASE */
	private static final String BUNDLE_NAME = "salesforce_metadata_log_message";

	/** ログ用プロパティファイルバンドル */
	private static ResourceBundle RESOURCE_BUNDLE = null;

	/**
	 * インスタンスを取得する
	 * @return LogMessageProperties
	 * @throws IOException プロパティファイルが見つからないエラー
	 */
	public static LogMessageProperties getInstance() throws IOException {
		if (props == null) {
			props = new LogMessageProperties();
		}
		return props;
	}

	/**
	 * コンストラクタ
	 * @throws IOException プロパティファイルが見つからないエラー
	 */
	private LogMessageProperties() throws IOException {
		// ResourceBundle.getBundle looks up the base name for the default locale. If no bundle is
		// found, it fails with MissingResourceException.
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	/**
	 * ログ用プロパティファイルバンドルを返す
	 * @return ResourceBundle
	 */
	public ResourceBundle getBundleResourceBundle() {
		try {
			return RESOURCE_BUNDLE;
		} catch(MissingResourceException e) {
			throw new SalesforceAdapterIllegalArgumentException(e.getMessage());
		}
	}
}
