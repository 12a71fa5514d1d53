/*
 * Updates picklist values by delegating to an executer created by ResourceAccessUtil from the
 * operation's configuration, context and resource. The resource field is filled by the inherited
 * execute just before executerInvoke is called.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  UpdatePicklistValueOperation
 *  Description: update Picklist Value
 */
public class UpdatePicklistValueOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public UpdatePicklistValueOperation(OperationConfiguration configuration,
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
				.createUpdatePicklistValueExecuterFromResource(
						configuration, context, resource);
		// The reflective call to execute(Map) means executer failures come back as
		// InvocationTargetException, which the base execute unwraps.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
	
}
