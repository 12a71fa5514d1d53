/*
 * Bulk insert operation: executerInvoke gets the resource's insert executer from
 * ResourceAccessUtil and calls its execute(Map) by reflection. Anything the executer throws
 * reaches the base class wrapped in InvocationTargetException, and the base class unwraps it.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class SalesforceBulkAdapterBulkInsertOperation extends SalesforceBulkAdapterBaseOperation {

    public SalesforceBulkAdapterBulkInsertOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    @Override
    protected Map executerInvoke(Map param) throws Exception {
        Object executer =
                ResourceAccessUtil.createBulkInsertExecuterFromResource(configuration, context, resource);
        return (Map)executer.getClass().getMethod("execute", new Class[]{Map.class}).invoke(executer, param);
    }
}
