/*
 * Gets picklist values by building an executer from the configuration, context and resource via
 * ResourceAccessUtil. The base execute resolves the resource first and then calls executerInvoke,
 * which is what makes resource usable here.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  GetPicklistValueOperation
 *  Description: get Picklist Value
 */
public class GetPicklistValueOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public GetPicklistValueOperation(OperationConfiguration configuration,
			OperationContext context) {
		super(configuration, context);
	}

	/**
	 * Invoke executer
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected Map executerInvoke(Map param) throws Exception {
		Object executer = ResourceAccessUtil
				.createGetPicklistValueExecuterFromResource(configuration,
						context, resource);
		// The executer's execute(Map) is reached by reflection, so its exceptions come back inside
		// InvocationTargetException for the base execute to unwrap.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
