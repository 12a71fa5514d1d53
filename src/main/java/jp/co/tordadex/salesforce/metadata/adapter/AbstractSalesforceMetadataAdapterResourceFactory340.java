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
 * SalesforceMetadataアダプターリソースファクトリ実装クラス基底.
 */
public abstract class AbstractSalesforceMetadataAdapterResourceFactory340 implements ResourceFactory {

    /**
     * Salesforce共通プロパティ
     */
    protected PropertyFile salesforceCommonProperties;

    /**
     * コンストラクタ
     * 
     * @param commonProperties
     *            Salesforce共通プロパティ
     */
    public AbstractSalesforceMetadataAdapterResourceFactory340(PropertyFile commonProperties) {
        super();
        // Kept for subclasses to pass on to the resources and constraints they create.
        this.salesforceCommonProperties = commonProperties;
    }

    /**
     * リソースコンフィグレータの作成
     * 
     * @param config
     *            ResourceConfiguration
     * @param context
     *            ResourceContext
     * @return リソースコンフィグレータ ResourceConfigurator
     * @throws Exception
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration config,
            ResourceContext context) throws Exception {
        // Builds a new constraints object on every call and returns only its configurator, so no
        // constraints state is shared between configurators.
        return createResourceConstraints(config, context).getConfigurator();
    }

    /**
     * リソース制約の作成
     * 
     * @param config
     *            ResourceConfiguration
     * @param context
     *            ResourceContext
     * @return リソース制約 ResourceConstraints
     */
    protected abstract AbstractResourceConstraints createResourceConstraints(
            ResourceConfiguration config, ResourceContext context);

    /**
     * リソースの作成
     * 
     * @param config
     *            ResourceConfiguration
     * @param context
     *            ResourceContext
     * @return リソースの作成 Resource
     * @throws Exception
     */
    public Resource createResource(ResourceConfiguration config, ResourceContext context)
            throws Exception {
        // Delegates to the subclass; OperationException and IOException from building the resource
        // reach the caller unchanged.
        return createSalesforceAdapterResource(config, context);
    }

    /**
     * アダプターリソースの作成
     * 
     * @param config
     *            ResourceConfiguration
     * @param context
     *            ResourceContext
     * @return AbstractSalesforceMetadata340AdapterResource アダプターリソース
     * @throws OperationException
     * @throws IOException
     */
    protected abstract AbstractSalesforceMetadata340AdapterResource createSalesforceAdapterResource(
            ResourceConfiguration config, ResourceContext context) throws OperationException,
            IOException;
    
    /**
     * リソース名の取得
     * 
     * @return リソース名 String
     */
    public abstract String getResourceName();

    /**
     * リソースメタデータの取得
     * 
     * @param context
     *            ResourceContext
     * @return ResourceMetaData リソースメタデータ
     * @throws Exception
     */
    public abstract ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception;

}
