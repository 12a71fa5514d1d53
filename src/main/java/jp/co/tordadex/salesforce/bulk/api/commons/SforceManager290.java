package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

/**
 * This class is manager for Bulk API 29.0.
 * @category SalesforceBulk
 */
public class SforceManager290 extends AbstractSforceManager {

	/**
	 * Adds nothing to the base manager; property and log writer pass through unchanged.
	 */
	public SforceManager290(ResourceProperty property, LogWriter logWriter) {
		super(property, logWriter);
	}

}
