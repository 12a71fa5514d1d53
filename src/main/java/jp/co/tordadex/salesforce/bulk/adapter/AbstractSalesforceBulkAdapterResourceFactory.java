/*
 * Supplies the platform with Salesforce bulk adapter resources and their configurators, leaving
 * the concrete resource, constraints, metadata and name to subclasses. The common property file is
 * kept from construction so subclasses can use it when they build a resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceFactory;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.AbstractResourceConstraints;

/**
 * Salesforceバルクアダプタのリソースファクトリ抽象クラス.
 */
public abstract class AbstractSalesforceBulkAdapterResourceFactory implements ResourceFactory {

	/**
	 * Kept as the instance passed in; the resource class's constructor takes this same
	 * PropertyFile type.
	 */
	protected PropertyFile salesforceCommonProperties;
	
	public AbstractSalesforceBulkAdapterResourceFactory(PropertyFile salesforceCommonProperties) {
		this.salesforceCommonProperties = salesforceCommonProperties;
	}

	/**
	 * A new constraints object is built on every call and only its configurator is returned, so
	 * nothing is cached between calls.
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration rc, ResourceContext context) throws Exception {
		return createResourceConstraints(rc, context).getConfigurator();
	}

	protected abstract AbstractResourceConstraints createResourceConstraints(ResourceConfiguration rc, ResourceContext context);

	@Override
	public Resource createResource(ResourceConfiguration con, ResourceContext context) throws Exception {
		// Delegates to the typed factory method and returns its result as the plain Resource the
		// platform interface expects.
		return createSalesforceAdapterResource(con, context);
	}
	
	protected abstract AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration con, ResourceContext context) throws OperationException, IOException;

	@Override
	public abstract ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

	@Override
	public abstract String getResourceName();
	
}
