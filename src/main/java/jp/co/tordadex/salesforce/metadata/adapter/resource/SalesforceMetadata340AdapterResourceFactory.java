/*
 * Creates Metadata API 34.0 connection resources and their constraint checks. Each one gets the
 * common property file from the base factory and the OAuth property file that this factory keeps
 * itself. The factory also describes the resource to the platform: its label, the default type
 * "globalresource", pooling turned off and the fixed name "salesforce_metadata_connection".
 */
package jp.co.tordadex.salesforce.metadata.adapter.resource;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadata340AdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResourceFactory340;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.ResourceConstraints340;

/**
 * SalesforceAdapterResourceFactory
 *
 */
public class SalesforceMetadata340AdapterResourceFactory extends AbstractSalesforceMetadataAdapterResourceFactory340 {

  /** salesForceOAuthのアクセス先 プロパティ */
  private PropertyFile salesforceOAuthProperties;

  /**
   * コンストラクタ
   *
   * @param salesforceCommonProperties salesforceCommonプロパティファイル
   * @param salesforceOAuthProperties SalesForceOAuthのアクセス先 プロパティ
   */
  public SalesforceMetadata340AdapterResourceFactory(final PropertyFile salesforceCommonProperties,
      final PropertyFile salesforceOAuthProperties) {
    super(salesforceCommonProperties);
    // Kept so that every resource and constraint object made by this factory receives the same
    // OAuth properties. It may be null, and is then passed on as null.
    this.salesforceOAuthProperties = salesforceOAuthProperties;
  }

  protected AbstractSalesforceMetadata340AdapterResource createSalesforceAdapterResource(
      final ResourceConfiguration con, final ResourceContext context) throws OperationException, IOException {

    // Unlike the connection test handler, this passes the real context and the OAuth properties,
    // so createSforceManager can build a LogWriter from the context's log.
    return new SalesforceMetadata340AdapterResource(con, context, this.salesforceCommonProperties,
        this.salesforceOAuthProperties);
  }

  @Override
  protected ResourceConstraints340 createResourceConstraints(final ResourceConfiguration r,
      final ResourceContext context) {

    return new ResourceConstraints340(r, context, this.salesforceCommonProperties, this.salesforceOAuthProperties);
  }

  public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {

    final ResourceMetaData rm = new ResourceMetaData(this, context);
    rm.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_340());
    rm.setDefaultType("globalresource");
    // Both flags are set, so the resource is neither offered for pooling nor pooled.
    rm.setPoolSupported(false);
    rm.setPoolDisabled(true);
    return rm;
  }

  public String getResourceName() {
    return "salesforce_metadata_connection";
  }
}
