/*
 * Gets record type picklist values by delegating to an executer that ResourceAccessUtil creates
 * from this operation's configuration, context and resource. The inherited execute assigns
 * resource before calling executerInvoke, so the lookup sees the current resource.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  GetRecordtypepicklistvalueOperation
 *  Description: get RecordType Picklist Value
 */
public class GetRecordtypepicklistvalueOperation extends
		SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public GetRecordtypepicklistvalueOperation(OperationConfiguration configuration,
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
				.createGetRecordtypepicklistvalueExecuterFromResource(
						configuration, context, resource);
		// The public execute(Map) of the executer is invoked reflectively; failures are wrapped in
		// InvocationTargetException and the returned object is cast to a map unchecked.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
