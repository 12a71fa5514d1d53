/*
 * Subclass of AbstractSessionIdLoginExecuter whose constructor binds the inherited sforce field to
 * the manager held by the resource.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager500;

public class SessionIdLoginExecuter500 extends AbstractSessionIdLoginExecuter {
	public SessionIdLoginExecuter500(
			OperationConfiguration configuration,
			OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
        // The cast fails with ClassCastException for any manager other than SforceManager500, and
        // sforce is set only after the superclass constructor finishes.
        sforce = (SforceManager500)ResourceAccessUtil.getSforceManager(resource);
	}

}
