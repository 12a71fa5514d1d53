/*
 * Updates record type picklist values by building an executer through ResourceAccessUtil and
 * calling it with the operation parameters. The base execute assigns resource before this method
 * is called, so the factory gets the resource resolved for this run.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  UpdateRecordtypepicklistvalueOperation
 *  Description: update RecordType Picklist Value
 */
public class UpdateRecordtypepicklistvalueOperation extends
		SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public UpdateRecordtypepicklistvalueOperation(OperationConfiguration configuration,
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
				.createUpdateRecordtypepicklistvalueExecuterFromResource(
						configuration, context, resource);
		// Executer exceptions reach the base execute wrapped in InvocationTargetException because
		// of the reflective call, and the result is cast to a map without a check.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
