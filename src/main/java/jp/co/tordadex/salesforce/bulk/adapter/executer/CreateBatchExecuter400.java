/*
 * Adapts the generic batch-creation executer to the 400 variant by setting sforce from the
 * resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class CreateBatchExecuter400 extends AbstractCreateBatchExecuter {

	public CreateBatchExecuter400(OperationConfiguration oc,
			OperationContext ctx, Resource res) throws Exception {
		super(oc, ctx, res);
		// Assigned after super returns; the downcast throws ClassCastException for a non-400
		// manager.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
