package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

/**
 * 「ビジネスプロセス項目値ソート」Operation用のプロパティクラス 
 *
 */
public class SortPicklistValueProperty extends BaseOperationProperty {


	/**
	 * Constructor
	 * 
	 * {@link SortPicklistValueProperty}のインスタンスを構築します。
	 * 
	 * @param config {@link OperationConfiguration}インスタンス
	 * @param context	{@link OperationContext}インスタンス
	 * @param res
	 * @throws Exception
	 *
	 */
	public SortPicklistValueProperty(OperationConfiguration config, OperationContext context,
			Resource res) throws Exception {
		// Must stay first. super reads the generic table and picklist_field keys, and the two
		// assignments below then replace both with the list_metadata_* keys.
		super(config, context, res);
		
		// テーブル
		this.tableName = config.getValue("list_metadata_table").toString();
		// ビジネス項目名
		this.picklistField = config.getValue("list_metadata_picklist_field").toString();;
	}
}
