/*
 * Subclass of AbstractBulkQueryExecuter that passes the file connection through to the superclass
 * unchanged and sets the inherited sforce field from the resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager500;

public class BulkQueryExecuter500 extends AbstractBulkQueryExecuter {

	public BulkQueryExecuter500(OperationConfiguration config,
			OperationContext context, Resource resource, FileConnection fileconn)
			throws Exception {
		super(config, context, resource, fileconn);
		// The cast throws ClassCastException unless the resource supplies an SforceManager500, and
		// sforce is set only after the superclass constructor returns.
		this.sforce = (SforceManager500) ResourceAccessUtil
				.getSforceManager(resource);
	}

}
