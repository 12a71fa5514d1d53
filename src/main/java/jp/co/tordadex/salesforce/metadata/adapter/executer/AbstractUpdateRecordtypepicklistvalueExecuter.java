/*
 * Updates the picklist values of one Salesforce record type from the rows of a table input. init
 * reads the operation properties into inherited fields, logs them and checks them. exec turns each
 * row read from "main_data" into a map keyed by schema column name. It then fetches the existing
 * record type through getRetrieve and sends a single UpdateMetadata with doUpdate. The first
 * returned AsyncResult, or the polled result for it when result watching is on, becomes
 * resultAsyncResult, which post writes into resultMap together with the counters. exec depends on
 * init having set inputSchema, and post reads what exec leaves behind.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.metadata.v290.PicklistValue;
import com.sforce.soap.metadata.v290.RecordType;
import com.sforce.soap.metadata.v290.RecordTypePicklistValue;
import com.sforce.soap.metadata.v290.UpdateMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdateRecordtypepicklistvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

public abstract class AbstractUpdateRecordtypepicklistvalueExecuter extends AbstractExecuter {

	/** プロパティ */
	private UpdateRecordtypepicklistvalueProperty property;

	/** 配列スキーマ */
	private String[] inputSchema;

	/** 処理済件数 */
	private int readCount = 0;
	/** 結果AsyncResult */
	private AsyncResult resultAsyncResult = new AsyncResult();

	/**
	 * コンストラクタ
	 * @param config OperationConfiguration
	 * @param context OperationContext
	 * @param resource アダプターの情報(serverID等)を持つResource。
	 * @throws Exception 起動エラー
	 */
	public AbstractUpdateRecordtypepicklistvalueExecuter(
			OperationConfiguration config, OperationContext context,
			Resource resource) throws Exception {
		super(config, context, resource);
	}

	/**
	 * Copies table name, picklist field, record type and watch settings from the property bean
	 * into inherited fields. These values are logged before initRequiredCheck runs, so a missing
	 * value still produces a debug line first. LogWriter prints a null argument as "null".
	 */
	@Override
	protected void init() throws Exception {
		//プロパティからの設定ロード
		property = new UpdateRecordtypepicklistvalueProperty(this.config, this.context, resource);

		//スキーマセット
		this.inputSchema = OperationConst.COLUMN_PUT_UPDATE_RECORDTYPEPICKLISTVALUE;

		this.tableName = property.getTableName();
		this.picklistField = property.getPicklistField();
		this.recordType = property.getRecodeType();

		this.logWriter.write(LogWriter.KEY_FINFO_START_COMPILE_OPERATION,
				new String[] { this.tableName, OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL() });
		this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
				new String[] { OperationConst.LAB_TABLE(), this.tableName });
		this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
				new String[] { OperationConst.LAB_RECODE_TYPE(), this.recordType });
		this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
				new String[] { OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD(), this.picklistField });

		this.isGetResult = property.isGetResult();
		this.waitForStartWatch = property.getWaitForStartWatch();
		this.watchInterval = property.getWatchInterval();
		this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
				new String[] { OperationConst.LAB_IS_GET_RESULT(), String.valueOf(this.isGetResult) });
		// The wait and interval values are logged only when result watching is on, which matches
		// initRequiredCheck validating them only in that case.
		if(isGetResult) {
			this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
					new String[] { OperationConst.LAB_WAIT_FOR_START_WATCH(), this.waitForStartWatch });
			this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
					new String[] { OperationConst.LAB_WATCH_INTERVAL(), this.watchInterval });
		}

		//プロパティ値の必須チェック
		this.initRequiredCheck();

		//スキーマデバッグログ出力
		for(int i = 0; i < this.inputSchema.length; i++) {
			// Each schema entry is logged with its index, so a name N at index 2 appears as
			// "(2:N)".
			final String schema = "(" + i + ":" + this.inputSchema[i] + ")";
			this.logWriter.write(LogWriter.KEY_DEBUG_CONSTRAINT,
					new String[] { OperationConst.LAB_SCHEMA(), schema });
		}
	}

	/**
	 * 対象作業時に必須のプロパティチェック
	 * @exception Exception 予期せぬエラー
	 */
	@Override
	protected void initRequiredCheck()  throws Exception {
		//対象テーブルの必須チェック
		if(OperationUtil.isNullOrBlank(this.tableName)) {
			// Checks run in the order table, record type, picklist field, and the first blank one
			// throws with that field's label.
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_TABLE()}));
		}

		//対象レコードタイプの必須チェック
		if(OperationUtil.isNullOrBlank(this.recordType)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_RECODE_TYPE()}));
		}

		//対象レコードタイプのPicklistFieldの必須チェック
		if(OperationUtil.isNullOrBlank(this.picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD()}));
		}

		// Both watch settings are range-checked against their MIN and MAX constants only when
		// results are to be fetched automatically; otherwise they are never validated.
		if(this.isGetResult) {
			//自動結果取得時の起動時間入力チェック
			OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(),
					String.valueOf(this.waitForStartWatch), OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
			//自動結果取得時の監視間隔入力チェック
			OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(),
					String.valueOf(this.watchInterval), OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
		}
	}

	/**
	 * Collects every input row before anything is sent, so all rows end up in one update request
	 * instead of one request per row.
	 */
	@Override
	protected void exec() throws Exception {

		TableRowIterator rows = null;
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		try {
			rows = DataParserFactory.newTableRowIterator(inputData.get("main_data"));

			Row row = null;
			while (rows.hasNext()) {

				//処理済件数加算
				this.addReadCount();

				row = rows.next();
				//※スキーマ・データ件数チェック
				OperationUtil.checkSchemaAndDataColumnCount(this.inputSchema, row, this.readCount, this.logWriter);

				//ロガーデバッグ用データMap
				Map<String, String> inputDataValueMap = new LinkedHashMap<String, String>();

				//入力カラムの複製
				Column[] columns = new Column[row.getColumnCount()];

				Column col;
				Column resultCol;
				String inputValue;
				// The same index j is used for the row and for inputSchema, so a row may not have
				// more columns than the schema.
				for (int j = 0; j < row.getColumnCount(); j++) {
					col = row.getColumn(j);
					resultCol = new Column(col.getType());
					resultCol.setData(col.getData());
					columns[j] = resultCol;

					//データMapのセット
					inputValue = col.getStringValue();
					// LinkedHashMap keeps column order. createUpdateMetadata later reads only the
					// "value" entry of each map.
					inputDataValueMap.put(this.inputSchema[j], inputValue);

					//ロガーデバッグ出力
					this.logWriter.write(LogWriter.KEY_DEBUG_PARAM,
							new String[] { String.valueOf(this.readCount), String.valueOf(j), inputValue });
				}

				//UpdateMetadata作成に必要なDataMapセット
				dataList.add(inputDataValueMap);
			}

			//mid更新データに対し、次の処理で作成したUpdateMetadataをDoUpdateする
			if(0 < dataList.size()) {
				this.outputAsyncResultList(this.createUpdateMetadata(dataList));
			}

			AsyncResult[] results = this.asyncResultList.toArray(new AsyncResult[0]);
			final String tmpStr[] = outputLogFromAsyncResultId(results);

			// When no ids come back, resultAsyncResult stays the empty AsyncResult created at
			// field initialisation, and post reports its unset properties.
			if(0 < tmpStr.length) {
				if(this.isGetResult) {
					//自動結果取得処理を実行する場合
					this.resultAsyncResult = super.getAsyncResults(tmpStr)[0];
				} else {
					//トランザクション内の件数加算
					this.countUp(results);
					// Without watching, the counters come from the immediate doUpdate results, and
					// the first one is kept for post.
					this.resultAsyncResult = results[0];
				}
			}
		} catch (Exception e) {
			// Rethrows unchanged. The finally block closes the row iterator on both success and
			// failure.
			throw e;
		} finally {
			if (rows != null) {
				rows.close();
				rows = null;
			}
		}
	}

	/**
	 * doUpdateを実行し、結果のAsyncResultをリストに追加する
	 * @param updataMetaData 入力Data
	 * @throws Exception 予期せぬエラー
	 */
	private void outputAsyncResultList(UpdateMetadata updataMetaData) throws Exception {
		// Sends the single UpdateMetadata wrapped in a one-element array. Each returned result is
		// checked in order, and a null result throws before any later result is added to
		// asyncResultList.
		AsyncResult[] asyncResults = this.sforce.doUpdate(new UpdateMetadata[]{updataMetaData});
		AsyncResult result;
		for(int i = 0; i < asyncResults.length; i++) {
			result = asyncResults[i];

			//NULLチェック
			if(OperationUtil.isNullOrBlank(result)) {
				throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}

			this.asyncResultList.add(result);
		}
	}

	/**
	 * Writes the read, update, error and in-progress counters and the resultAsyncResult fields
	 * into resultMap. State and status code are stored as strings, or as null when they are
	 * absent.
	 */
	@Override
	protected void post() throws Exception {
		//処理済件数をResultにセット
		this.resultMap.put("read_count", this.readCount);
		this.resultMap.put("update_count", this.succesCount);
		//エラー処理済件数をResultにセット
		this.resultMap.put("error_count", this.errorCount);
		//処理中件数をResultにセット
		this.resultMap.put("inprogress_count", this.inprogressCount);
		//取得した非同期オブジェクトのプロパティをResultにセットする
		this.resultMap.put("result_async_done", this.resultAsyncResult.getDone());
		this.resultMap.put("result_async_id", this.resultAsyncResult.getId());
		this.resultMap.put("result_async_message", this.resultAsyncResult.getMessage());
		if(!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState())){
			this.resultMap.put("result_async_state", this.resultAsyncResult.getState().toString());
		} else {
			this.resultMap.put("result_async_state", null);
		}
		if(!OperationUtil.isNullOrBlank(this.resultAsyncResult.getStatusCode())) {
			this.resultMap.put("result_async_statusCode", this.resultAsyncResult.getStatusCode().toString());
		} else {
			this.resultMap.put("result_async_statusCode", null);
		}

		//結果オブジェクトの結果がエラーの場合ログを出力する。
		if(!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState())
				&& this.resultAsyncResult.getState().equals(AsyncRequestState.Error)) {
			this.logWriter.write(LogWriter.KEY_WARN_API_FAULT_ASYNC_ONE, new String[] {
					this.resultAsyncResult.getId(), this.resultAsyncResult.getState().toString(),
					this.resultAsyncResult.getStatusCode().toString(), this.resultAsyncResult.getMessage() });
		}

		String logLabel = null;
		String judgeWord = null;
		// A one-word verdict is logged only when one counter equals exactly 1, with success
		// checked before error and error before in-progress. For example, success 0 and error 1
		// logs WORD_ERROR. Any other mix, including all zeros when no rows were read, logs the
		// full count line instead.
		if(this.succesCount == 1) {
			judgeWord = MessageConst.WORD_SUCCESS();
		} else if(this.errorCount == 1) {
			judgeWord = MessageConst.WORD_ERROR();
		} else if(this.inprogressCount == 1) {
			judgeWord = MessageConst.WORD_INPROGRESS();
		}
		if(judgeWord != null) {
			logLabel = OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL();
			//結果詳細を件別で出力する場合は、詳細付きで出力する
			this.logWriter.write(LogWriter.KEY_INFO_RESULT_DETAIL_ONE_JUDGE, new String[]{
					logLabel, String.valueOf(this.readCount),judgeWord });
		} else {
			logLabel = OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL();
			this.logWriter.write(LogWriter.KEY_INFO_RESULT_DETAIL_COUNT,
					new String[] { logLabel,
					String.valueOf(this.readCount), String.valueOf(this.succesCount),
					String.valueOf(this.errorCount), String.valueOf(this.inprogressCount) });
		}

		this.logWriter.write(LogWriter.KEY_FINFO_END_OPERATION, new String[] { OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL() }) ;
	}

	/**
	 * 処理済件数インクリメント
	 */
	private void addReadCount() {
		this.readCount++;
	}

	/**
	 * UpdateMatadata作成メソッド
	 * @param inputP 入力データMap
	 * @return updateMetadata
	 * @throws Exception 予期せぬエラー
	 */
	private UpdateMetadata createUpdateMetadata(List<Map<String, String>> inputP)  throws Exception {

		//既存のレコードタイプ情報を取得
		super.getRetrieve();

		// getRetrieve is expected to have filled the inherited record with the existing record
		// type; a blank fullName stops the update.
		String fullName = this.record.getFullName();

		//fullNameがNULLの場合
		if(OperationUtil.isNullOrBlank(fullName)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{"fullName"}));
		}

		//一タイプ一更新だが、取得は複数
		final String updateFullName = this.tableName + "." + fullName;
		RecordType updatetype= new RecordType();
		updatetype.setFullName(updateFullName);

		// Builds one PicklistValue per input row, named by that row's "value" entry. All of them
		// are placed under a single RecordTypePicklistValue for picklistField.
		PicklistValue[] picklistValues = new PicklistValue[inputP.size()];
		Map<String, String> dataMap = null;
		String value = null;
		for(int i = 0; i < inputP.size(); i++) {
			PicklistValue pv = new PicklistValue();
			dataMap = inputP.get(i);
			value = dataMap.get("value");
			pv.setFullName(value);
			picklistValues[i] = pv;
		}
		RecordTypePicklistValue rtpv = new RecordTypePicklistValue();
		rtpv.setPicklist(this.picklistField);
		rtpv.setValues(picklistValues);
		updatetype.setPicklistValues(new RecordTypePicklistValue[]{rtpv});

		//レコードの詳細をカラムの入力有無を考慮し設定
		updatetype.setLabel(this.record.getLabel());
		//active
		if(!OperationUtil.isNullOrBlank(this.record.getActive())) {
			updatetype.setActive((Boolean) CommonUtil.convertBooleanType(this.record.getActive()));
		}
		//description
		if(!OperationUtil.isNullOrBlank(this.record.getDescription())) {
			updatetype.setDescription(this.record.getDescription());
		}
		//businessProcess
		if(!OperationUtil.isNullOrBlank(this.record.getBusinessProcess())) {
			updatetype.setBusinessProcess(this.record.getBusinessProcess());
		}

		//UpdateMetadata作成
		UpdateMetadata umd = new UpdateMetadata();
		// currentName equals the fullName set on the metadata, so the update targets the same
		// record type under its existing name.
		umd.setCurrentName(updateFullName);
		umd.setMetadata(updatetype);

		return umd;
	}
}
