/*
 * Runs get_job_and_batch_info: it asks ResourceAccessUtil for an executer built from the inherited
 * configuration, context and resource, then invokes that executer's execute(Map) by reflection and
 * returns its Map result.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * <code>get_job_and_batch_info</code>実行
 * {@link com.appresso.ds.dp.spi.Operation}<br>
 */
public class SalesforceBulkAdapterGetJobAndBatchInfoOperation extends
		SalesforceBulkAdapterBaseOperation {

	public SalesforceBulkAdapterGetJobAndBatchInfoOperation(
			OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	@Override
	protected Map executerInvoke(Map input) throws Exception {
		Object obj = ResourceAccessUtil.createGetJobAndBatchInfoExecuterFromResource(configuration, context, resource);
		// The method is resolved by name at run time; a missing public execute(Map) raises
		// NoSuchMethodException, and failures inside execute arrive wrapped in
		// InvocationTargetException.
		Method method = obj.getClass().getMethod(
				"execute",
				new Class[] {Map.class}
				);
		return (Map)method.invoke(obj, new Object[] { input });
	}
}
