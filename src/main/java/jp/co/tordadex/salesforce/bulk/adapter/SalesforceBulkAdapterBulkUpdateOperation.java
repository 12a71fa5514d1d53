/*
 * Runs the bulk update by building an executer from the inherited configuration, context and
 * resource through ResourceAccessUtil. It then calls that executer's execute(Map) by reflection
 * and returns the resulting map.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * (JBean互換)一括更新Operation
 *
 */
public class SalesforceBulkAdapterBulkUpdateOperation extends SalesforceBulkAdapterBaseOperation {
	public SalesforceBulkAdapterBulkUpdateOperation(
			OperationConfiguration opconf,
			OperationContext context)
	{
		super(opconf,context);
	}
	@Override
	protected Map executerInvoke(Map inputMap) throws Exception
	{
		//JBean互換
        Object tarObj = ResourceAccessUtil.createBulkUpdateExecuterFromResource(configuration, context, resource);
        Class[] pramTypes = new Class[]{Map.class};
        // getMethod finds only public methods and throws NoSuchMethodException if execute(Map) is
        // absent.
        Method method = tarObj.getClass().getMethod("execute", pramTypes);

        return (Map)method.invoke(tarObj, inputMap);
	}
}
