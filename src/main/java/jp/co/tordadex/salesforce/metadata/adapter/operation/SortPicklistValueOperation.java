/*
 * Sorts picklist values by creating an executer through ResourceAccessUtil and running it with the
 * operation parameters. It depends on the base execute having already resolved the resource passed
 * to the factory.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  SortPicklistValueOperation
 *  Description: Sort Picklist Value
 */
public class SortPicklistValueOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public SortPicklistValueOperation(OperationConfiguration configuration,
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
				.createSortPicklistValueExecuterFromResource(
						configuration, context, resource);
		// The executer's execute(Map) is called reflectively, so its exceptions arrive as
		// InvocationTargetException and are unwrapped by the base execute.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
