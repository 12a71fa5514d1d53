/*
 * Makes the parent's resource pipeline produce API 180 objects: SalesforceBulk180AdapterResource
 * instances and ResourceConstraints180 validators. Both are given the common property file that
 * the constructor hands to the parent and the parent holds. It also describes the resource to the
 * host through its metadata and fixed name.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.ResourceConstraints180;

public class SalesforceBulk180AdapterResourceFactory extends AbstractSalesforceBulkAdapterResourceFactory {

    public SalesforceBulk180AdapterResourceFactory(PropertyFile salesforceCommonProperty) {
        super(salesforceCommonProperty);
    }

    @Override
    protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(
            ResourceConfiguration resourceConfiguration,
            ResourceContext resourceContext
    ) throws OperationException, IOException {
        return new SalesforceBulk180AdapterResource(
                resourceConfiguration,resourceContext, salesforceCommonProperties
        );
    }

    @Override
    protected ResourceConstraints180 createResourceConstraints(
            ResourceConfiguration resourceConfiguration,
            ResourceContext resourceContext
    )  {
        return new ResourceConstraints180(
                resourceConfiguration,
                resourceContext,
                salesforceCommonProperties
        );
    }


    /**
     * Labels the resource as the 180 connection and makes it a global resource by default. It
     * marks pooling as both unsupported and disabled, so the host is told not to pool instances of
     * it.
     */
    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData metaData = new ResourceMetaData(this, context);
        metaData.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_180());
        metaData.setDefaultType("globalresource");
        metaData.setPoolSupported(false);
        metaData.setPoolDisabled(true);
        return metaData;
    }

    /**
     * Fixed registration key; unlike the label it carries no API version.
     */
    @Override
    public String getResourceName() {
        return "salesforce_bulk_connection";
    }
}
