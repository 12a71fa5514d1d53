/*
 * Reads the bulk query settings from the operation configuration and the API version and type from
 * the resource, then checks them once in the constructor. A missing SOQL always fails. Only when
 * result retrieval is on are the file and charset required and the two wait values parsed into
 * bounded integers. After construction the object is read-only through its getters, which return
 * the checked values.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * Bulk操作プロパティ
 */
public class BulkQueryProperty {

	/** ConcurrencyMode : 同時実行モード **/
	private String concurrencyMode;
	/** Get_Batch_Result : バッチ結果取得フラグ **/
	private boolean getBatchResult;
	/** After_Job_State : ジョブ完了後のステータス設定値 **/
	private String afterJobState;
	/** SOQL : SOQL **/
	private String soql;
	/** Watch_Interval : ポーリング */
	private String watchIntervalStr;
	/** Watch_Interval : ポーリング(int) */
	private int watchInterval;
	/** Wait_For_Start_Watch : ジョブ開始後ポーリングスリープ時間 */
	private String waitForStartWatchStr;
	/** Wait_For_Start_Watch : ジョブ開始後ポーリングスリープ時間(int) */
	private int waitForStartWatch;
	/** File : ローカルファイルパス **/
	private String file;
	/** Charset : 文字コード **/
	private String charset;

	/** New Line Code : 改行コード **/
	private String newLineCode;

	/** API Version */
	private String apiVersion;
	/** API Type */
	private String apiType;

	/**
	 * コンストラクタ
	 */
	public BulkQueryProperty(OperationConfiguration oc, OperationContext ctx, Resource res) throws Exception {
		// Operationプロパティ
		getBatchResult      = oc.getValue("is_get_result").toBoolean();
		concurrencyMode     = oc.getValue("concurrency_mode").toString();
		afterJobState       = oc.getValue("after_job_state").toString();
		soql                = oc.getValue("soql").toString();
		file                = oc.getValue("file").toString();
		charset             = oc.getValue("file_charset").toString();
		newLineCode         = oc.getValue("new_line_code").toString();
		waitForStartWatchStr  = oc.getValue("wait_for_start_watch").toString();
		watchIntervalStr    = oc.getValue("watch_interval").toString();

		// The API version and type decide only which label is used for the watch interval in error
		// messages. The numeric bounds stay the same either way.
		apiVersion = (String) ResourceAccessUtil.getApiVersion(res);
		apiType = (String) ResourceAccessUtil.getApiType(res);

		// Must run after every field above is assigned, since the checks read the fields rather
		// than the configuration.
		initCheck(oc);
	}

	private void initCheck(OperationConfiguration oc) {
		// SOQL is checked whether or not results are fetched. A null or empty value throws with
		// the SOQL label as the message parameter.
		if (!CommonUtil.isNullOrEmptyString(soql)) {
		} else {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							OperationConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[]{OperationConst.LAB_SOQL()}));
		}

		// When this flag is false, file and charset go unchecked and both integer fields keep
		// their default of 0.
		if (getBatchResult) {
			// レスポンス取得
			if (CommonUtil.isNullOrEmptyString(file)) {
				throw new SalesforceAdapterIllegalArgumentException(
						CommonUtil.getCreateMessage(
								OperationConst.MSG_INVALID_REQUIRED_PARAM(),
								new String[]{OperationConst.LAB_FILE()}));
			}
			// ジョブ処理開始
			if (!CommonUtil.isNullOrEmptyString(waitForStartWatchStr)) {
				waitForStartWatch = OperationUtil.checkNumericParameter(
						OperationConst.LAB_WAIT_FOR_START_WATCH(), waitForStartWatchStr, OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
			} else {
				// A blank start-wait setting falls back to the default constant instead of being
				// range-checked.
				waitForStartWatch = Integer.valueOf(OperationConst.DEF_WAIT_FOR_START_WATCH);
			}

			String watchIntervalLabelName = "";
			// Both conditions must hold for the Bulk 2.0 label. For example, a version matching
			// the pattern but with a different API type still gets the plain label.
			if (ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches()
					&& "bulk_api_2".equals(apiType)) {
				watchIntervalLabelName = OperationConst.LAB_WATCH_INTERVAL_BULK2();
			} else {
				watchIntervalLabelName = OperationConst.LAB_WATCH_INTERVAL();
			}

			// ジョブからの結果確認待ちポール
			watchInterval = OperationUtil.checkNumericParameter(
					watchIntervalLabelName,
					watchIntervalStr,
					OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);

			// Charset is checked after the numeric values, so an out-of-range interval is reported
			// before a missing charset.
			if (CommonUtil.isNullOrEmptyString(charset)) {
				throw new SalesforceAdapterIllegalArgumentException(
						CommonUtil.getCreateMessage(
								OperationConst.MSG_INVALID_REQUIRED_PARAM(),
								new String[]{OperationConst.LAB_FILE_CHARSET()}));
			}
		}
	}

	public String getConcurrencyMode() {
		return concurrencyMode;
	}

	/**
	 * Returns 0 when result retrieval is off, because the field is then never assigned.
	 */
	public int getWaitForStartWatch() {
		return waitForStartWatch;
	}

	public int getWatchInterval() {
		return watchInterval;
	}

	public String getAfterJobState() {
		return afterJobState;
	}

	public boolean isGetBatchResult() {
		return getBatchResult;
	}

	public String getSoql() {
		return soql;
	}

	public String getFile() {
		return file;
	}

	public String getCharset() {
		return charset;
	}

	public String getNewLineCode() {
		return newLineCode;
	}

}
