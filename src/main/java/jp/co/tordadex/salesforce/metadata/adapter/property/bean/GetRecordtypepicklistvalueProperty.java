package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

/**
 * 「レコードタイプビジネスプロセス項目値の取得」Operation用のプロパティクラス 
 *
 */
public class GetRecordtypepicklistvalueProperty extends BaseOperationProperty {

	/**
	 * レコードタイプ
	 */
	private String recodeType;

	/**
	 * Constructor
	 * 
	 * {@link GetRecordtypepicklistvalueProperty}のインスタンスを構築します。
	 * 
	 * @param config {@link OperationConfiguration}インスタンス
	 * @param context	{@link OperationContext}インスタンス
	 * @param res
	 * @throws Exception
	 *
	 */
	public GetRecordtypepicklistvalueProperty(OperationConfiguration config, OperationContext context,
			Resource res) throws Exception {
		// Only picklistField is replaced here. tableName keeps the value the base constructor read
		// from the table key, and recodeType is read after super returns.
		super(config, context, res);
		
		// ビジネス項目名
		this.picklistField = config.getValue("recode_type_picklist_field").toString();
		// レコードタイプ
		this.recodeType = config.getValue("recode_type").toString();;
	}

	public String getRecodeType() {
		return recodeType;
	}
}
