/*
 * Runs the picklist-value insert operation on version 34.0 by handing the inherited logic a 34.0
 * Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * picklistvalueInsertオペレーション
 *
 */
public class InsertPicklistValueExecuter340 extends AbstractInsertPicklistValueExecuter340 {

	public InsertPicklistValueExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// This is assigned only after super returns, so the superclass constructor never sees it.
		// The cast fails if the resource holds another manager type.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
