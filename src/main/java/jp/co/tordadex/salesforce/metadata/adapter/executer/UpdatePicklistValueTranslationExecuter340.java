/*
 * Runs the picklist-value translation update operation on version 34.0 by giving the inherited
 * logic a 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * PicklistValueTranslation Updateオペレーション
 *
 */
public class UpdatePicklistValueTranslationExecuter340 extends AbstractUpdatePicklistValueTranslationExecuter340 {

	public UpdatePicklistValueTranslationExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// Because this is assigned after super returns, the superclass constructor never sees it.
		// The cast throws if the resource's manager is of another type.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
