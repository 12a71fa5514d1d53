/*
 * Runs the rename-style picklist-value update operation on version 34.0, supplying the inherited
 * logic with a 34.0 Salesforce manager.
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
public class UpdatePicklistValueExecuter340UpdateTypeRename extends AbstractUpdatePicklistValueExecuter340UpdateTypeRename  {

	public UpdatePicklistValueExecuter340UpdateTypeRename(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// This is set after the superclass constructor completes, so that constructor cannot use
		// it. The cast fails for any manager that is not a SforceManager340.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
