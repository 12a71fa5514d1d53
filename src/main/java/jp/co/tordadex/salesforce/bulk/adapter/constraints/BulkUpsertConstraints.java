/*
 * Builds the property screen for the bulk upsert operation by filling the inherited configurator
 * in its constructor. Parameters go in first, then observers and action handlers keyed by the same
 * parameter names, then two groups of tab parameters and the fixed table-data parameter. Last, the
 * constraints behind the create_schema and table_info actions are looked up by name and passed to
 * AdapterUtil. The configurator is built once and kept. Each call to getOperationConfigurator
 * refreshes the relationship parameter from the current configuration and resource before
 * returning it.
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

/**
 * < bulk_upsertファンクションのコンストレイント定義 >
 *
 */
public class BulkUpsertConstraints extends BaseConstraints {

	/**
	 * Registration order matters here. Names used by setObserver, setActionHandler and
	 * getParameter must match parameters added earlier in this constructor.
	 */
	public BulkUpsertConstraints(OperationConfiguration configuration,OperationContext context) throws Exception {
		super(configuration,context);

		this.configurator.addResourceParameter(
				createResourceConstraint()
				);
		
		this.configurator.addSimpleParameter(
				createTableConstraint()
				);
		
		// The external ID parameter comes from the base class unchanged, unlike the create_job
		// screen, which makes it conditional on the job operation type.
		this.configurator.addSimpleParameter(
		        createExternalIdParameter()
		        );

		/* スキーマ構成タブ */
		this.configurator.addTableParameter(
				createSchemaParameter()
				);
		/* スキーマ自動作成詳細設定 */
		this.configurator.addActionParameter(
				createCreateSchemaParameter()
				);
		/* リレーションシップ設定 */
		this.configurator.addTableParameter(
				createRelationshipParameter()
				);

		/* オブザーバ設定 */
		this.configurator.setObserver("resource",
				new TestConnectObserver(configuration, context));
		// Observers are bound by parameter name, so "resource" and "table" must stay equal to the
		// names the create methods give those parameters.
		this.configurator.setObserver("table",
				new TableNameObserver(context));

		/** ハンドラ設定 **/
		this.configurator.setActionHandler("create_schema",
				new CreateSchemaHandler(context));

		/** Bulk Operation Properties グループ **/
		this.configurator.addGroup(new ParameterGroup("tab_bulk_operation_properties",
				OperationConst.TAB_LAB_BULK_OPERATION_PROPERTIES()));
		// The group is added just above with the id "tab_bulk_operation_properties". Each
		// parameter placed in it must use exactly that id.
		this.configurator.addSimpleParameter("tab_bulk_operation_properties",
				createReplaceNullParameter());
		this.configurator.addSimpleParameter("tab_bulk_operation_properties",
				createBatchSizeParameter());
		this.configurator.addSimpleParameter("tab_bulk_operation_properties",
				createConcurrencyModeConstraint());
		this.configurator.addSimpleParameter("tab_bulk_operation_properties",
				createAfterJobStateParameter());
		this.configurator.addSimpleParameter("tab_bulk_operation_properties",
            createGetBatchResultSetting());
		this.configurator.addSimpleParameter("tab_bulk_operation_properties",
            createWaitForStartWatchParameter());
        this.configurator.addSimpleParameter("tab_bulk_operation_properties",
            createWatchIntervalParameter());
        // Unlike create_batch, this operation also has job-level settings (concurrency mode, state
        // after the job, result fetching and watch timing), because it runs a whole job rather
        // than adding one batch.
        this.configurator.addSimpleParameter("tab_bulk_operation_properties",
            createGetBatchErrorResultSetting());

		/* オブザーバ */
		this.configurator.setObserver("is_get_result",
				new IsGetResultDataObserver(configuration, context));
		
		
		/* オプションプロパティー */
		this.configurator.addGroup(new ParameterGroup("tab_option_properties",
				OperationConst.TAB_LAB_OPTION_PROPERTIES()));
        // The option group holds the element type setting and three schema-related actions, each
        // paired with a handler under the action's name.
        this.configurator.addSimpleParameter("tab_option_properties",
                createElementTypeConstraint());
        /* テーブル情報アクション*/
		this.configurator.addActionParameter("tab_option_properties",
		        createTableInfoParameter());
		this.configurator.setActionHandler("table_info",
		        new TableInfoHandler());
		this.configurator.addActionParameter("tab_option_properties",
				createLoadAllDescribeSObjectActionConstraint());
		this.configurator.setActionHandler("load_all_describe_sobject",
				new LoadAllDescribeSObjectHandler());
		this.configurator.addActionParameter("tab_option_properties",
				createSchemaFromFileParameter());
		// The handler key is the literal "KEY_SCHEMA_FROM_FILE_LINK". It must equal the name given
		// by createSchemaFromFileParameter, or the action gets no handler.
		this.configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK",
				new SchemaFromFileHandler());
		this.configurator.addInformationParameter("tab_option_properties",
		        createSchemaFromFileInformation());

		/* 以下は固定値 */
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// This lookup has to come after createCreateSchemaParameter was added. The result is cast
		// twice, so the parameter must be an ActionParameter whose constraint is a
		// SalesforceConstraint, or a ClassCastException is thrown.
		SalesforceConstraint schemaConstraint =
			(SalesforceConstraint) ((ActionParameter) this.configurator.getParameter("create_schema")).
			getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration,context,configurator,schemaConstraint);

		// The same shared setup is applied to the table_info action's constraint, so both schema
		// actions get the same Salesforce settings.
		SalesforceConstraint schemaConstraint2 =
            (SalesforceConstraint) ((ActionParameter) this.configurator.getParameter("table_info")).
            getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration,context,configurator,schemaConstraint2);

	}

	/**
	 * Runs the refresh on every request, so the returned configurator reflects the configuration
	 * at call time, not only at construction.
	 */
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception{
		//サービス実行ごとに情報の最新化が必要なパラメータの設定
		setupCustomConstraint();
		return configurator;
	}
	
	/**
	 * サービス実行ごとに情報の最新化が必要なパラメータの設定<br><br>
	 * @throws Exception
	 */
	private void setupCustomConstraint() throws Exception {
	    // Uses the inherited configuration, configurator and resource fields. Only the
	    // relationship parameter is refreshed here; every other parameter keeps what the
	    // constructor set.
	    AdapterUtil.setupRelationshipParameter(configuration, configurator,resource);	    
	}

}
