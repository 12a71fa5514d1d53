/*
 * Runs get_batch_result: it builds an executer from the inherited configuration, context and
 * resource, calls the executer's execute(Map) method by reflection, and returns the resulting Map.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * <code>get_batch_result</code>実行
 * {@link com.appresso.ds.dp.spi.Operation}<br>
 */
public class SalesforceBulkAdapterGetBatchResultOperation extends
		SalesforceBulkAdapterBaseOperation {

	public SalesforceBulkAdapterGetBatchResultOperation(
			OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	@Override
	protected Map executerInvoke(Map input) throws Exception {
		Object obj = ResourceAccessUtil.createGetBatchResultExecuterFromResource(configuration, context, resource);
		// getMethod finds only a public execute taking exactly Map and otherwise throws
		// NoSuchMethodException; any exception thrown inside execute reaches the caller wrapped in
		// InvocationTargetException.
		Method method = obj.getClass().getMethod(
				"execute",
				new Class[] {Map.class}
				);
		return (Map)method.invoke(obj, new Object[] { input });
	}
}
