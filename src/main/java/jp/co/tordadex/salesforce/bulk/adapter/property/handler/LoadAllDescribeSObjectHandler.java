/*
 * Reloads every SObject description for the operation's resource. It clears the cached describe
 * data, fetches structures for all SObject names and publishes the resulting map, both as objects
 * and as a serialized string, on the table_info button's constraint. Failures inside the try
 * become a status-1 error dialog instead of a thrown exception. Success gives a status-0 dialog
 * and marks table_info as updated.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * 全SObject情報取得のハンドラ.<br>
 * 
 */
public class LoadAllDescribeSObjectHandler implements ParameterActionHandler {

	/**
	 * {@inheritDoc}
	 * 全SObject情報取得.<br>
	 */
	public ParameterActionResponse actionPerformed(
			Object value,
			ParameterObject param,
			Configurator configurator)
			throws Exception {

		// Set only at the end of the success path; it decides whether table_info is reported as an
		// updated key.
		boolean updated = false;
		DialogResponse response = null;
		OperationConfiguration config = ((OperationConfigurator)configurator).getConfiguration();
		OperationContext context = ((OperationConfigurator)configurator).getContext();
		String resourceName = config.getValue("resource").toString();

		try {
			Resource resource = context.getResource(resourceName);
			// The steps run in this order: clear the cached describe data, read the name map,
			// fetch structures for every name key, then read the combined map.
			ResourceAccessUtil.clearTempDescribeDataFromResource(resource);
			Map<String, String> sObjectNameMap
					= ResourceAccessUtil.getSObjectNameMapFromResource(resource);
			ResourceAccessUtil.getSObjectStructuresFromResource(
					resource,
					sObjectNameMap.keySet().toArray(new String[]{ }));
			Map<String, SObjectStructure> sObjectsMap
					= ResourceAccessUtil.getSObjectsMapFromResource(resource);

			ActionParameter tableInfoParam
					= (ActionParameter)configurator.getParameter("table_info");

			// The constraint is enabled first and then filled with both the map and its serialized
			// form.
			tableInfoParam.getConstraint().setEnabled(true);

			SalesforceConstraint sc = (SalesforceConstraint)tableInfoParam.getConstraint();
			sc.setSObjectsMap(CommonUtil.convert(sObjectsMap));
			sc.setSObjectsMapSerializeString(
					AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));

			response = new DialogResponse(0);
			response.setTitle(OperationConst.DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT());

			StringBuilder sb = new StringBuilder();
			sb.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_SUCCESS());
			sb.append(System.getProperty("line.separator"));
			sb.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_RESULT());
			response.setMessage(sb.toString());
			updated = true;

		} catch (Exception e) {

			response = new DialogResponse(1);
			response.setTitle(OperationConst.DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT());

			StringBuilder sb = new StringBuilder();
			sb.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_ERROR());
			sb.append(System.getProperty("line.separator"));
			Exception throwable = e;
			// Walks down the cause chain while a cause exists. The first OperationException whose
			// result map is non-null adds its message and stops the walk. The loop body never
			// examines the last exception in the chain, the one with no cause.
			while (throwable.getCause() != null) {

				if (throwable instanceof OperationException) {
					//APIExceptionが特定可能な場合、アプリの情報に変換して表示
					Map<?, ?> systemErrorMap
							= (Map<?, ?>)((OperationException)throwable).getResult();
					if (systemErrorMap != null) {
						Object apiExceptionCode = systemErrorMap.get("operation_api_exception_code");
						// The code and a colon go first only when the code is present and
						// non-empty; code C with message M gives "C:M", while an empty code gives
						// just "M".
						if (apiExceptionCode != null && !"".equals(apiExceptionCode.toString())) {
							sb.append(apiExceptionCode.toString());
							sb.append(":");
						}
						sb.append(systemErrorMap.get("operation_error_message").toString());
						break;
					}
				}
				throwable = (Exception)throwable.getCause();
			}

			// If the walk ends on an exception that is not an OperationException, its message is
			// appended; if it ended on an OperationException without a break, no further text is
			// added.
			if (!(throwable instanceof OperationException)) {
				//APIException以外は、最大スタックトレースのメッセージを表示する
				sb.append(throwable.getMessage());
			}
			// The exception the walk ended on, not necessarily the caught one, is attached to the
			// dialog and printed to standard error.
			response.setThrowable(throwable);
			response.setMessage(sb.toString());
			throwable.printStackTrace();
		}

		ParameterActionResponse paramResponse = new ParameterActionResponse();
		paramResponse.setActionResponse(response);
		// Updated keys are set only on success; after a failure the response carries just the
		// error dialog.
		if (updated) {
			paramResponse.setUpdatedParameterKeys(
					new String[]{ "table_info" });
		}
		return paramResponse;
	}
}
