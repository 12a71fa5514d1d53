/*
 * Builds the property screen for creating a bulk job. It takes the resource, target table,
 * concurrency mode, operation type, external ID and hard-delete option, and adds observers for the
 * connection, the table name and the operation type. Only table information and describe-all
 * actions go in the option tab. No schema tables or table data are registered here, so only
 * table_info's constraint gets the Salesforce setup. The overridden createExternalIdParameter
 * makes the external ID required only for upserts. getOperationConfigurator calls the inherited
 * setupHardDeleteParameter on each request.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.TableInfoHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.JobOperationTypeObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TableNameObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * < create_jobファンクションのコンストレイント定義 >
 *
 */
public class CreateJobConstraints extends BaseConstraints {

	public CreateJobConstraints(OperationConfiguration configuration,OperationContext context) throws Exception {
		super(configuration,context);

		this.configurator.addResourceParameter(
				createResourceConstraint()
				);
		
		this.configurator.addSimpleParameter(
				createTableConstraint()
				);
		this.configurator.addSimpleParameter(
		        createConcurrencyModeConstraint()
		        );
		this.configurator.addSimpleParameter(
		        createOperationConstraint()
		        );
		// Dispatches to the override below. At construction it reads the saved job_operation_type,
		// so it is enabled only if that value was "upsert" when the constructor ran.
		this.configurator.addSimpleParameter(
                createExternalIdParameter()
                );
		this.configurator.addSimpleParameter(
		        createHardDeleteParameter()
		        );

		
		/* オブザーバ設定 */
		this.configurator.setObserver("resource",
				new TestConnectObserver(configuration, context));

		this.configurator.setObserver("table",
				new TableNameObserver(context));
		// An observer is attached to the operation-type parameter, which the external ID and
		// hard-delete settings depend on.
		this.configurator.setObserver("job_operation_type",
		        new JobOperationTypeObserver(configuration, context));
		
		
		/* オプションプロパティー */
		this.configurator.addGroup(new ParameterGroup("tab_option_properties",
				OperationConst.TAB_LAB_OPTION_PROPERTIES()));
			// These two actions are the whole option tab for this operation. There is no
			// schema-from-file action or element type here.
			this.configurator.addActionParameter("tab_option_properties",
			        createTableInfoParameter());
			this.configurator.setActionHandler("table_info",
	                new TableInfoHandler());
						
			this.configurator.addActionParameter("tab_option_properties",
					createLoadAllDescribeSObjectActionConstraint());
			this.configurator.setActionHandler("load_all_describe_sobject",
					new LoadAllDescribeSObjectHandler());
		
		// create_schema is never registered on this screen, so only the table_info action's
		// constraint is passed to the shared setup. Looking up "create_schema" here would not find
		// an action parameter.
		SalesforceConstraint schemaConstraint =
			(SalesforceConstraint) ((ActionParameter) this.configurator.getParameter("table_info")).
			getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration,context,configurator,schemaConstraint);

	}
	
	/**
	 * Calls setupHardDeleteParameter on every request before returning the configurator. The
	 * external ID parameter is not re-evaluated here.
	 */
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception{
		setupHardDeleteParameter();
		return configurator;
	}

	@Override
	protected SimpleParameter createExternalIdParameter() throws Exception {
		SimpleParameter param = super.createExternalIdParameter();
		// The value is read as an Object and converted with toString, so any non-String stored
		// value is compared by its text form. A missing value becomes null.
		Object jobTypeValue = configuration.getValue("job_operation_type");
		String jobType = jobTypeValue != null ? jobTypeValue.toString() : null;
		// The match is exact and case-sensitive. For example, "upsert" enables and requires the
		// field, while "UPSERT", "insert" or null disable it and clear the requirement.
		if (jobType != null && jobType.equals("upsert")) {
			param.getConstraint().setRequired(true);
			param.getConstraint().setEnabled(true);
		} else {
			// For every other job type, both flags are cleared explicitly, so the base class
			// defaults never leave the field required.
			param.getConstraint().setRequired(false);
			param.getConstraint().setEnabled(false);
		}
		return param;
	}

}
