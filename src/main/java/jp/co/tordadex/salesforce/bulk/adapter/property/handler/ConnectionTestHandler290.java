/*
 * Supplies the Bulk API 29.0 adapter resource to the inherited connection-test handler, building
 * it from the given resource configuration and the inherited common Salesforce properties.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk290AdapterResource;

/**
 * This class is connection test handler for Bulk API 29.0.
 * @category Connection test
 */
public class ConnectionTestHandler290 extends AbstractConnectionTestHandler {

	public ConnectionTestHandler290(PropertyFile propertyFile) {
		super(propertyFile);
	}

	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration configuration) throws OperationException, IOException {
		// Passes null for the second and fourth arguments, so the resource gets only the
		// configuration and the common properties.
		return new SalesforceBulk290AdapterResource(configuration, null, this.salesforceCommonProperties, null);
	}
}
