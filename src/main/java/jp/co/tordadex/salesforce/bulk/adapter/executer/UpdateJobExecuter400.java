/*
 * Adapts the generic job-update executer to the 400 variant by storing the resource's manager in
 * sforce.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class UpdateJobExecuter400 extends AbstractUpdateJobExecuter {

	public UpdateJobExecuter400(OperationConfiguration oc,
			OperationContext ctx, Resource res) throws Exception {
		super(oc, ctx, res);
		// The cast requires a SforceManager400, so this executer works only with resources built
		// by the 400 resource class.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}
}
