/*
 * Inserts picklist values through an executer object created by ResourceAccessUtil from the
 * configuration, context and resource. The resource comes from the base execute, which resolves it
 * before this method runs.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  InsertPicklistValueOperation
 *  Description: insert Picklist Value 
 */
public class InsertPicklistValueOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public InsertPicklistValueOperation(OperationConfiguration configuration,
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
				.createInsertPicklistValueExecuterFromResource(
						configuration, context, resource);
		// The reflective call means executer exceptions reach the base execute wrapped in
		// InvocationTargetException, where they are unwrapped and converted.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
