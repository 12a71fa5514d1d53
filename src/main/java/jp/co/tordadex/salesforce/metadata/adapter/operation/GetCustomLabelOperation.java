/*
 * Retrieves custom labels by building an executer through ResourceAccessUtil and calling it with
 * the operation parameters. It relies on the base execute having already resolved the resource
 * this lookup needs.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  GetCustomLabelOperation
 *  Description: get CustomLabel
 */
public class GetCustomLabelOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public GetCustomLabelOperation(OperationConfiguration configuration,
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
				.createGetCustomLabelExecuterFromResource(configuration, context,
						resource);
		// Method.invoke wraps any exception from the executer, and the base execute unpacks that
		// wrapper; the result is cast to a map without a type check.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
