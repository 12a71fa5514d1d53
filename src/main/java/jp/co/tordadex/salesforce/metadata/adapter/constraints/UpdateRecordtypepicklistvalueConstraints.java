/*
 * Builds the parameter constraints for an operation driven by a table, a record type and a
 * picklist field. It reads those three values from the saved configuration, then registers the
 * connection resource, three simple parameters, an option tab with result and watch settings, and
 * two action parameters. Observers tied to the resource, table, record type and result keys, and
 * handlers tied to the two action keys, are attached alongside them. The last step looks up the
 * table_info parameter added earlier, takes its constraint and passes it to
 * AdapterUtil.setupSalesforceConstraint.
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
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.RecodeTypeTableNameObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.RecordTypeObserver;
import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectListTableObserver;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * Constraintクラス
 */
public class UpdateRecordtypepicklistvalueConstraints extends BaseConstraints {

	/**
	 * コンストラクタ
	 */
	public UpdateRecordtypepicklistvalueConstraints(OperationConfiguration config, OperationContext context) throws Exception {
		super(config, context);

		// Each value is read with toString, so if getValue returns null for any of these three
		// keys the constructor fails with NullPointerException before anything is registered.
		this.tableName	   = config.getValue("list_metadata_table").toString();
		this.recodeType = config.getValue("recode_type_retrive").toString();
		this.picklistField = config.getValue("recode_type_picklist_field_retrive").toString();

		// リソースパラメータ
		configurator.addResourceParameter(
				createResourceConstraint("salesforce_metadata_([0-9]*_)?adapter:.*_connection"));

		// シンプルパラメータ
		configurator.addSimpleParameter(
				createListMetadataTableConstraint());
		configurator.addSimpleParameter(
				createRecodeTypeForRetrieveConstraint());
		configurator.addSimpleParameter(
				createPicklistFieldRecodeTypeForRetrieveConstraint());

		// Observer
		configurator.setObserver("resource", new TestConnectListTableObserver(config, context));
		configurator.setObserver("list_metadata_table", new RecodeTypeTableNameObserver(context));
		configurator.setObserver("recode_type_retrive", new RecordTypeObserver(context));

		// グループ (オプション・プロパティ)
		configurator.addGroup(new ParameterGroup(
				"tab_option_properties", OperationConst.TAB_LAB_OPTION_PROPERTIES()));

		// These settings go into the group registered just above, found by its key
		// tab_option_properties.
		configurator.addSimpleParameter(
				"tab_option_properties",  createGetResultSetting());
		configurator.addSimpleParameter(
				"tab_option_properties", createWaitForStartWatchParameter());
		configurator.addSimpleParameter(
				"tab_option_properties", createWatchIntervalParameter());
		// Actionパラメータ
		configurator.addActionParameter(
				"tab_option_properties", createTableInfoParameter());

		configurator.addActionParameter(
				"tab_option_properties", createLoadAllDescribeSObjectActionConstraint());

		// ActionObserver
		configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());

		// Observer
		configurator.setObserver("is_get_result", new IsGetResultObserver(config, context));

		// ActionObserver
		configurator.setActionHandler("table_info", new TableInfoHandler());

	    // 共通処理
		SalesforceConstraint sc =
			(SalesforceConstraint) ((ActionParameter)configurator.getParameter(
				"table_info")).getConstraint();
		// The cast assumes the table_info action parameter, added earlier in this constructor,
		// carries a SalesforceConstraint. The lookup depends on that parameter already being
		// registered, so this step has to stay after addActionParameter for table_info.
		AdapterUtil.setupSalesforceConstraint(config, context, configurator, sc);

	}

}
