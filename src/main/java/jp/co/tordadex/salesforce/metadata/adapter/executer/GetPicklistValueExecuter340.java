/*
 * Runs the picklist-value describe operation on version 34.0, supplying the inherited logic with a
 * 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * picklistvalue Describeオペレーション
 *
 */
public class GetPicklistValueExecuter340 extends AbstractGetPicklistValueExecuter340 {

	public GetPicklistValueExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// This is assigned once super has finished, so it is invisible to the superclass
		// constructor. The cast fails for any other manager type.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
