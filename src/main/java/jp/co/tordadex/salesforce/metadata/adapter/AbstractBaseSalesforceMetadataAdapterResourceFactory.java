/*
 * Hands the platform configurators and resources for the Salesforce metadata adapter, while the
 * concrete types come from subclasses. The common property file given to the constructor is kept
 * for subclasses to use when they build their resources and constraints. A configurator request
 * goes through a freshly created constraints object, and a resource request goes through
 * createSalesforceAdapterResource, so both platform entry points reduce to the two subclass hooks.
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

/**
 * SalesforceAdapterのリソースファクトリークラス.
 *
 */
public abstract class AbstractBaseSalesforceMetadataAdapterResourceFactory implements ResourceFactory {

	// Salesforceの共通プロパティフアイル
	protected PropertyFile salesforceCommonProperties;

	/**
	 * コンストラクタ.
	 * @param salesforceCommonProperties
	 */
	public AbstractBaseSalesforceMetadataAdapterResourceFactory(PropertyFile salesforceCommonProperties) {
		// Stored as given with no null check; subclasses read this protected field when they build
		// a resource.
		this.salesforceCommonProperties = salesforceCommonProperties;
	}

	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.ResourceFactory#createResourceConfigurator(com.appresso.ds.dp.spi.ResourceConfiguration, com.appresso.ds.dp.spi.ResourceContext)
	 */
	@Override
	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context) throws Exception {
		// A new constraints object is created on every call, and only its configurator is
		// returned; the constraints object itself is not kept by the factory.
		return createResourceConstraints(conf, context).getConfigurator();
	}

	/**
	 * ResourceConstraintsを生成して返す.継承先のResourceFactoryクラスで実装される.
	 * @param conf
	 * @param context
	 * @return
	 */
	protected abstract AbstractResourceConstraints createResourceConstraints(ResourceConfiguration conf, ResourceContext context);

	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.ResourceFactory#createResource(com.appresso.ds.dp.spi.ResourceConfiguration, com.appresso.ds.dp.spi.ResourceContext)
	 */
	@Override
	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		// The resource returned here is built but not yet logged in: its constructor creates the
		// Salesforce manager, and login or the re-login time check happens later in its setup.
		return createSalesforceAdapterResource(conf, context);
	}

	/**
	 * Resourceを生成して返す.継承先のResourceFactoryクラスで実装される.
	 * @param conf
	 * @param context
	 * @return
	 * @throws OperationException
	 * @throws IOException
	 */
	protected abstract AbstractBaseSalesforceMetadataAdapterResource createSalesforceAdapterResource(ResourceConfiguration conf, ResourceContext context) throws OperationException, IOException;

	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.ResourceFactory#getResourceMetaData(com.appresso.ds.dp.spi.ResourceContext)
	 */
	@Override
	public abstract ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.ResourceFactory#getResourceName()
	 */
	@Override
	public abstract String getResourceName();

}
