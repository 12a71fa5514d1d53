/*
 * Provides the connection-test handler for the v5.00 Bulk API resource by subclassing the shared
 * handler and overriding one step, namely which resource object is created from the configuration.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk500AdapterResource;

/**
 * 設定画面の[接続テスト]の実行ハンドラです。<br>
 * (Salesforce.com Bulk API接続用リソース)
 * 
 * v5.00対応時の修正・追加をするクラス
 */
public class ConnectionTestHandler500 extends AbstractConnectionTestHandler {

	/**
	 * コンストラクタ
	 * @param pf プロパティファイルのコントローラークラスです
	 */
	public ConnectionTestHandler500(PropertyFile pf) {
		super(pf);
	}
	
	@Override
	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration resourceConfig)
		throws OperationException, IOException {
		AbstractSalesforceBulkAdapterResource	res	= null;

		// Builds the v5.00 resource from the given configuration and the inherited
		// salesforceCommonProperties field, passing null for the second and fourth constructor
		// arguments.
		res = new SalesforceBulk500AdapterResource(resourceConfig, null, salesforceCommonProperties, null);

		return res;
	}
}
