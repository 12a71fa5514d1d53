/*
 * Fetches a metadata async result through an executer that ResourceAccessUtil creates from the
 * configuration, context and resource. The resource field is filled by the inherited execute
 * before executerInvoke is reached.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  GetAsyncresultOperation
 *  Description: get Metadata AsyncResult
 */
public class GetAsyncresultOperation extends SalesforceMetadataBaseOperation {

	/**
	 *  Constructor
	 */
	public GetAsyncresultOperation(OperationConfiguration configuration,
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
				.createGetAsyncresultExecuterFromResource(configuration,
						context, resource);
		// The call goes through reflection on a public execute(Map) method, so executer failures
		// surface as InvocationTargetException for the base class to unwrap.
		return (Map<String, Object>) (executer.getClass().getMethod("execute",
				Map.class).invoke(executer, param));
	}
}
