/*
 * Plugs a SalesforceBulk260AdapterResource into the inherited connection-test handler: the
 * constructor passes the property file up, and the overridden factory builds the resource from the
 * given configuration.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk260AdapterResource;

public class ConnectionTestHandler260 extends AbstractConnectionTestHandler {

	public ConnectionTestHandler260(PropertyFile file) {
		super(file);
	}

	@Override
	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration configuration) throws OperationException, IOException {
		// The second argument is passed as null; salesforceCommonProperties is not declared in
		// this class, so it comes from the parent.
		return new SalesforceBulk260AdapterResource(configuration, null, salesforceCommonProperties);
	}

}
