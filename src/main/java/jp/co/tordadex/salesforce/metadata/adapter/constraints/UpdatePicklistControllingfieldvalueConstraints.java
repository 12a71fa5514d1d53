/*
 * Builds the property screen for updating a picklist's controlling-field values. The constructor
 * copies the list-metadata table and picklist field into inherited state and registers those
 * parameters plus a controlling-field parameter. It binds observers to resource,
 * list_metadata_table and list_metadata_picklist_field, so table edits and field edits are each
 * watched. An options tab follows with the asynchronous-result and watch-timing settings and the
 * table-info and describe actions, and the final AdapterUtil call uses the table_info constraint
 * registered on that tab.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.TableInfoHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.IsGetResultObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.ListMetadataTableNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.PicklistFieldNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectListTableObserver;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * 
 * [UpdatePicklistControllingfieldvalue]のConstraintsクラス
 */
public class UpdatePicklistControllingfieldvalueConstraints extends BaseConstraints {

  /**
   * コンストラクタ
   * @param config
   * @param context
   * @throws Exception 
   */
  public UpdatePicklistControllingfieldvalueConstraints(OperationConfiguration config,
      OperationContext context) throws Exception {
    super(config, context);
    tableName = config.getValue("list_metadata_table").toString();
    // toString is called on each value, so both list_metadata keys must be present; a null throws
    // NullPointerException before any parameter is built.
    picklistField = config.getValue("list_metadata_picklist_field").toString();

    // リソース選択パラメータ
    configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_([0-9]*_)?adapter:.*_connection"));

    // Listメタデータ用テーブル設定用プロパティ
    configurator.addSimpleParameter(createListMetadataTableConstraint());
    // The controlling-field parameter is added after the picklist field, giving three selection
    // parameters where the sort and get variants have two.
    configurator.addSimpleParameter(createListMetadataPicklistFieldConstraint());
    // コントロールパラメータ
    configurator.addSimpleParameter(createControlleFieldConstraint());

    // 接続確認
    TestConnectListTableObserver connectObserver = new TestConnectListTableObserver(config, context);
    configurator.setObserver("resource", connectObserver);
    configurator.setObserver("list_metadata_table", new ListMetadataTableNameObserver(context));
    // Among these constraint classes only this one also observes list_metadata_picklist_field, the
    // key picklistField is read from.
    configurator.setObserver("list_metadata_picklist_field", new PicklistFieldNameObserver(context));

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
    // Attached after the asynchronous-result setting has been added to the options tab.
    IsGetResultObserver isGetResultObserver = new IsGetResultObserver(config, context);
    configurator.setObserver("is_get_result", isGetResultObserver);
    // 「項目読み込み」
    configurator.setActionHandler("table_info", new TableInfoHandler());
    
    // 「テーブル定義読み込み」アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
    // 「テーブル定義読み込み」
    configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());

    // Depends on table_info having been added as an action parameter; the casts throw
    // ClassCastException for any other parameter or constraint type.
    SalesforceConstraint checkConst =((SalesforceConstraint)
        ((ActionParameter)configurator.getParameter("table_info")).getConstraint());
    AdapterUtil.setupSalesforceConstraint(config, context, configurator, checkConst );
  }
  
}
