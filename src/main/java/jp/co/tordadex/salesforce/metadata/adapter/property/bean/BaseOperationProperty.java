package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

/**
 * テーブルのプロパティのベースクラス
 */
public class BaseOperationProperty {

	/**
	 * SalesForceテーブル
	 */
	protected String tableName;
	
	/**
	 * ビジネス項目名
	 */
	protected String picklistField;

	/**
	 * 実行結果プロパティ値
	 */
	private boolean isGetResult;

	/**
	 * 大量データフラグ
	 */
	private boolean largeData = false;

	/**
	 * データ取得結果 再通信待ち時間(秒)
	 */
	private String waitForStartWatch;
	
	
	private String watchInterval;

	/**
	 * {@link BaseOperationProperty}のインスタンスを構築します。
	 * 
	 * @param config {@link com.appresso.ds.dp.spi.OperationConfiguration}インスタンス
	 * @param context {@link com.appresso.ds.dp.spi.OperationContext}インスタンス
	 * @param res 接続設定情報
	 * @throws Exception
	 */
	public BaseOperationProperty(OperationConfiguration config, OperationContext context, Resource res)
	throws Exception {

		// Every key is read unconditionally. Subclass constructors run this first and may then
		// replace tableName or picklistField with values from their own keys, so the getters
		// return whichever value was written last.
		this.tableName = config.getValue("table").toString();
		this.picklistField = config.getValue("picklist_field").toString();
		// 実行結果プロパティ値
		this.isGetResult = config.getValue("is_get_result").toBoolean();
		// 大量データフラグ
		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(config, context);
		// データ取得結果 再通信待ち時間(秒) 
		this.waitForStartWatch = config.getValue("wait_for_start_watch").toString();
		// The wait and interval settings are kept as raw strings. No parsing or range check is
		// done here.
		this.watchInterval = config.getValue("watch_interval").toString();
	}

	/**
	 * ビジネス項目名プロパティ取得
	 * 
	 * @return ビジネス項目名
	 */
	public String getPicklistField() {
		return picklistField;
	}

	/**
	 * 実行結果プロパティ値取得
	 * 
	 * @return 実行結果プロパティ値
	 */
	public boolean isGetResult() {
		return isGetResult;
	}

	/**
	 * 再通信待ち時間(秒)
	 * 
	 * @return 再通信待ち時間(秒)
	 */
	public String getWaitForStartWatch() {
		return waitForStartWatch;
	}

	public String getWatchInterval() {
		return watchInterval;
	}

	/**
	 * 大量データフラグ取得
	 * 
	 * @return 大量データフラグ
	 */
	public boolean isLargeData() {
		return largeData;
	}

	/**
	 * SalesForceテーブル取得
	 * 
	 * @return SalesForceテーブル
	 */
	public String getTableName() {
		return tableName;
	}

}
