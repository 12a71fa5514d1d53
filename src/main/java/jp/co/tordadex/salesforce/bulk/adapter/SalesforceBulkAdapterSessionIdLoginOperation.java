/*
 * Runs session_id_login by building an executer from the inherited configuration, context and
 * resource and invoking its execute(Map) by reflection.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class SalesforceBulkAdapterSessionIdLoginOperation extends
	SalesforceBulkAdapterBaseOperation {

	public SalesforceBulkAdapterSessionIdLoginOperation(
			OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	@Override
	protected Map executerInvoke(Map input) throws Exception {
		Object obj = ResourceAccessUtil.createSessionIdLoginExecuterFromResource(configuration, context, resource);
		// A missing public execute(Map) raises NoSuchMethodException; exceptions from execute come
		// back wrapped in InvocationTargetException.
		Method method = obj.getClass().getMethod(
				"execute",
				new Class[] {Map.class}
				);
		return (Map)method.invoke(obj, new Object[] { input });
	}
}
