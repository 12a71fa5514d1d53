/*
 * Binds the get-async-result operation to API version 29.0 by taking the version 29.0 Salesforce
 * manager from the resource.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager290;

public class GetAsyncresultExecuter290 extends AbstractGetAsyncresultExecuter {
	public GetAsyncresultExecuter290(OperationConfiguration configuration, OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
		// Set after super() returns, so the parent constructor never sees it; a manager of another
		// type throws ClassCastException.
		sforce =(SforceManager290)ResourceAccessUtil.getSforceManager(resource);
	}
}
