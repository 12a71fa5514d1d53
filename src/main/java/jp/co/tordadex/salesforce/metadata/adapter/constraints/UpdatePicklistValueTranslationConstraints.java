/*
 * Builds the property screen for updating picklist-value translations. The constructor limits
 * resources to adapter connections whose name segment before _adapter starts with 34 to 39 or 4 to
 * 9. It registers table, picklist-field and translation-language parameters and adds an options
 * tab with the table-info and describe actions, but binds no table_info handler. The language
 * choices come from a map in OperationConst, and the last step hands the table_info constraint to
 * AdapterUtil.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.FillinMulti;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TableNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectObserver;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * 
 * [UpdatePicklistValueTranslation]のConstraintsクラス
 */
public class UpdatePicklistValueTranslationConstraints extends BaseConstraints {

  /**
   * コンストラクタ
   * @param config
   * @param context
   * @throws Exception 
   */
  public UpdatePicklistValueTranslationConstraints(OperationConfiguration config,
      OperationContext context) throws Exception {
    super(config, context);
    // Only the table is read; toString requires the table key to be stored non-null.
    tableName = config.getValue("table").toString();

    // リソース選択パラメータ
    configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_(3[4-9].*|[4-9].*)_adapter:.*_connection"));

    // テーブル設定用プロパティ
    configurator.addSimpleParameter(createTableConstraint());
    // The resource pattern above needs a segment starting 34 to 39 or 4 to 9 before _adapter.
    // Under it, salesforce_metadata_34_adapter:x_connection and
    // salesforce_metadata_40_adapter:x_connection fit, while
    // salesforce_metadata_23_adapter:x_connection and the segment-less
    // salesforce_metadata_adapter:x_connection do not.
    configurator.addSimpleParameter(createPicklistFieldConstraint());
    configurator.addSimpleParameter(createTranslationLangConstraint());

    // 接続確認
    TestConnectObserver connectObserver = new TestConnectObserver(config, context);
    configurator.setObserver("resource", connectObserver);
    configurator.setObserver("table", new TableNameObserver(context));

    // タブ：オプション
    configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.TAB_LAB_OPTION_PROPERTIES()));
    // テーブル項目アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
    // 「テーブル定義読み込み」アクションパラメータ
    configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
    // 「テーブル定義読み込み」
    configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());
    
    // table_info is looked up from the action parameter added on the options tab; the casts throw
    // ClassCastException for other types.
    SalesforceConstraint checkConst =((SalesforceConstraint)
        ((ActionParameter)configurator.getParameter("table_info")).getConstraint());
    AdapterUtil.setupSalesforceConstraint(config, context, configurator, checkConst );
  }

  /**
   * 翻訳言語の選択パラメータを生成
   * @throws Exception 
   */
  protected SimpleParameter createTranslationLangConstraint() throws Exception {
    FillinMulti condition = new FillinMulti();
    condition.setLabel(OperationConst.LAB_TRANSLATION_LANG());
    condition.setShortcut("L");
    condition.setRequired(true);
    // One item is built per entry of MAP_TRANSLATION_LANG, passing key then value to Item, in the
    // map's own iteration order; an empty map yields an empty item array.
    List<Item> value = new ArrayList<Item>();
    for (Map.Entry<String,String> entry : OperationConst.MAP_TRANSLATION_LANG().entrySet()){
      value.add(new Item(entry.getKey(), entry.getValue()));
    }
    condition.setItems(value.toArray(new Item[value.size()]));
    // The initial value is fixed at ja and is set without checking the items built above.
    condition.setInitialValue("ja");
    // Registered under translation_lang; the caller adds the returned parameter, as the
    // constructor does.
    return new SimpleParameter("translation_lang", condition );
  }
  
}
