package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager500;

/**
 * Bulk Data Upsert Service(Bulk API 2.0)のExecuterの実装クラスです。
 *
 *
 */
public class BulkUpsertBulk2Executer500 extends AbstractBulkUpsertBulk2Executer {

	/**
	 * コンストラクタ
	 * 
	 * @param configuration OperationConfiguration
	 * @param context OperationContext
	 * @param resource Resource
	 * @throws Exception 例外
	 */
	public BulkUpsertBulk2Executer500(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
		// Assigned only after the superclass constructor returns, replacing whatever it left in
		// sforce. Throws ClassCastException unless the resource holds an SforceManager500.
		this.sforce = (SforceManager500) ResourceAccessUtil
				.getSforceManager(resource);
	}

}
