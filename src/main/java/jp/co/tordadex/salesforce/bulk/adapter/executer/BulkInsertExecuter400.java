/*
 * Adapts the generic bulk insert executer to the 400 variant by setting sforce from the resource's
 * manager.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class BulkInsertExecuter400 extends AbstractBulkInsertExecuter {

	public BulkInsertExecuter400(OperationConfiguration oc,
			OperationContext ctx, Resource res) throws Exception {
		super(oc, ctx, res);
		// The downcast fails with ClassCastException unless the resource was built by the 400
		// resource class.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
