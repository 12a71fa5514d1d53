/*
 * Builds the property screen for updating picklist values. The constructor reads the target table
 * into inherited state and registers table, picklist-field and update-type parameters. It binds
 * connection and table-name observers and fills an options tab with the asynchronous-result and
 * watch-timing settings and the table-info and describe actions. It then observes is_get_result,
 * adds a table data parameter, and passes the table_info constraint to AdapterUtil last.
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
 * 
 * [UpdatePicklistValue]のConstraintsクラス
 */
public class UpdatePicklistValueConstraints extends BaseConstraints {

  /**
   * コンストラクタ
   * @param config
   * @param context
   * @throws Exception 
   */
  public UpdatePicklistValueConstraints(OperationConfiguration config,
      OperationContext context) throws Exception {
    super(config, context);
    // Only the table is copied; the picklist field and update type are left to their own
    // parameters, and toString needs a non-null table entry.
    tableName = config.getValue("table").toString();

    // リソース選択パラメータ
    configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_([0-9]*_)?adapter:.*_connection"));

    // テーブル設定用プロパティ
    configurator.addSimpleParameter(createTableConstraint());
    configurator.addSimpleParameter(createPicklistFieldConstraint());
    // The update-type parameter sits after the picklist field and is the one main parameter this
    // screen has that the insert variant lacks.
    configurator.addSimpleParameter(createUpdateTypeConstraint());

    // 接続確認
    TestConnectObserver connectObserver = new TestConnectObserver(config, context);
    configurator.setObserver("resource", connectObserver);
    // Both observers match the plain table key, pairing TestConnectObserver with TableNameObserver
    // as the insert variant does.
    configurator.setObserver("table", new TableNameObserver(context));

    // タブ：オプション
    configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.TAB_LAB_OPTION_PROPERTIES()));
    // 非同期実行結果受け取り有無
    configurator.addSimpleParameter("tab_option_properties", createGetResultSetting());
    // 監視開始までの待機時間
    configurator.addSimpleParameter("tab_option_properties", createWaitForStartWatchParameter());
    // 監視間隔
    configurator.addSimpleParameter("tab_option_properties", createWatchIntervalParameter());
    // テーブル項目アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
    // 「テーブル定義読み込み」アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
    // 「テーブル定義読み込み」
    configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());
    // Bound once the asynchronous-result setting exists on the options tab.
    IsGetResultObserver isGetResultObserver = new IsGetResultObserver(config, context);
    configurator.setObserver("is_get_result", isGetResultObserver);
    configurator.setActionHandler("table_info", new TableInfoHandler());
    
    // 対象テーブル設定用データタブ用プロパティ
    XmlFrameworkConstraints.addTableDataParameter(configurator);
    // The table_info lookup needs the action parameter added above; a different parameter or
    // constraint type under that name throws ClassCastException.
    SalesforceConstraint checkConst =((SalesforceConstraint)
        ((ActionParameter)configurator.getParameter("table_info")).getConstraint());
    AdapterUtil.setupSalesforceConstraint(config, context, configurator, checkConst );
  }
  
}
