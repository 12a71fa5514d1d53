/*
 * Supplies the connection test with an adapter resource built from the resource configuration and
 * the shared common properties, passing null for both the resource context and the OAuth
 * properties.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadata340AdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata340AdapterResource;

public class ConnectionTestHandler340 extends AbstractConnectionTestHandler340 {

  public ConnectionTestHandler340(final PropertyFile salesforceCommonProperties) {
    super(salesforceCommonProperties);
  }

  @Override
  protected AbstractSalesforceMetadata340AdapterResource createSalesforceAdapterResource(ResourceConfiguration con)
      throws OperationException, IOException {
    // The null context means that createSforceManager, when it is handed this context, builds the
    // SforceManager340 without a LogWriter.
    return new SalesforceMetadata340AdapterResource(con, null, this.salesforceCommonProperties, null);
  }
}
