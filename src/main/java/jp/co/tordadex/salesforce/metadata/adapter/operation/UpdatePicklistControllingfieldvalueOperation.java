/*
 * Updates picklist controlling field values through an executer that ResourceAccessUtil builds
 * from the configuration, context and resource. The base execute looks up the resource before it
 * calls executerInvoke, so the factory always receives the resolved resource.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  UpdatePicklistControllingfieldvalueOperation
 *  Description: update Picklist Controlling field value
 */
public class UpdatePicklistControllingfieldvalueOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public UpdatePicklistControllingfieldvalueOperation(OperationConfiguration configuration,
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
				.createUpdatePicklistControllingfieldvalueExecuterFromResource(
						configuration, context, resource);
		// Method.invoke wraps whatever the executer throws; the base execute unwraps it, and the
		// returned object is cast to a map unchecked.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
