/*
 * Runs the record-type picklist-value update operation on version 34.0 by handing the inherited
 * logic a 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * recordtypepicklistvalue Updateオペレーション
 *
 */
public class UpdateRecordtypepicklistvalueExecuter340 extends AbstractUpdateRecordtypepicklistvalueExecuter340 {

	public UpdateRecordtypepicklistvalueExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// This is set only once super has finished, so it is invisible to the superclass
		// constructor. The cast fails if the resource holds a manager other than SforceManager340.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
