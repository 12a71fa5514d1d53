/*
 * Adapts the generic bulk update executer to the 400 variant by taking the resource's manager as
 * sforce.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class BulkUpdateExecuter400 extends AbstractBulkUpdateExecuter {

	public BulkUpdateExecuter400(OperationConfiguration opConfig,
			OperationContext opContext, Resource res) throws Exception {
		super(opConfig, opContext, res);
		// The cast requires a resource whose manager is a SforceManager400; otherwise construction
		// throws ClassCastException.
		sforce = (SforceManager400)ResourceAccessUtil.getSforceManager(res);
	}

}
