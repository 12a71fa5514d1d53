/*
 * Runs the attribute-style picklist-value update operation on version 34.0 by handing the
 * inherited logic a 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * picklistvalue Update オペレーション
 *
 */
public class UpdatePicklistValueExecuter340UpdateTypeAttribute extends AbstractUpdatePicklistValueExecuter340UpdateTypeAttribute  {

	public UpdatePicklistValueExecuter340UpdateTypeAttribute(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// This is assigned only once super has returned, so the superclass constructor never sees
		// it. The cast throws if the resource holds another manager type.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
