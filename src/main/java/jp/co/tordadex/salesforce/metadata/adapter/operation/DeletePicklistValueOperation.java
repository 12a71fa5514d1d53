/*
 * Hands picklist value deletion to an executer object that ResourceAccessUtil builds from this
 * operation's configuration, context and resource. The inherited execute looks up the resource and
 * then calls executerInvoke, so resource is already set here.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  DeletePicklistValueOperation
 *  Description: Delete Picklist Value 
 */
public class DeletePicklistValueOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public DeletePicklistValueOperation(OperationConfiguration configuration,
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
				.createDeletePicklistValueExecuterFromResource(configuration,
						context, resource);
		// The executer's public execute(Map) is called by reflection, so anything it throws
		// arrives wrapped in InvocationTargetException, which the base execute unwraps; the
		// returned object is cast to a map unchecked.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
