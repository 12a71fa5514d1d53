/*
 * Runs the record-type picklist-value describe operation on version 34.0 by giving the inherited
 * logic a 34.0 Salesforce manager.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * recordtypepicklistvalue Describeオペレーション
 *
 */
public class GetRecordtypepicklistvalueExecuter340 extends AbstractGetRecordtypepicklistvalueExecuter340 {

	public GetRecordtypepicklistvalueExecuter340(OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		super(configuration, context, resource);
		// Because this is set after super returns, the superclass constructor cannot rely on it.
		// The cast throws if the resource's manager is not a SforceManager340.
		sforce = (SforceManager340) ResourceAccessUtil.getSforceManager(resource);
	}

}
