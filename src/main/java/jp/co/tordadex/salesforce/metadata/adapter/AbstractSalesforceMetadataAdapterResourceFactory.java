/*
 * Abstract ResourceFactory that holds the shared common properties and leaves the concrete choices
 * to subclasses. A configurator request builds a fresh constraints object and returns its
 * configurator, and createResource hands back the subclass-built metadata resource. Subclasses
 * also supply the name and metadata for registering the adapter.
 */
package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceFactory;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.AbstractResourceConstraints;

public abstract class AbstractSalesforceMetadataAdapterResourceFactory implements ResourceFactory {

	protected PropertyFile salesforceCommonProperties;

	/**
	 * コンストラクタ
	 */
	public AbstractSalesforceMetadataAdapterResourceFactory(PropertyFile salesforceCommonProperties) {
		// Stored for subclasses, which can pass it to the resources they build.
		this.salesforceCommonProperties = salesforceCommonProperties;
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration configuration,
			ResourceContext context) throws Exception {
		// A new constraints object is created for every request, so nothing is shared between
		// configurators.
		return createResourceConstraints(configuration, context).getConfigurator();
	}

	protected abstract AbstractResourceConstraints createResourceConstraints(ResourceConfiguration configuration,
			ResourceContext context);

	public Resource createResource(ResourceConfiguration configuration, ResourceContext context) throws Exception	{
		// The checked OperationException and IOException from the subclass reach the caller
		// unchanged, typed only as Exception.
		return createSalesforceAdapterResource(configuration, context);
	}

	protected abstract AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(
														ResourceConfiguration configuration, ResourceContext context)
			throws OperationException, IOException;

	/**
	 * アダプターのメタデータをMEに登録するための名前を取得
	 * @return
	 * MEリソース登録時のアダプター名
	 */
	abstract public String getResourceName();

	/**
	 * アダプターのメタデータ
	 */
	abstract public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

}
