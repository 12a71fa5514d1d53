/*
 * Builds the property screen for adding a batch to an existing job. It registers the resource, a
 * job ID, the target table, schema and relationship tables, and the create_schema action, with a
 * connection-test observer and a table-name observer. Null replacement, batch size, element type
 * and the schema actions go in an option tab. The two schema action constraints then get the
 * shared Salesforce setup. As in bulk upsert, getOperationConfigurator refreshes the relationship
 * parameter before each return.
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
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TableNameObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * < create_batchファンクションのコンストレイント定義 >
 *
 */
public class CreateBatchConstraints extends BaseConstraints {

	public CreateBatchConstraints(OperationConfiguration configuration, OperationContext context) throws Exception {
		super(configuration,context);

		// The resource parameter comes first, so the "resource" observer registered below has a
		// parameter to attach to.
		this.configurator.addResourceParameter(createResourceConstraint());

		// The job ID parameter selects the already-created job that the new batch is added to.
		// Unlike bulk upsert, this screen has no external ID or job-level settings.
		this.configurator.addSimpleParameter(createJobIdConstraint());

		this.configurator.addSimpleParameter(createTableConstraint());

		/* スキーマ構成タブ */
		this.configurator.addTableParameter(createSchemaParameter());
		/* スキーマ自動作成詳細設定 */
		this.configurator.addActionParameter(createCreateSchemaParameter());
		/* リレーションシップ設定 */
		this.configurator.addTableParameter(createRelationshipParameter());

		/* オブザーバ */
		this.configurator.setObserver("resource", new TestConnectObserver(configuration,context));
		this.configurator.setObserver("table", new TableNameObserver(context));

		/* ハンドラ */
		this.configurator.setActionHandler("create_schema",new CreateSchemaHandler(context));		

		/* オプションプロパティー */
		this.configurator.addGroup(new ParameterGroup("tab_option_properties",
				OperationConst.TAB_LAB_OPTION_PROPERTIES()));
		// Null replacement and batch size sit in the option tab here, not in a separate bulk
		// operation group as in bulk upsert.
		this.configurator.addSimpleParameter("tab_option_properties",
				createReplaceNullParameter());
		this.configurator.addSimpleParameter("tab_option_properties",
				createBatchSizeParameter());
        this.configurator.addSimpleParameter("tab_option_properties",
        		createElementTypeConstraint());
        
        /* テーブル情報アクション*/
		this.configurator.addActionParameter("tab_option_properties",
		        createTableInfoParameter());
		// The action name "table_info" is used three times: to bind this handler, by the
		// getParameter lookup below, and in the action parameter itself. All three must match.
		this.configurator.setActionHandler("table_info",
		        new TableInfoHandler());
		
		this.configurator.addActionParameter("tab_option_properties",
				createLoadAllDescribeSObjectActionConstraint());
		this.configurator.setActionHandler("load_all_describe_sobject",
				new LoadAllDescribeSObjectHandler());
		this.configurator.addActionParameter("tab_option_properties",
				createSchemaFromFileParameter());
		this.configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK",
				new SchemaFromFileHandler());
		// The information parameter follows the schema-from-file action in the same group, so it
		// is shown next to that link.
		this.configurator.addInformationParameter("tab_option_properties",
                createSchemaFromFileInformation());
		
		/* 以下は固定値 */
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		/* Salesforceアダプター共通設定 */
		SalesforceConstraint schemaConstraint =
			(SalesforceConstraint) ((ActionParameter) this.configurator.getParameter("create_schema")).
			getConstraint();
		// Must run after both the create_schema action and the other registrations. The lookup
		// depends on the name, and the double cast requires an ActionParameter holding a
		// SalesforceConstraint.
		AdapterUtil.setupSalesforceConstraint(configuration,context,configurator,schemaConstraint);
		// A second lookup gives the table_info action the same Salesforce constraint setup as
		// create_schema.
		SalesforceConstraint schemaConstraint2 =
            (SalesforceConstraint) ((ActionParameter) this.configurator.getParameter("table_info")).
            getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration,context,configurator,schemaConstraint2);

	}

    /**
     * The constructor runs only once, so the relationship refresh here is what keeps that
     * parameter current between service runs.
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
        // Only the relationship parameter is rebuilt here, from the inherited configuration,
        // configurator and resource.
        AdapterUtil.setupRelationshipParameter(configuration, configurator,resource);       
    }


}
