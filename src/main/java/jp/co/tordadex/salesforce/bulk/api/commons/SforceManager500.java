package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

/**
 * Salesforce.com REST API管理クラスです。(v5.00以降対応用)
 *
 */
public class SforceManager500 extends AbstractSforceRestManager {

	/**
	 * コンストラクタ
	 * @param property リソースのプロパティ
	 * @param logger ログライター
	 */
	public SforceManager500(ResourceProperty property, LogWriter logger) {
		// Adds no behaviour of its own; the property and logger pass unchanged to
		// AbstractSforceRestManager.
		super(property, logger);
	}
}
