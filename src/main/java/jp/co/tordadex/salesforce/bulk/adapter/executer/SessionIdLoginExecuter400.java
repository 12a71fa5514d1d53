/*
 * Adapts the generic session-id login executer to the 400 variant by taking sforce from the
 * supplied resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class SessionIdLoginExecuter400 extends AbstractSessionIdLoginExecuter {

	public SessionIdLoginExecuter400(OperationConfiguration opConfig,
			OperationContext opContext, Resource res) throws Exception {
		super(opConfig, opContext, res);
		// Assigned only after the base constructor finishes; the cast fails unless the manager is
		// a SforceManager400.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
