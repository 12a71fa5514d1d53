/*
 * Assembles the configuration screen for a bulk insert. The main page holds the connection, the
 * target object, a field schema with a create-schema action, and a relationship table; a
 * bulk-operation tab and an options tab follow. Observers are bound to the keys resource, table
 * and is_get_result. Action handlers are bound to create_schema, table_info,
 * load_all_describe_sobject and KEY_SCHEMA_FROM_FILE_LINK. The create_schema and table_info
 * Salesforce constraints are set up once at the end of construction, while the relationship
 * parameter is set up again, from the inherited resource, on each getOperationConfigurator call.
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

public class BulkInsertConstraints extends BaseConstraints {

	public BulkInsertConstraints(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		super(configuration, context);

		configurator.addResourceParameter(createResourceConstraint());
		configurator.addSimpleParameter(createTableConstraint());
		configurator.addTableParameter(createSchemaParameter());
		configurator.addActionParameter(createCreateSchemaParameter());
		configurator.addTableParameter(createRelationshipParameter());

		// Each observer and the create_schema handler are bound by key, and each key names a
		// parameter registered just above.
		configurator.setObserver("resource", new TestConnectObserver(
				configuration, context));
		configurator.setObserver("table", new TableNameObserver(context));
		configurator.setActionHandler("create_schema",
				new CreateSchemaHandler(context));

		configurator.addGroup(new ParameterGroup(
				"tab_bulk_operation_properties",
				OperationConst.TAB_LAB_BULK_OPERATION_PROPERTIES()));

		// Unlike the delete screen, this tab begins with a replace-null setting where delete has
		// hard delete.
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

		// The schema-from-file link and its information text sit on the options tab after the two
		// Salesforce actions.
		configurator.addActionParameter(
				"tab_option_properties",
				createSchemaFromFileParameter());

		// The handler is bound by the literal key KEY_SCHEMA_FROM_FILE_LINK, which has to name the
		// action parameter added just above for the link to reach it.
		configurator.setActionHandler(
				"KEY_SCHEMA_FROM_FILE_LINK",
				new SchemaFromFileHandler());

		configurator.addInformationParameter(
				"tab_option_properties",
				createSchemaFromFileInformation());

		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// Both lookups read action parameters that are already registered. Each cast throws
		// ClassCastException unless that action's constraint is a SalesforceConstraint, and
		// setupSalesforceConstraint configures each one separately.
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
	 * Calls setupCustomConstraint on every request, so relationship setup runs only after the
	 * constructor has registered the relationship table.
	 */
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		setupCustomConstraint();
		return configurator;
	}

	/**
	 * Passes the configuration, the shared configurator and the inherited resource field to
	 * AdapterUtil.
	 */
	private void setupCustomConstraint() throws Exception {
		AdapterUtil
				.setupRelationshipParameter(configuration, configurator, resource);
	}
}
