/*
 * Holds the settings for a record-type picklist update: the base class reads the common keys, then
 * the table, record type and picklist field are taken from list_metadata_table,
 * recode_type_retrive and recode_type_picklist_field_retrive, replacing the base tableName and
 * picklistField.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

/**
 * 「レコードタイプビジネスプロセス項目値の更新」Operation用のプロパティクラス 
 *
 */
public class UpdateRecordtypepicklistvalueProperty extends BaseOperationProperty {

	/**
	 * レコードタイプ
	 */
	private String recodeType;

	/**
	 * Constructor
	 * 
	 * {@link UpdateRecordtypepicklistvalueProperty}のインスタンスを構築します。
	 * 
	 * @param config {@link OperationConfiguration}インスタンス
	 * @param context	{@link OperationContext}インスタンス
	 * @param res
	 * @throws Exception
	 *
	 */
	public UpdateRecordtypepicklistvalueProperty(OperationConfiguration config, OperationContext context,
			Resource res) throws Exception {
		// This call runs first, so the later assignments take the place of the base values.
		super(config, context, res);
		
		// テーブル
		this.tableName = config.getValue("list_metadata_table").toString();
		// レコードタイプ
		this.recodeType = config.getValue("recode_type_retrive").toString();
		// ビジネス項目名
		this.picklistField = config.getValue("recode_type_picklist_field_retrive").toString();;
	}

	public String getRecodeType() {
		return recodeType;
	}
}
