/*
 * Builds the settings screen for the picklist value deletion operation on top of BaseConstraints.
 * It records the selected table first so the picklist field list can be filled from it. It then
 * registers observers on resource, table and is_get_result, and adds an option tab with the
 * result-watch settings and two action buttons with their handlers. Finally it adds the table data
 * parameter and finishes configuring the table info constraint.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.TableInfoHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.IsGetResultObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TableNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * ピックリスト値削除オペレーションのConstraintクラスです.<br/>
 */
public class DeletePicklistValueConstraints extends BaseConstraints {

    /**
     * コンストラクタ.<br/>
     * 
     * @param configuration コンフィギュレーション.
     * @param context オペレーションコンテキスト.
     * @throws Exception 失敗時.
     */
    public DeletePicklistValueConstraints(OperationConfiguration configuration, OperationContext context)
        throws Exception {
        super(configuration, context);
        // Must be assigned before createPicklistFieldConstraint runs, because that method reads
        // tableName to load the field list.
        tableName = configuration.getValue("table").toString();

        // The pattern accepts resource names with an optional digits-and-underscore segment after
        // "salesforce_metadata_".
        configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_([0-9]*_)?adapter:.*_connection"));

        configurator.addSimpleParameter(createTableConstraint());
        configurator.addSimpleParameter(createPicklistFieldConstraint());

        configurator.setObserver("resource", new TestConnectObserver(configuration, context));
        // Changing the table reloads the screen's dependent choices through this observer, since
        // the picklist field items depend on tableName.
        configurator.setObserver("table", new TableNameObserver(context));

        {
            configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst
                .TAB_LAB_OPTION_PROPERTIES()));
            configurator.addSimpleParameter("tab_option_properties", createGetResultSetting());
            configurator.addSimpleParameter("tab_option_properties", createWaitForStartWatchParameter());
            configurator.addSimpleParameter("tab_option_properties", createWatchIntervalParameter());
            // Both action parameters must exist before their handlers are attached and before
            // "table_info" is looked up below.
            configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
            configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
            
            
            configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());
            configurator.setObserver("is_get_result", new IsGetResultObserver(configuration, context));
            configurator.setActionHandler("table_info", new TableInfoHandler());
            
        }
        
        // TableDataParameter
        XmlFrameworkConstraints.addTableDataParameter(configurator);
        
        // Reads back the constraint built by createTableInfoParameter; the casts hold because that
        // method returns a SalesforceConstraint wrapped in an ActionParameter.
        SalesforceConstraint tableInfo = (SalesforceConstraint)((ActionParameter)(configurator.getParameter("table_info"))).getConstraint();
        AdapterUtil.setupSalesforceConstraint(configuration, context, configurator, tableInfo);
        
    }
}
