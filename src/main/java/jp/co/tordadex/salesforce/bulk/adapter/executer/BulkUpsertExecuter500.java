/*
 * Subclass of AbstractBulkUpsertExecuter that keeps the parent's logic and only assigns the
 * resource's manager to the inherited sforce field.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager500;

public class BulkUpsertExecuter500 extends AbstractBulkUpsertExecuter {
    public BulkUpsertExecuter500(OperationConfiguration config, OperationContext context,
            Resource resource) throws Exception {
        super(config, context, resource);

        // The cast needs the resource to hold an SforceManager500, and a manager of any other type
        // ends construction with ClassCastException.
        sforce = (SforceManager500) ResourceAccessUtil.getSforceManager(resource);
    }
}
