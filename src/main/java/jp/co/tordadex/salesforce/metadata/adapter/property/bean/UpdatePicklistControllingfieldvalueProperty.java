/*
 * Holds the settings for a controlling-field change: the base constructor reads the shared
 * operation keys, then the table and picklist field are replaced by their list_metadata_ values
 * and the controlling field name is read from controlle_field.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

/**
 * 「選択肢制御項目値の変更」Operation用のプロパティクラス
 * 
 */
public class UpdatePicklistControllingfieldvalueProperty extends BaseOperationProperty {

	/**
	 * 制御項目
	 */
	private String controllerFieldName;

	/**
	 * Constructor
	 * 
	 * {@link UpdatePicklistControllingfieldvalueProperty}のインスタンスを構築します。
	 * 
	 * @param config {@link OperationConfiguration}インスタンス
	 * @param context	{@link OperationContext}インスタンス
	 * @param res
	 * @throws Exception
	 *
	 */
	public UpdatePicklistControllingfieldvalueProperty(OperationConfiguration config,
			OperationContext context, Resource res) throws Exception {
		// This call must come first, because the assignments after it overwrite the tableName and
		// picklistField that the superclass set from the table and picklist_field keys.
		super(config, context, res);
		
		// テーブル
		this.tableName = config.getValue("list_metadata_table").toString();
		// ビジネス項目名
		this.picklistField = config.getValue("list_metadata_picklist_field").toString();
		// 制御項目
		this.controllerFieldName = config.getValue("controlle_field").toString();
	}

	public String getControllerFieldName() {
		return controllerFieldName;
	}

}
