/*
 * Builds the property screen for reading picklist values. One constructor pass copies the chosen
 * table and picklist field from the saved configuration into inherited state. It then registers
 * the resource, list-metadata table and picklist-field parameters, binds observers and action
 * handlers by parameter key, and adds an options tab and an XML data parameter. It finishes by
 * handing the table_info constraint to AdapterUtil, which works only if that action parameter is
 * already registered.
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
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.ListMetadataTableNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectListTableObserver;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * 
 * [GetPicklistValue]のConstraintsクラス
 */
public class GetPicklistValueConstraints extends BaseConstraints {

  /**
   * コンストラクタ
   * @param config
   * @param context
   * @throws Exception 
   */
  public GetPicklistValueConstraints(OperationConfiguration config,
      OperationContext context) throws Exception {
    super(config, context);
    // Both reads call toString on the stored value, so list_metadata_table and
    // list_metadata_picklist_field must be present in the saved configuration, or the constructor
    // throws NullPointerException.
    tableName = config.getValue("list_metadata_table").toString();
    // These fields are filled before any create method runs. The resource pattern registered next
    // allows an optional digits-and-underscore segment, so
    // salesforce_metadata_adapter:x_connection and salesforce_metadata_230_adapter:x_connection
    // both fit it.
    picklistField = config.getValue("list_metadata_picklist_field").toString();

    // リソース選択パラメータ
    configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_([0-9]*_)?adapter:.*_connection"));

    // Listメタデータ用テーブル設定用プロパティ
    configurator.addSimpleParameter(createListMetadataTableConstraint());
    configurator.addSimpleParameter(createListMetadataPicklistFieldConstraint());

    // 接続確認
    TestConnectListTableObserver connectObserver = new TestConnectListTableObserver(config, context);
    // Observers are bound by parameter key: resource gets the list-table connection check, and
    // list_metadata_table, the key tableName is read from, gets the table-name observer.
    configurator.setObserver("resource", connectObserver);
    // 対象テーブルが変更された場合
    configurator.setObserver("list_metadata_table", new ListMetadataTableNameObserver(context));

    // タブ：オプション
    configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.TAB_LAB_OPTION_PROPERTIES()));
    // テーブル項目アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
    // 「テーブル定義読み込み」アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
    // 「テーブル定義読み込み」
    configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());
    // 「項目読み込み」
    configurator.setActionHandler("table_info", new TableInfoHandler());

    // 対象テーブル設定用データタブ用プロパティ
    XmlFrameworkConstraints.addXmlDataParameter(configurator);
    // The lookup by name relies on the table-info action parameter added above; the double cast
    // expects an ActionParameter carrying a SalesforceConstraint and throws ClassCastException
    // otherwise.
    SalesforceConstraint checkConst =((SalesforceConstraint)
        ((ActionParameter)configurator.getParameter("table_info")).getConstraint());
    AdapterUtil.setupSalesforceConstraint(config, context, configurator, checkConst );
  }
  
}
