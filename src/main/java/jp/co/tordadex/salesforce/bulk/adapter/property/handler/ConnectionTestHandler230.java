/*
 * Lets the shared connection-test logic in AbstractConnectionTestHandler run against a
 * SalesforceBulk230AdapterResource built from the given resource configuration.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk230AdapterResource;

public class ConnectionTestHandler230 extends AbstractConnectionTestHandler {

	/**
	 * コンストラクタ
	 * 
	 * @param common
	 */
	public ConnectionTestHandler230(PropertyFile common) {
		// The common property file goes to the base class unchanged.
		super(common);
	}

	@Override
	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration conf)
			throws OperationException, IOException {

		// The second argument is null, and the common properties come from the inherited
		// salesforceCommonProperties field.
		return new SalesforceBulk230AdapterResource(conf, null, salesforceCommonProperties);
	}
}
