/*
 * Builds the property screen for reading picklist values per record type. The constructor copies
 * table, picklist field and record type from the saved configuration into inherited state. It
 * registers the table, record-type and picklist-field parameters plus an options tab, binds
 * observers to resource, table and recode_type, and adds a table data parameter. The closing
 * AdapterUtil call takes the constraint of the table_info action parameter registered earlier in
 * the same pass.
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
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.RecodeTypeTableNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.RecordTypeObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * 
 * [Getrecordtypepicklistvalue]のConstraintsクラス
 */
public class GetRecordtypepicklistvalueConstraints extends BaseConstraints {

  /**
   * コンストラクタ
   * @param config
   * @param context
   * @throws Exception 
   */
  public GetRecordtypepicklistvalueConstraints(OperationConfiguration config,
      OperationContext context) throws Exception {
    super(config, context);
    // Each of the three reads calls toString, so table, recode_type_picklist_field and recode_type
    // must all be stored non-null. The last key is spelled recode_type, the same key the
    // record-type observer is bound to below.
    tableName = config.getValue("table").toString();
    picklistField = config.getValue("recode_type_picklist_field").toString();
    recodeType = config.getValue("recode_type").toString();

    // リソース選択パラメータ
    configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_([0-9]*_)?adapter:.*_connection"));

    // テーブル設定用プロパティ
    configurator.addSimpleParameter(createTableConstraint());
    configurator.addSimpleParameter(createRecodeTypeConstraint());
    configurator.addSimpleParameter(createPicklistFieldRecodeTypeConstraint());

    // 接続確認
    TestConnectObserver connectObserver = new TestConnectObserver(config, context);
    configurator.setObserver("resource", connectObserver);
    // Observers are keyed to the same names the fields above were read from: table and
    // recode_type.
    configurator.setObserver("table", new RecodeTypeTableNameObserver(context));
    configurator.setObserver("recode_type", new RecordTypeObserver(context));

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
    XmlFrameworkConstraints.addTableDataParameter(configurator);
    // Must stay after the table-info action parameter is added, because the named lookup and the
    // two casts need a parameter named table_info holding a SalesforceConstraint.
    SalesforceConstraint checkConst =((SalesforceConstraint)
        ((ActionParameter)configurator.getParameter("table_info")).getConstraint());
    AdapterUtil.setupSalesforceConstraint(config, context, configurator, checkConst );
  }
  
}
