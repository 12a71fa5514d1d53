/*
 * Runs the picklist-value sort operation on version 34.0, supplying the inherited logic with a
 * 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * picklistvalueSortオペレーション
 *
 */
public class SortPicklistValueExecuter340 extends AbstractSortPicklistValueExecuter340 {

	public SortPicklistValueExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// This is set after the superclass constructor finishes, so that constructor cannot use
		// it. The cast throws for any manager that is not a SforceManager340.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
