/*
 * Adapts the generic batch-result executer to the 400 variant by pulling the resource's manager
 * into sforce.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class GetBatchResultExecuter400 extends AbstractGetBatchResultExecuter {

	public GetBatchResultExecuter400(OperationConfiguration opConfig,
			OperationContext opContext, Resource res) throws Exception {
		super(opConfig, opContext, res);
		// Runs after super, so it replaces any earlier sforce value; a manager of another type
		// fails the cast.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
