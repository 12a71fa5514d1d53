/*
 * Supplies the version 29.0 resource for connection tests. The test logic itself is inherited from
 * the parent, which keeps the common properties passed in at construction.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata290AdapterResource;

public class ConnectionTestHandler290  extends AbstractConnectionTestHandler {
    public ConnectionTestHandler290(PropertyFile salesforceCommonProperties) {
        super(salesforceCommonProperties);
    }

    @Override
    protected AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(ResourceConfiguration configuration) throws OperationException, IOException {
        // The context and the OAuth properties are passed as null, so during a test the resource
        // is built from the configuration and the common properties alone.
        return new SalesforceMetadata290AdapterResource(configuration, null, salesforceCommonProperties, null);
    }
}
