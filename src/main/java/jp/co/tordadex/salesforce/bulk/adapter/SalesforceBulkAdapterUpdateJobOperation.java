/*
 * Builds an update-job executer from the configuration, the context and the inherited resource for
 * each input row. It then calls the executer's public execute(Map) by reflection and returns the
 * Map that call gives back.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class SalesforceBulkAdapterUpdateJobOperation extends
		SalesforceBulkAdapterBaseOperation {

	public SalesforceBulkAdapterUpdateJobOperation(
			OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map executerInvoke(Map inputRow) throws Exception {
		Object executer = ResourceAccessUtil
				.createUpdateJobExecuterFromResource(configuration, context,
						resource);
		// The lookup throws NoSuchMethodException if the executer has no public execute(Map). Any
		// exception thrown inside execute reaches the caller wrapped in InvocationTargetException.
		Method method = executer.getClass().getMethod("execute",
				new Class[] { Map.class });
		return (Map) method.invoke(executer, inputRow);
	}

}
