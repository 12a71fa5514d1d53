/*
 * Version-430 manager that only forwards its resource property and log writer to the parent
 * constructor and adds no behaviour of its own.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

public class SforceManager430 extends AbstractSforceManager {

	public SforceManager430(
			ResourceProperty resourceProperty,
			LogWriter logWriter) {
		super(resourceProperty, logWriter);
	}

}
