/*
 * Builds Salesforce Bulk connection resources and their configuration constraints. It keeps the
 * OAuth properties next to the inherited common properties and gives both to every resource and
 * constraints object it creates. It also describes the resource to the platform: its label,
 * "globalresource" as the default type, and connection pooling turned off.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.ResourceConstraints500;

public class SalesforceBulk500AdapterResourceFactory extends AbstractSalesforceBulkAdapterResourceFactory {
  
  /**
   * Held only to pass on to resources and constraints. The factory itself never reads it.
   */
  private PropertyFile salesforceOAuthProperties;

  public SalesforceBulk500AdapterResourceFactory(PropertyFile resourceTypeProperties, PropertyFile salesforceOAuthProperties) {
    super(resourceTypeProperties);
    this.salesforceOAuthProperties = salesforceOAuthProperties;
  }

  protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration config, ResourceContext context)
      throws OperationException, IOException {
    return new SalesforceBulk500AdapterResource(config, context, this.salesforceCommonProperties, this.salesforceOAuthProperties);
  }

  @Override
  protected ResourceConstraints500 createResourceConstraints(ResourceConfiguration config, ResourceContext context) {
    return new ResourceConstraints500(config, context, this.salesforceCommonProperties, this.salesforceOAuthProperties);
  }

  @Override
  public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
    ResourceMetaData classMetaData = new ResourceMetaData(this, context);
    classMetaData.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_500());
    classMetaData.setDefaultType("globalresource");
    // Pooling is both marked unsupported and disabled, so every use gets its own resource rather
    // than a pooled one.
    classMetaData.setPoolSupported(false);
    classMetaData.setPoolDisabled(true);
    return classMetaData;
  }

  public String getResourceName() {
    // A fixed identifier. It is separate from the display label set in the metadata.
    return "salesforce_bulk_connection";
  }

}
