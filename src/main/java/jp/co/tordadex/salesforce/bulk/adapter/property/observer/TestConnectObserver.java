/*
 * Reconfigures an operation's settings after a connection or resource change, based on what the
 * chosen resource reports. It resolves the resource, sets up the Salesforce manager from it, and
 * reads the API version, API type and object maps. With a resource it fills the table list,
 * decides whether hard delete and error-result retrieval are allowed, enables the table-info and
 * describe actions, and switches batch-related fields and labels between the Bulk API 2 layout and
 * the default layout. Without a resource it empties the table list, disables the actions and
 * restores the default layout. Every modified parameter key is returned to the caller.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class TestConnectObserver implements ParameterObserver {

	/**
	 * Configuration passed to the constructor; valueChanged reads only is_get_result from it and
	 * otherwise uses a local configuration taken from the changed parameter.
	 */
	OperationConfiguration configuration = null;
	OperationContext context = null;

	public TestConnectObserver(OperationConfiguration configuration,
			OperationContext context) {
		this.configuration = configuration;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public String[] valueChanged(ParameterObject parameter,
			Configurator configurator) throws Exception {
		// Keys of parameters modified by this call; duplicates are possible.
		List<String> changedKeys = new ArrayList<String>();
		OperationConfiguration configuration = (OperationConfiguration) parameter
				.getConfiguration();
		OperationConfigurator configer = (OperationConfigurator) configurator;
		ActionParameter tableInfo = (ActionParameter) configer
				.getParameter("table_info");
		SimpleParameter tableParam = (SimpleParameter) configurator
				.getParameter("table");
		SimpleParameter isHardDeleteParam = (SimpleParameter) configurator
				.getParameter("is_hard_delete");
		ActionParameter loadAllDesc = (ActionParameter) configer
				.getParameter("load_all_describe_sobject");
		SimpleParameter isGetErrResultParameter = (SimpleParameter) configurator
				.getParameter("is_get_err_result");
		SimpleParameter bulkBatchSizeParam = (SimpleParameter) configurator
				.getParameter("bulk_batch_size");
		SimpleParameter concurrencyModeParam = (SimpleParameter) configurator
				.getParameter("concurrency_mode");
		SimpleParameter afterJobStateParam = (SimpleParameter) configurator
				.getParameter("after_job_state");
		SimpleParameter getResultDataParam = (SimpleParameter) configurator
				.getParameter("is_get_result");
		SimpleParameter watchIntervalParam = (SimpleParameter) configurator
				.getParameter("watch_interval");
		String resourceName = parameter.getConfiguration()
				.getValue("resource").toString();
		Resource resource = null;
		// Any exception is swallowed; if getResource succeeds but manager setup throws, resource
		// stays non-null and the connected branch still runs.
		try {
			resource = this.context.getResource(resourceName);
			ResourceAccessUtil.setupSforceManagerFromResource(resource, false);
		} catch (Exception ex) {
		}
		if (resource != null) {
			// Both values are cast from what ResourceAccessUtil returns and are compared as
			// strings below.
			String apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);

			String apiType = (String) ResourceAccessUtil.getApiType(resource);
			Map<String, SObjectStructure> allSObjectMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);
			if (tableParam != null) {
				// The combo box items are built from the resource's object-name map, replacing any
				// previous list.
				Item[] tableItems = CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil.getSObjectNameMapFromResource(resource));
				tableParam.getConstraint().setItems(tableItems);
				changedKeys.add("table");
			}

			if (isHardDeleteParam != null) {

				// API version "18.0" always forces hard delete off and disables it, whatever the
				// operation type.
				if ("18.0".equals(apiVersion)) {
					isHardDeleteParam.getConstraint().setEnabled(false);
					isHardDeleteParam.setNewValue("false");
					changedKeys.add("is_hard_delete");
				} else {
					// Without a job_operation_type parameter hard delete stays enabled; with one,
					// only "delete" enables it, and any other operation disables it and resets the
					// value to "false".
					if (configurator.getParameter("job_operation_type") == null) {
						isHardDeleteParam.getConstraint().setEnabled(true);
					} else {
						if (configuration.getValue("job_operation_type")
								.toString().equals("delete")) {
							isHardDeleteParam.getConstraint().setEnabled(true);
						} else {
							isHardDeleteParam.getConstraint().setEnabled(false);
							isHardDeleteParam.setNewValue("false");
							changedKeys.add("is_hard_delete");
						}
					}
				}
				// Added on every path through this block, so the key may already be present.
				changedKeys.add("is_hard_delete");
			}

			if (tableInfo != null) {
				tableInfo.getConstraint().setEnabled(true);
				SalesforceConstraint constraint = (SalesforceConstraint) tableInfo.getConstraint();
				constraint.setSObjectsMap(CommonUtil.convert(allSObjectMap));
				constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(allSObjectMap));
				changedKeys.add("table_info");
			}

			if (loadAllDesc != null) {
				loadAllDesc.getConstraint().setEnabled(true);
				changedKeys.add("load_all_describe_sobject");
			}

			if (isGetErrResultParameter != null) {
				// For API versions matching REGEX_BULK_API_VERSION_AFTER_430, the option follows
				// is_get_result: a non-blank value that Boolean.valueOf reads as true, such as
				// "true", enables it, while blank or "false" disables it without changing its
				// value. Other versions force it to "false" and disable it.
				if (ResourceConst.REGEX_BULK_API_VERSION_AFTER_430.matcher(apiVersion).matches()) {
					String chk = this.configuration.getValue("is_get_result").toString();
					if (!OperationUtil.isNullOrBlank(chk)
							&& Boolean.valueOf(chk)) {
						isGetErrResultParameter.getConstraint().setEnabled(true);
					} else {
						isGetErrResultParameter.getConstraint().setEnabled(false);
					}
				} else {
					isGetErrResultParameter
							.setNewValue(Boolean.FALSE.toString());
					isGetErrResultParameter.getConstraint().setEnabled(false);
				}
				changedKeys.add("is_get_err_result");
			}

			// The Bulk API 2 layout needs both a version matching REGEX_BULK_API_VERSION_AFTER_500
			// and the API type "bulk_api_2"; either one alone falls through to the default layout.
			if (ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion)
					.matches() && "bulk_api_2".equals(apiType)) {
				if (bulkBatchSizeParam != null) {
					bulkBatchSizeParam.getConstraint().setVisible(false);
					changedKeys.add("bulk_batch_size");
				}
				if (concurrencyModeParam != null) {
					concurrencyModeParam.getConstraint().setVisible(false);
					changedKeys.add("concurrency_mode");
				}
				if (afterJobStateParam != null) {
					afterJobStateParam.getConstraint().setVisible(false);
					changedKeys.add("after_job_state");
				}
				// Only the labels change here; the values of is_get_result and watch_interval are
				// kept.
				if (getResultDataParam != null) {
					getResultDataParam.getConstraint().setLabel(
							OperationConst.LAB_GET_RESULT_DATA_BULK2());
					changedKeys.add("is_get_result");
				}
				if (watchIntervalParam != null) {
					watchIntervalParam.getConstraint().setLabel(
							OperationConst.LAB_WATCH_INTERVAL_BULK2());
					changedKeys.add("watch_interval");
				}
			} else {
				if (bulkBatchSizeParam != null) {
					bulkBatchSizeParam.getConstraint().setVisible(true);
					changedKeys.add("bulk_batch_size");
				}
				if (concurrencyModeParam != null) {
					concurrencyModeParam.getConstraint().setVisible(true);
					changedKeys.add("concurrency_mode");
				}
				if (afterJobStateParam != null) {
					afterJobStateParam.getConstraint().setVisible(true);
					changedKeys.add("after_job_state");
				}
				if (getResultDataParam != null) {
					getResultDataParam.getConstraint().setLabel(
							OperationConst.LAB_GET_RESULT_DATA());
					changedKeys.add("is_get_result");
				}
				if (watchIntervalParam != null) {
					watchIntervalParam.getConstraint().setLabel(
							OperationConst.LAB_WATCH_INTERVAL());
					changedKeys.add("watch_interval");
				}
			}
		} else {

			if (tableParam != null) {
				tableParam.getConstraint().setItems(new Item[0]);
				changedKeys.add("table");
			}
			if (tableInfo != null) {
				tableInfo.getConstraint().setEnabled(false);

				// Both the object map and its serialized form are nulled so the action carries no
				// objects from an earlier resource.
				SalesforceConstraint constraint = (SalesforceConstraint) tableInfo.getConstraint();
				constraint.setSObjectsMap(null);
				constraint.setSObjectsMapSerializeString(null);
				changedKeys.add("table_info");
			}
			if (loadAllDesc != null) {
				loadAllDesc.getConstraint().setEnabled(false);
				changedKeys.add("load_all_describe_sobject");
			}
			// The value is forced to "false", but the parameter's enabled state is left unchanged
			// in this branch.
			if (isGetErrResultParameter != null) {
				isGetErrResultParameter.setNewValue(Boolean.FALSE.toString());
				changedKeys.add("is_get_err_result");
			}
			// The same default layout as the non-Bulk-API-2 case is restored, so the form is
			// consistent once the resource is gone.
			if (bulkBatchSizeParam != null) {
				bulkBatchSizeParam.getConstraint().setVisible(true);
				changedKeys.add("bulk_batch_size");
			}
			if (concurrencyModeParam != null) {
				concurrencyModeParam.getConstraint().setVisible(true);
				changedKeys.add("concurrency_mode");
			}
			if (afterJobStateParam != null) {
				afterJobStateParam.getConstraint().setVisible(true);
				changedKeys.add("after_job_state");
			}
			if (getResultDataParam != null) {
				getResultDataParam.getConstraint().setLabel(
						OperationConst.LAB_GET_RESULT_DATA());
				changedKeys.add("is_get_result");
			}
			if (watchIntervalParam != null) {
				watchIntervalParam.getConstraint().setLabel(
						OperationConst.LAB_WATCH_INTERVAL());
				changedKeys.add("watch_interval");
			}
		}
		return changedKeys.toArray(new String[0]);
	}
}
