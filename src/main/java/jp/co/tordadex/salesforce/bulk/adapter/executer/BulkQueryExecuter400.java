/*
 * Adapts the generic bulk query executer to the 400 variant; the FileConnection goes only to the
 * base class, while sforce comes from the resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class BulkQueryExecuter400 extends AbstractBulkQueryExecuter {

	public BulkQueryExecuter400(OperationConfiguration opConfig,
			OperationContext opContext, Resource res, FileConnection fc)
			throws Exception {
		super(opConfig, opContext, res, fc);
		// Assigned after super, so the base constructor cannot rely on this value; any manager
		// type other than SforceManager400 fails the cast.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
