/*
 * Binds the abstract connection-test handler to the 430 bulk adapter resource by overriding its
 * factory method, which builds that resource from the given configuration and the inherited common
 * properties.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk430AdapterResource;

public class ConnectionTestHandler430 extends AbstractConnectionTestHandler {

	public ConnectionTestHandler430(PropertyFile propertyFile) {
		super(propertyFile);
	}

	@Override
	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration configuration)
			throws OperationException, IOException {
		// The second and fourth constructor arguments are passed as null, so only the
		// configuration and the salesforceCommonProperties field feed the new resource.
		return new SalesforceBulk430AdapterResource(configuration, null, this.salesforceCommonProperties, null);
	}

}
