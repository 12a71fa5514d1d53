/*
 * Runs the picklist controlling-field-value update operation on version 34.0 by giving the
 * inherited logic a 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * picklistcontrollingfieldvalue Updateオペレーション
 *
 */
public class UpdatePicklistControllingfieldvalueExecuter340 extends AbstractUpdatePicklistControllingfieldvalueExecuter340  {

	public UpdatePicklistControllingfieldvalueExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// Because this is assigned after super returns, the superclass constructor cannot see it.
		// The cast fails if the resource's manager is of a different type.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
