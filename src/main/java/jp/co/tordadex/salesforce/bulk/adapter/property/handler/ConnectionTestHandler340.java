/*
 * Creates the adapter resource used for a connection test of the 340 variant: given a resource
 * configuration, it builds a SalesforceBulk340AdapterResource from it and the inherited common
 * Salesforce properties.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk340AdapterResource;

/**
 * connectionTestアクションハンドラ　Salesforceへの接続テストを行う。
 * 
 */
public class ConnectionTestHandler340 extends AbstractConnectionTestHandler {

    /**
     * コンストラクタ
     * 
     * @param property プロパティファイルオブジェクト
     */
    public ConnectionTestHandler340(PropertyFile property) {
        super(property);
    }
    
    /**
     * A new resource is built on every call, and any OperationException or IOException goes to the
     * caller unhandled.
     */
    protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration config)
            throws OperationException, IOException {
        // The second and fourth constructor arguments are passed as null here.
        return new SalesforceBulk340AdapterResource(config, null, this.salesforceCommonProperties, null);
    }

}
