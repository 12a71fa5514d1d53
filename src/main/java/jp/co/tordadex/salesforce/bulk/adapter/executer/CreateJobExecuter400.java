/*
 * Adapts the generic job-creation executer to the 400 variant, taking sforce from the given
 * resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class CreateJobExecuter400 extends AbstractCreateJobExecuter {

	public CreateJobExecuter400(OperationConfiguration oc,
			OperationContext ctx, Resource res) throws Exception {
		super(oc, ctx, res);
		// Only a resource holding a SforceManager400 passes this cast; any other manager aborts
		// construction.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}
}
