/*
 * Bulk delete operation: executerInvoke gets the resource's delete executer from
 * ResourceAccessUtil, calls its execute(Map) by reflection and returns the map. Exceptions from
 * that call arrive as InvocationTargetException, which the base class unwraps.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class SalesforceBulkAdapterBulkDeleteOperation extends SalesforceBulkAdapterBaseOperation {

    public SalesforceBulkAdapterBulkDeleteOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    @Override
    protected Map executerInvoke(Map param) throws Exception {
        Object executer =
                ResourceAccessUtil.createBulkDeleteExecuterFromResource(configuration,context,resource);
        return (Map)executer.getClass().getMethod("execute", new Class[]{Map.class}).invoke(executer,param);
    }
}
