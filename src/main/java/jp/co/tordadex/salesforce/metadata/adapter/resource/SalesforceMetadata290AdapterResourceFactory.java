/*
 * Factory for API 29.0 metadata resources that keeps an OAuth property file alongside the
 * inherited common property file. It passes both files into each resource and each resource
 * constraints object it creates. It also describes the resource to the designer as a global
 * resource without connection pooling.
 */
package jp.co.tordadex.salesforce.metadata.adapter.resource;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResourceFactory;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.ResourceConstraints290;

/**
 * SalesforceMetadata290AdapterResourceFactory クラス
 *
 */
public class SalesforceMetadata290AdapterResourceFactory extends AbstractSalesforceMetadataAdapterResourceFactory {

	/**
	 * Held for the factory's lifetime and shared by every resource and constraints object it
	 * makes.
	 */
	private PropertyFile salesforceOAuthProperties;

	/**
	 * コンストラクタ
	 *
	 * @param salesforceCommonProperties
	 * @param salesforceOAuthProperties
	 */
	public SalesforceMetadata290AdapterResourceFactory(
			PropertyFile salesforceCommonProperties,
			PropertyFile salesforceOAuthProperties) {

		super(salesforceCommonProperties);
		this.salesforceOAuthProperties = salesforceOAuthProperties;
	}

	/**
	 * アダプター・リソースを生成します。
	 */
	@Override
	protected AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration configuration, ResourceContext context)
			throws OperationException, IOException {

		// A new resource is built on each call from the same pair of property files.
		return new SalesforceMetadata290AdapterResource(configuration, context,
				salesforceCommonProperties, salesforceOAuthProperties);

	}

	@Override
	protected ResourceConstraints290 createResourceConstraints(
			ResourceConfiguration configuration, ResourceContext context) {
		// Constraints receive the same two property files as the resource, so both see identical
		// connection settings.
		return new ResourceConstraints290(configuration, context,
				salesforceCommonProperties, salesforceOAuthProperties);
	}

	/**
	 * デザイナーへ表示用のリソースのメタ情報を設定します。
	 */
	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext resourceContext)
			throws Exception {

		ResourceMetaData metaData = new ResourceMetaData(this, resourceContext);
		metaData.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_290());
		metaData.setDefaultType("globalresource");
		// Pooling is marked both unsupported and disabled for this resource.
		metaData.setPoolSupported(false);
		metaData.setPoolDisabled(true);

		return metaData;
	}

	@Override
	public String getResourceName() {
		return "salesforce_metadata_connection";
	}
}
