/*
 * Connects the connection-test handling in AbstractConnectionTestHandler to
 * SalesforceBulk400AdapterResource by overriding its resource factory method and passing in the
 * common properties the base class holds.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk400AdapterResource;

public class ConnectionTestHandler400 extends AbstractConnectionTestHandler {

    public ConnectionTestHandler400(PropertyFile propertyFile) {
        super(propertyFile);
    }

    @Override
    protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(
            ResourceConfiguration conf)
            throws OperationException, IOException {
        // Only the configuration and the inherited common properties are supplied here; the second
        // and fourth constructor arguments are left null.
        return new SalesforceBulk400AdapterResource(conf, null, this.salesforceCommonProperties,
                null);
    }

}
