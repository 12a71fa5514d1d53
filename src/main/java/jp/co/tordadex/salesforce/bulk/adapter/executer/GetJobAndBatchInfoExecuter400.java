/*
 * Adapts the generic job-and-batch-info executer to the 400 variant, setting sforce from the
 * resource's manager.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class GetJobAndBatchInfoExecuter400 extends AbstractGetJobAndBatchInfoExecuter {

	public GetJobAndBatchInfoExecuter400(OperationConfiguration opConfig,
			OperationContext opContext, Resource res) throws Exception {
		super(opConfig, opContext, res);
		// The downcast ties this executer to resources built for the 400 variant; any other
		// manager throws ClassCastException.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
