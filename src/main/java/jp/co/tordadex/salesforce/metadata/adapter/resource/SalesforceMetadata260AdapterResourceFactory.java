/*
 * Builds the API 26.0 variant of the Salesforce metadata connection for the inherited factory
 * logic. createSalesforceAdapterResource and createResourceConstraints both hand the
 * configuration, the context and the shared properties to their 26.0 classes. getResourceMetaData
 * describes the resource with a label, a default type and pool settings, and getResourceName
 * returns its fixed identifier.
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.ResourceConstraints260;

/**
 * Metadataリソースファクトリ
 */
public class SalesforceMetadata260AdapterResourceFactory extends AbstractSalesforceMetadataAdapterResourceFactory {

    /**
     * <p>
     * constructor.
     * </p>
     *
     * @param commonProperties リソースプロパティ
     */
    public SalesforceMetadata260AdapterResourceFactory(final PropertyFile commonProperties) {
        // Keeps the common properties in the base class; both create methods below read them
        // through salesforceCommonProperties.
        super(commonProperties);
    }

    /**
     * リソースのインスタンスを生成する
     * @param configuration リソース設定
     * @param context リソースコンテキスト
     * @return リソースインスタンス
     * @throws OperationException 異常が発生した場合
     * @throws IOException I/O異常が発生した場合
     */
    protected AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(final ResourceConfiguration configuration,
            final ResourceContext context) throws OperationException, IOException {
        // Unlike the connection-test handler, this passes the real context, so the resource's
        // createSforceManager can wrap the context log in a LogWriter.
        return new SalesforceMetadata260AdapterResource(configuration, context, this.salesforceCommonProperties);
    }

    /**
    * リソース定義の制約を生成
    *
    * @param configuration リソース接続定義
    * @param context リソースコンテキスト
    * @return リソース定義の制約
    */
    @Override
    protected ResourceConstraints260 createResourceConstraints(ResourceConfiguration configuration, ResourceContext context) {
        // The constraints get the same three inputs as the resource, so both use the same
        // configuration and properties.
        return new ResourceConstraints260(configuration, context, this.salesforceCommonProperties);
    }

    /**
    * <p>
    * メタデータ定義
    * </p>
    *
    * @param context リソースコンテキスト
    * @return リソースメタデータ
    * @throws Exception 実行例外
    */
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {

        ResourceMetaData rmd = new ResourceMetaData(this, context);

        // The label comes from the 26.0-specific ResourceConst entry, which sets this version
        // apart from other connection variants.
        rmd.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_260());
        rmd.setDefaultType("globalresource");
        // Pooling is turned off in both settings, marked as unsupported and as disabled, so the
        // two flags agree.
        rmd.setPoolSupported(false);
        rmd.setPoolDisabled(true);

        return rmd;
    }

    /**
    * <p>
    * リソース名を取得
    * </p>
    *
    * @return リソース名
    */
    public String getResourceName() {
        // This constant string is the name the resource is identified by, so changing it changes
        // that identifier.
        return "salesforce_metadata_connection";
    }
}
