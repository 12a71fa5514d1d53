/*
 * Produces resources and their settings constraints for the 400 variant. The base factory holds
 * the common property file; this class also keeps the OAuth property file so that both files reach
 * every resource and constraints object it creates. getResourceMetaData sets the label from a
 * constant, marks the type as globalresource, and turns pooling off.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.ResourceConstraints400;

public class SalesforceBulk400AdapterResourceFactory extends AbstractSalesforceBulkAdapterResourceFactory {

	/**
	 * Kept here because the base constructor accepts only the common properties, yet both the
	 * resource and the constraints need this file.
	 */
	private PropertyFile salesforceOAuthProperties;
	
	public SalesforceBulk400AdapterResourceFactory(PropertyFile salesforceCommonProperties, PropertyFile salesforceOAuthProperties) {
		super(salesforceCommonProperties);
		this.salesforceOAuthProperties = salesforceOAuthProperties;
	}
	
	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration resConfig, ResourceContext resContext)
			throws OperationException, IOException {
		// The same two property instances are passed to every resource this factory creates.
		return new SalesforceBulk400AdapterResource(resConfig, resContext, salesforceCommonProperties, salesforceOAuthProperties);
	}

	@Override
	protected ResourceConstraints400 createResourceConstraints(
			ResourceConfiguration resConfig, ResourceContext resContext) {
		// Reuses the same OAuth file as the resource, so the settings screen and the runtime
		// connection read identical OAuth properties.
		return new ResourceConstraints400(resConfig, resContext, salesforceCommonProperties, salesforceOAuthProperties);
	}
	
	/**
	 * リソースメタデータの作成
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext resContext)
			throws Exception {
		// A new metadata object is built on each call; nothing is cached between calls.
		ResourceMetaData metaData = new ResourceMetaData(this, resContext);
		metaData.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_400());
		metaData.setDefaultType("globalresource");
		// Both pooling flags are set, so the resource is reported as unpoolable and pooling also
		// stays disabled.
		metaData.setPoolSupported(false);
		metaData.setPoolDisabled(true);
		return metaData;
	}

	public String getResourceName() {
		return "salesforce_bulk_connection";
	}

}
