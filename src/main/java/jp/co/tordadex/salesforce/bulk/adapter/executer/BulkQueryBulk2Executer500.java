package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager500;

/**
 * Bulk Data Query Service(Bulk API 2.0)のExecuterの実装クラスです。
 *
 */
public class BulkQueryBulk2Executer500 extends AbstractBulkQueryBulk2Executer {

	/**
	 * コンストラクタ
	 * 
	 * @param configuration OperationConfiguration
	 * @param context OperationContext
	 * @param resource Resource
	 * @param fileconn FileConnection
	 * @throws Exception 例外
	 */
	public BulkQueryBulk2Executer500(OperationConfiguration configuration,
			OperationContext context, Resource resource, FileConnection fileconn)
			throws Exception {
		// fileconn goes straight to the superclass; this class keeps no reference of its own.
		super(configuration, context, resource, fileconn);
		// Assigned only after super(...) returns, replacing whatever it left in sforce. Throws
		// ClassCastException unless the resource holds an SforceManager500.
		this.sforce = (SforceManager500) ResourceAccessUtil
				.getSforceManager(resource);
	}

}
