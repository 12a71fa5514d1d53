/*
 * Supplies the API 26.0 resource to the inherited connection-test flow. The base handler calls
 * createSalesforceAdapterResource with the connection configuration and gets back a
 * SalesforceMetadata260AdapterResource built from that configuration and the shared properties.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata260AdapterResource;

/**
 * 接続テストの処理を行う
 */
public class ConnectionTestHandler260 extends AbstractConnectionTestHandler {

    /**
     * コンストラクタ
     *
     * @param salesforceCommonProperties リソースプロパティ
     */
    public ConnectionTestHandler260(PropertyFile salesforceCommonProperties) {
        // Keeps the shared properties in the base class, where createSalesforceAdapterResource
        // reads them back through the inherited salesforceCommonProperties field.
        super(salesforceCommonProperties);
    }

    /**
     * <p>
     * Salesforceアダプタのリソースインスタンス作成
     * </p>
     *
     * @param configuration コネクション設定
     * @return Salesforceアダプタのリソースインスタンス
     * @throws OperationException 異常が発生した場合
     * @throws IOException I/O異常が発生した場合
     * @see jp.co.tordadex.salesforce.metadata.adapter.property.handler.AbstractConnectionTestHandler#createSalesforceAdapterResource(com.appresso.ds.dp.spi.ResourceConfiguration)
     */
    @Override
    protected AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(
            ResourceConfiguration configuration) throws OperationException,
            IOException {

        // Passes null as the resource context; given a null context, the resource's
        // createSforceManager creates no LogWriter.
        return new SalesforceMetadata260AdapterResource(configuration, null,
                this.salesforceCommonProperties);
    }
}
