/*
 * Adapts the generic bulk upsert executer to the 400 variant, using the resource's manager for
 * sforce.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class BulkUpsertExecuter400 extends AbstractBulkUpsertExecuter {

	public BulkUpsertExecuter400(OperationConfiguration oc,
			OperationContext ctx, Resource res) throws Exception {
		super(oc, ctx, res);
		// Overrides whatever the base constructor set; a manager of another type fails this cast.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
