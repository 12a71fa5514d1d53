/*
 * Updates picklist value translations through an executer object that ResourceAccessUtil creates
 * from the configuration, context and resource. The inherited execute resolves the resource first,
 * and this method needs that value for the factory call.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  UpdatePicklistValueTranslationOperation
 *  Description: update PickListValue Translation
 */
public class UpdatePicklistValueTranslationOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public UpdatePicklistValueTranslationOperation(OperationConfiguration configuration,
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
				.createUpdatePicklistValueTranslationExecuterFromResource(
						configuration, context, resource);
		// The public execute(Map) is invoked by reflection; exceptions come back wrapped for the
		// base execute, and the result is cast to a map unchecked.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
