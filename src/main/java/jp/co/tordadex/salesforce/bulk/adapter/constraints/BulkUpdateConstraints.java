/*
 * Assembles the configuration screen for a bulk update, laid out like the insert screen. The main
 * page holds the connection, the target object, a schema with a create-schema action, and a
 * relationship table; bulk-operation and option tabs follow. Observers on resource, table and
 * is_get_result, and handlers on create_schema, table_info, load_all_describe_sobject and
 * KEY_SCHEMA_FROM_FILE_LINK, are registered by key after their parameters. The create_schema and
 * table_info Salesforce constraints are configured once in the constructor, whereas relationship
 * setup repeats on every getOperationConfigurator call.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.CreateSchemaHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.SchemaFromFileHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.TableInfoHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.IsGetResultDataObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TableNameObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

public class BulkUpdateConstraints extends BaseConstraints {

	public BulkUpdateConstraints(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		super(configuration, context);

		configurator.addResourceParameter(createResourceConstraint());
		configurator.addSimpleParameter(createTableConstraint());
		configurator.addTableParameter(createSchemaParameter());
		configurator.addActionParameter(createCreateSchemaParameter());
		configurator.addTableParameter(createRelationshipParameter());

		// TestConnectObserver reacts to the resource key and TableNameObserver to the table key.
		// Both are given the context, and the first is also given the configuration.
		configurator.setObserver("resource", new TestConnectObserver(
				configuration, context));
		configurator.setObserver("table", new TableNameObserver(context));
		configurator.setActionHandler("create_schema",
				new CreateSchemaHandler(context));

		configurator.addGroup(new ParameterGroup(
				"tab_bulk_operation_properties",
				OperationConst.TAB_LAB_BULK_OPERATION_PROPERTIES()));

		// Replace null is the first setting on the bulk-operation tab, ahead of batch size,
		// concurrency and the job and watch settings.
		configurator.addSimpleParameter("tab_bulk_operation_properties", createReplaceNullParameter());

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

		// The options tab holds element type, the table_info and load_all_describe_sobject
		// actions, and the schema-from-file link followed by its information text.
		configurator.addGroup(new ParameterGroup(
				"tab_option_properties",
				OperationConst.TAB_LAB_OPTION_PROPERTIES()));

		configurator.addSimpleParameter(
				"tab_option_properties",
				createElementTypeConstraint());

		configurator.addActionParameter(
				"tab_option_properties",
				createTableInfoParameter());

		configurator.setActionHandler("table_info",
				new TableInfoHandler());

		configurator.addActionParameter(
				"tab_option_properties",
				createLoadAllDescribeSObjectActionConstraint());

		configurator.setActionHandler("load_all_describe_sobject",
				new LoadAllDescribeSObjectHandler());

		configurator.addActionParameter(
				"tab_option_properties",
				createSchemaFromFileParameter());

		configurator.setActionHandler(
				"KEY_SCHEMA_FROM_FILE_LINK",
				new SchemaFromFileHandler());

		configurator.addInformationParameter(
				"tab_option_properties",
				createSchemaFromFileInformation());

		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// Both parameters are fetched by key after they were added above. Each cast throws
		// ClassCastException unless the action's constraint is a SalesforceConstraint, and each
		// constraint is configured on its own.
		SalesforceConstraint salesForceConstraint = (SalesforceConstraint) ((ActionParameter) configurator
				.getParameter("create_schema"))
				.getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context,
				configurator, salesForceConstraint);

		SalesforceConstraint tableInfoConstraint = (SalesforceConstraint) ((ActionParameter) configurator
				.getParameter("table_info"))
				.getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context,
				configurator, tableInfoConstraint);
	}

	/**
	 * Relationship setup is repeated on every request rather than done once in the constructor;
	 * the same configurator instance is then returned.
	 */
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		setupCustomConstraint();
		return configurator;
	}

	/**
	 * Hands the configuration, the configurator and the inherited resource field to AdapterUtil,
	 * which sets up the relationship table parameter.
	 */
	private void setupCustomConstraint() throws Exception {
		AdapterUtil.setupRelationshipParameter(configuration, configurator, resource);
	}
}
