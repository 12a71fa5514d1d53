/*
 * Assembles the configuration screen for a bulk delete. The main page holds the connection, the
 * target object and a key schema. A bulk-operation tab holds hard delete, batch size, concurrency,
 * job state, result fetching and watch settings, and an options tab holds element type and two
 * actions. Observers and action handlers are attached by parameter key after their parameters are
 * added. The table_info Salesforce constraint is configured once in the constructor, while the
 * hard-delete setting is adjusted again on every getOperationConfigurator call.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.TableInfoHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.IsGetResultDataObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

public class BulkDeleteConstraints extends BaseConstraints {

	public BulkDeleteConstraints(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		super(configuration, context);

		// The key resource, which TestConnectObserver is bound to below, refers to this parameter.
		configurator.addResourceParameter(createResourceConstraint());
		configurator.addSimpleParameter(createTableConstraint());
		configurator.addTableParameter(createSchemaParameter());

		configurator.setObserver("resource", new TestConnectObserver(
				configuration, context));

		// The group is created before any parameter is placed in it. Every parameter added with
		// the key tab_bulk_operation_properties lands on this tab.
		configurator.addGroup(new ParameterGroup(
				"tab_bulk_operation_properties",
				OperationConst.TAB_LAB_BULK_OPERATION_PROPERTIES()));

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createHardDeleteParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createBatchSizeParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createConcurrencyModeConstraint());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createAfterJobStateParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createGetBatchResultSetting());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createWaitForStartWatchParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createWatchIntervalParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createGetBatchErrorResultSetting());

		configurator.setObserver("is_get_result",
				new IsGetResultDataObserver(configuration, context));

		// The second tab holds element type and the table_info and load_all_describe_sobject
		// actions, each bound to its handler by key.
		configurator.addGroup(new ParameterGroup(
				"tab_option_properties",
				OperationConst.TAB_LAB_OPTION_PROPERTIES()));

		configurator.addSimpleParameter(
				"tab_option_properties",
				createElementTypeConstraint());

		configurator.addActionParameter(
				"tab_option_properties",
				createTableInfoParameter());

		configurator.setObserver("is_get_result",
				new IsGetResultDataObserver(configuration, context));

		configurator.setActionHandler("table_info",
				new TableInfoHandler());

		configurator.addActionParameter(
				"tab_option_properties",
				createLoadAllDescribeSObjectActionConstraint());

		configurator.setActionHandler("load_all_describe_sobject",
				new LoadAllDescribeSObjectHandler());

		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// The constraint is looked up by the key table_info, so this step must come after the
		// table-info action is added. The cast throws ClassCastException unless that constraint is
		// a SalesforceConstraint.
		SalesforceConstraint tableInfoConstraint = (SalesforceConstraint) ((ActionParameter) configurator
				.getParameter("table_info"))
				.getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context,
				configurator, tableInfoConstraint);
	}

	/**
	 * Runs setupHardDeleteParameter on every request before returning the shared configurator. The
	 * adjustment therefore applies after the constructor has registered every parameter.
	 */
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		setupHardDeleteParameter();
		return configurator;
	}

	/**
	 * Seeds the schema with one row, {ID, Id, id}, so a new delete configuration starts with
	 * exactly one key column.
	 */
	@Override
	protected TableParameter createSchemaParameter() {
		TableParameter schemaConstraint = super.createSchemaParameter();
		schemaConstraint.getConstraint().setInitialValue(
				new String[][] { { "ID", "Id", "id" } });
		return schemaConstraint;
	}
}
