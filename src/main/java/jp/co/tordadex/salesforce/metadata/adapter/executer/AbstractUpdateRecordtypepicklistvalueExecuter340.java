/*
 * Updates the picklist values that one record type allows for one picklist field, through the
 * Salesforce Metadata API. init reads the table name, record type and picklist field from the
 * operation properties into fields shared with the superclass, and rejects blank values; exec
 * depends on these, so init must run first. exec turns every input row into a map keyed by the
 * input schema and, if any rows were read, builds one RecordType and sends one update. To build
 * it, the object's metadata is retrieved asynchronously and polled until done, with optional
 * retries, and the field and record type are looked up in the result. post stores the read count
 * and logs the end.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.AsyncResult;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.PicklistValue;
import com.sforce.soap.metadata.RecordType;
import com.sforce.soap.metadata.RecordTypePicklistValue;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.soap.metadata.RetrieveStatus;
import com.sforce.soap.metadata.SaveResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdateRecordtypepicklistvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean340;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 * <br>【処理内容】  <br>
 * recordtype要素のpicklistvalue要素を更新する. <br>
 *
 */
public abstract class AbstractUpdateRecordtypepicklistvalueExecuter340 extends
		AbstractExecuter340 {

	/** オペレーションプロパティ. */
	private UpdateRecordtypepicklistvalueProperty prop;

	/** recordtypepicklistvalue要素を更新するレコードタイプ名 */
	private String recodeType;

	/** 入力スキーマ. */
	private String[] inputSchema;

	/**
	 * コンストラクタ.
	 * @param config config
	 * @param context context
	 * @param resource resource
	 * @throws Exception 例外
	 */
	public AbstractUpdateRecordtypepicklistvalueExecuter340(
			final OperationConfiguration config,
			final OperationContext context, final Resource resource)
			throws Exception {
		super(config, context, resource);
	}

	/* (非 Javadoc)
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#init()
	 */
	/**
	 * <br>【処理内容】  <br>
	 * 初期化処理を行う. <br>
	 * 初期化処理における内容としては、主に以下の処理を行う. <br>
	 *   1. operationプロパティの取得 <br>
	 *   2. 必須パラメータチェック <br>
	 * @throws Exception 例外
	 */
	@Override
	protected void init() throws Exception {
		// tableName and picklistField are superclass fields, so the superclass and this class's
		// methods read the same values once they are set here.
		this.prop =
				new UpdateRecordtypepicklistvalueProperty(this.config,
						this.context, this.resource);

		// exec stores column i of each row under inputSchema[i], so the schema order must match
		// the column order of the input rows.
		this.inputSchema = OperationConst.COLUMN_PUT_UPDATE_RECORDTYPEPICKLISTVALUE;
		super.tableName = this.prop.getTableName();
		super.picklistField = this.prop.getPicklistField();
		this.recodeType = this.prop.getRecodeType();

		// These log lines are written before initRequiredCheck, so a blank parameter still shows
		// up in the debug log before the exception is thrown.
		this.logWriter.write(
				"finfo.start.compile.operation",
				new String[] { this.tableName,
						OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL() });
		this.logWriter.write("debug.constraint",
				new String[] { OperationConst.LAB_TABLE(), this.tableName });
		this.logWriter.write(
				"debug.constraint",
				new String[] { OperationConst.LAB_RECODE_TYPE(),
						this.recodeType });
		this.logWriter.write(
				"debug.constraint",
				new String[] { OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD(),
						super.picklistField });

		// 必須パラメータチェック
		this.initRequiredCheck();

		// Each schema entry is logged as "(index:name)"; an entry named X at index 0 logs as
		// "(0:X)".
		for (int i = 0; i < this.inputSchema.length; i++) {
			String strSc = "(" + i + ":" + this.inputSchema[i] + ")";
			this.logWriter.write("debug.constraint",
					new String[] { OperationConst.LAB_SCHEMA(), strSc });
		}
	}

	/**
	 * <br>【処理内容】 <br>
	 * 必須チェック処理を行う <br>
	 * 本メソッドでは以下の項目について、必須チェックを行う <br>
	 *  ・表名 <br>
	 *  ・レコードタイプ名 <br>
	 *  ・リスト項目名 <br>
	 * <br>
	 * @throws Exception 例外
	 */
	@Override
	protected void initRequiredCheck() throws Exception {
		/** Object名. */
		if (OperationUtil340.isNullOrBlank(this.tableName)) {
			// Checks run in the order table, record type, picklist field, and the first blank one
			// throws, so each run reports only one missing parameter.
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { OperationConst.LAB_TABLE() }));
		}

		/** レコードタイプ名 */
		if (OperationUtil340.isNullOrBlank(this.recodeType)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { OperationConst.LAB_RECODE_TYPE() }));
		}

		/** recordtypepicklistvalue要素を保持するカラムのリスト項目名 */
		if (OperationUtil340.isNullOrBlank(super.picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD() }));
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#exec()
	 */
	/**
	 * <br>【処理内容】  <br>
	 * メインメソッド. <br>
	 * 本メソッドでは、以下の処理を行う。 <br>
	 * 1. inputTableを取得する。<br>
	 * 2. 取得したinputTableの行数分ループ処理を行い、各行の値を取得する。 <br>
	 * 3. 取得した値でmetadata要素を作成・更新する。 <br>
	 * @throws Exception 例外
	 */
	@Override
	protected void exec() throws Exception {
		//入力データ取得
		Object mainData = this.inputData.get("main_data");
		Map<String, String> dataMap = null;
		TableRowIterator rowIter = null;
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		try {
			// The iterator is opened inside the try so that the finally block closes it even when
			// a row fails partway through.
			rowIter = DataParserFactory.newTableRowIterator(mainData);
			while (rowIter.hasNext()) {
				// readCount is incremented before the row is checked, so the count passed to the
				// check and to the debug logs is the 1-based number of the current row.
				this.addReadCount();
				Row r = rowIter.next();
				OperationUtil340.checkSchemaAndDataColumnCount(this.inputSchema,
						r, this.readCount, this.logWriter);

				dataMap = new LinkedHashMap<String, String>();
				Column[] copiedCol = new Column[r.getColumnCount()];
				for (int i = 0; i < r.getColumnCount(); i++) {
					Column col = r.getColumn(i);

					Column cpCol = new Column(col.getType());
					cpCol.setData(col.getData());
					copiedCol[i] = cpCol;

					String dataStr = col.getStringValue();
					// A LinkedHashMap keeps the schema order; of these entries only the one under
					// "value" is later read by createUpdateMetadata.
					dataMap.put(this.inputSchema[i], dataStr);

					this.logWriter.write(
							"debug.param",
							new String[] { String.valueOf(this.readCount),
									String.valueOf(i), dataStr });
				}
				// Rows are collected rather than sent one by one, so all input rows become a
				// single metadata update.
				mapList.add(dataMap);
				dataMap = null;
			}
			SaveResult saveResult = null;
			// With no input rows, no retrieve and no update are made, exec returns without error,
			// and readCount stays at zero.
			if(mapList != null && 0 < mapList.size()){
				Metadata updateMetadata = this.createUpdateMetadata(mapList);
				SaveResult[] saveResults = doUpdateMetadata(updateMetadata);
	
				// 更新処理結果エラーチェック
				saveResult = saveResults[0];
				com.sforce.soap.metadata.Error[] errors = saveResult.getErrors();
				if (errors.length > 0) {
					throw new SalesforceAdapterIllegalArgumentException(
						this.logWriter.getMessage(
							"error.api.fault",
							new String[] { errors[0].getStatusCode().toString(),
								errors[0].getMessage() }));
				}
			}
		} catch (Exception e) {
			// The exception is rethrown unchanged; catching it only lets the finally block close
			// the iterator on every path.
			throw e;
		} finally {
			if (rowIter != null) {
				rowIter.close();
			}
		}
	}

	/**
	 * <br>【処理内容】  <br>
	 * metadata要素を更新する. <br>
	 * @param updatedColumnData updatedColumnData
	 * @return 更新結果
	 * @throws Exception 例外
	 */
	private SaveResult[] doUpdateMetadata(final Metadata updatedColumnData)
			throws Exception {

		// The single record type is wrapped in a one-element array, and the result is cast to
		// SaveResult[].
		SaveResult[] saveResults =
				(SaveResult[]) this.sforce
						.doUpdateMetadata(new Metadata[] { updatedColumnData });
		return saveResults;
	}

	/* (非 Javadoc)
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#post()
	 */
	/**
	 * <br>【処理内容】  <br>
	 * 終了処理を行う. <br>
	 * @throws Exception 例外
	 *
	 */
	@Override
	protected void post() throws Exception {
		// Each row yields one picklist value, so read_count equals the number of values sent; the
		// success word is logged because reaching post means exec did not throw.
		this.resultMap.put("read_count", this.readCount);
		this.logWriter.write(
				"info.result.detail.one.judge",
				new String[] {
						OperationConst
								.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL(),
						String.valueOf(this.readCount),
						MessageConst.WORD_SUCCESS() });

		this.logWriter.write(
				"finfo.end.operation",
				new String[] { OperationConst
						.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL() });
	}

	/**
	 * <br>【処理内容】  <br>
	 * 処理概要： metadata更新処理の <br>
	 *          引数になるmetadata要素を作成する <br>
	 * @param operationFld operationFld
	 * @return metadata
	 * @throws Exception 例外
	 */
	private Metadata createUpdateMetadata(
			final List<Map<String, String>> operationFld) throws Exception {
		// 更新するrecordtypeBeanの取得
		RecordTypeBean340 rtBean = getRetrieveForRecordTypeBean();

		// The retrieved record type must have a fullName; the update name is built by prefixing
		// the table name, so table Account and record type Retail give "Account.Retail".
		String fullNameStr = rtBean.getFullName();
		if (OperationUtil340.isNullOrBlank(fullNameStr)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { "fullName" }));
		}
		StringBuilder sbFullName = new StringBuilder();
		sbFullName.append(super.tableName).append(".")
				.append(fullNameStr);

		//更新するrrecordTypePicklistValue要素を登録する
		RecordType recordType = new RecordType();
		recordType.setFullName(sbFullName.toString());

		Map<String, String> fldMap = null;
		// One PicklistValue per row, in row order, with only fullName set from the row's "value"
		// entry; a row without that key gives a null fullName.
		PicklistValue[] picklistValueArr = new PicklistValue[operationFld.size()];
		PicklistValue picklistValue = null;
		for (int j = 0; j < operationFld.size(); j++) {
			picklistValue = new PicklistValue();

			fldMap = operationFld.get(j);
			/** fullName */
			String strValue = fldMap.get("value");
			picklistValue.setFullName(strValue);
			picklistValueArr[j] = picklistValue;
		}

		//更新内容のpicklist要素をセットする
		RecordTypePicklistValue rtPicklistValue = null;
		rtPicklistValue = new RecordTypePicklistValue();
		// The record type gets a single RecordTypePicklistValue for the configured field, holding
		// exactly the input values.
		rtPicklistValue.setPicklist(super.picklistField);
		rtPicklistValue.setValues(picklistValueArr);

		recordType.setPicklistValues(new RecordTypePicklistValue[] { rtPicklistValue });
		// The label is always copied from the retrieved record type; active, description and
		// business process are set only when non-blank, so blank retrieved values stay unset.
		// Active is converted from its string form and cast to Boolean.
		recordType.setLabel(rtBean.getLabel());

		if (!OperationUtil340.isNullOrBlank(rtBean.getActive())) {
			recordType.setActive((Boolean) CommonUtil.convertBooleanType(rtBean.getActive()));
		}

		if (!OperationUtil340.isNullOrBlank(rtBean.getDescription())) {
			recordType.setDescription(rtBean.getDescription());
		}

		if (!OperationUtil340.isNullOrBlank(rtBean.getBusinessProcess())) {
			recordType.setBusinessProcess(rtBean.getBusinessProcess());
		}

		return recordType;
	}

	/**
	 * <br>【処理内容】  <br>
	 * 更新対象Objectのmetadata要素を取得するためのbeanを取得する. <br>
	 * @return rtBean RecordTypeBean340
	 * @throws Exception 例外
	 */
	private RecordTypeBean340 getRetrieveForRecordTypeBean() throws Exception {
		// 1. metadata APIをコール
		AsyncResult asyncResult =
				(AsyncResult) this.sforce.doRetrieve(new String[] { tableName });
		// The retrieve covers only tableName; its id may be replaced if the wait below starts a
		// new retrieve.
		String asyncResultId = asyncResult.getId();

		// 1-1. 非同期処理の終了を待機する
		asyncResultId = this.getAsyncResultIsRetrieve(asyncResultId);

		// 2. 同期処理を行う
		RetrieveResult retrieveResult =
				(RetrieveResult) this.sforce.doCheckRetrieveStatus(
						asyncResultId, true);

		Map<String, ObjectBean340> objectBeanMap =
				OperationUtil340
						.getObjectBeanFromRetrieveResult(retrieveResult);
		// The object is found by exact map key, while the field and record type below are matched
		// without regard to case.
		ObjectBean340 objectBean = objectBeanMap.get(tableName);
		if (objectBean == null) {
			throw new SalesforceAdapterIllegalArgumentException(
					this.logWriter.getMessage("error.does.not.exsit",
							new String[] { tableName }));
		}

		//入力値チェック（指定されたリストが存在するかのチェック）
		List<FieldBean340> fields = objectBean.getFields();
		//フィールドの存在チェック
		boolean fieldExists = false;
		for (FieldBean340 field : fields) {
			// The configured picklist field is matched against each field's fullName; no match
			// means the field is missing from the object and the operation stops.
			if (super.picklistField.equalsIgnoreCase(field.getFullName())) {
				fieldExists = true;
				break;
			}
		}
		if (!fieldExists) {
			throw new SalesforceAdapterIllegalArgumentException(
					this.logWriter
							.getMessage(
									"error.does.not.exsit.to",
									new String[] { tableName, super.picklistField }));
		}

		//レコードタイプの存在チェック
		RecordTypeBean340 resultRecordTypeBean = null;
		List<RecordTypeBean340> rTypeBeanArr = objectBean.getRecordTypes();
		for (RecordTypeBean340 rtBean : rTypeBeanArr) {
			// Record types are matched by label, not by fullName, ignoring case; if two labels
			// match, the first one in the list wins.
			if (this.recodeType.equalsIgnoreCase(rtBean.getLabel())) {
				resultRecordTypeBean = rtBean;
				break;
			}
		}
		if (resultRecordTypeBean == null) {
			throw new SalesforceAdapterIllegalArgumentException(
					this.logWriter
							.getMessage(
									"error.does.not.exsit.to",
									new String[] { tableName, this.recodeType }));
		}

		return resultRecordTypeBean;
	}

	/**
	 * <br>【処理内容】  <br>
	 * 指定されたasyncResultIDから非同期処理の終了を待機し、同期処理に切り替える. <br>
	 * @param asyncResultId 非同期処理ID
	 * @return 終了した非同期処理のID
	 * @throws Exception 例外
	 */
	private String getAsyncResultIsRetrieve(final String asyncResultId)
			throws Exception {

		String retrieveAsyncResultId = asyncResultId;
		String watchStatus = null;
		String retrieve_wait_for_start_watch =
				(String) ResourceAccessUtil
						.getRetrieve_wait_for_start_watch(this.resource);
		String retrieve_watch_interval =
				(String) ResourceAccessUtil
						.getRetrieve_watch_interval(this.resource);
		// The limits are parsed from resource strings, so a non-numeric value throws
		// NumberFormatException before any waiting starts.
		long retrieve_watch_limit =
				Integer.valueOf(
						(String) ResourceAccessUtil
								.getRetrieve_watch_limit(this.resource))
						.intValue();
		long retrieve_retry_limit =
				Integer.valueOf(
						(String) ResourceAccessUtil
								.getRetrieve_retry_lmit(this.resource))
						.intValue();
		RetrieveResult checkRetrieveStatus = null;
		boolean done = false;

		// 監視開始までの待機時間(ミリ秒)
		long wait_for_start_millisec =
				Integer.parseInt(retrieve_wait_for_start_watch) * 1000;
		// 監視間隔時間(ミリ秒)
		long watch_interval_millisec =
				Integer.parseInt(retrieve_watch_interval) * 1000;
		// 待機回数
		int current_watch_loop_count = 1;
		int current_retry_count = 0;

		String strErrorCode = null;
		this.logWriter.write("finfo.get.start",
				new String[] { MessageConst.WORD_FIELD() });
		this.logWriter.write("finfo.wait.for.start.watch",
				new String[] { retrieve_wait_for_start_watch });
		this.logWriter.write("finfo.watch.state",
				new String[] { retrieve_watch_interval });
		this.logWriter.write("finfo.watch.count.limit",
				new String[] { String.valueOf(retrieve_watch_limit) });
		this.logWriter.write("finfo.retry.count.limit",
				new String[] { String.valueOf(retrieve_retry_limit) });

		// 監視開始まで待機する
		try {
			// An interrupt during any sleep here is swallowed, so the wait simply ends early and
			// polling goes on.
			Thread.sleep(wait_for_start_millisec);
		} catch (InterruptedException e) {
			/* 処理なし */
		}
		this.logWriter.write("info.watch.state.count.one",
				new String[] { MessageConst.WORD_FIELD_INFORMATION(),
						String.valueOf(current_watch_loop_count) });

		// metadata処理が終了するまで待機
		while (!done) {
			checkRetrieveStatus =
					(RetrieveResult) this.sforce.doCheckRetrieveStatus(
							retrieveAsyncResultId, false);
			done = checkRetrieveStatus.isDone();
			if (done) {
				break;
			}

			// Example with watch limit 3 and retry limit 1: checks at counts 1 and 2 are not done,
			// so it sleeps and counts up; at count 3 the retry count 0 differs from 1, so a new
			// retrieve starts and is checked; if still not done, the count becomes 1 after the
			// sleep, and the next time it reaches 3 the retry limit is hit and an exception is
			// thrown. With a retry limit of 0 or less, reaching the watch limit throws at once.
			if (0 < retrieve_retry_limit) {
				if (retrieve_watch_limit == current_watch_loop_count) {
					// リトライ回数上限に達したらエラー
					if (current_retry_count == retrieve_retry_limit) {
						throw new Exception(
								CommonUtil
										.getCreateMessage(
												MessageConst
														.MSG_INVALID_CONNECTION_FAULT_RETRY(),
												new String[] { String
														.valueOf(current_retry_count)}));
					}
					// The count resets to 0, not 1, because the increment at the end of the loop
					// counts the check made just after the new retrieve as watch 1.
					current_watch_loop_count = 0;
					current_retry_count++;
					this.logWriter.write("warn.retrive.retry.count",
							new String[] { String.valueOf(current_retry_count) });
					// ログイン処理は行わない。retrieveのみ再実行する。
					AsyncResult asyncResult =
							(AsyncResult) this.sforce.doRetrieve(new String[] { tableName });
					retrieveAsyncResultId = asyncResult.getId();
					try {
						Thread.sleep(wait_for_start_millisec);
					} catch (InterruptedException e) {
						/* 処理なし */
					}
					checkRetrieveStatus =
							(RetrieveResult) this.sforce.doCheckRetrieveStatus(
									retrieveAsyncResultId, false);
					done = checkRetrieveStatus.isDone();
					if (done) {
						break;
					}
				}
			} else {
				// リトライしない場合
				if (retrieve_watch_limit == current_watch_loop_count) {
					throw new Exception(
							CommonUtil
									.getCreateMessage(
											MessageConst
													.MSG_INVALID_CONNECTION_FAULT_WATCH(),
											new String[] { String
													.valueOf(current_watch_loop_count) }));

				}
			}

			// 監視間隔分待機
			try {
				Thread.sleep(watch_interval_millisec);
			} catch (InterruptedException e) {
				/* 処理なし */
			}
			// checkRetrieveStatus
			watchStatus = checkRetrieveStatus.getStatus().name();
			current_watch_loop_count++;

			this.logWriter.write(
					"info.watch.state.count",
					new String[] { MessageConst.WORD_FIELD_INFORMATION(),
							String.valueOf(current_watch_loop_count),
							watchStatus });
		}

		// 処理が成功していない場合は例外を投げる
		if (checkRetrieveStatus.getStatus() != RetrieveStatus.Succeeded) {
			throw new SalesforceAdapterIllegalStateException(
					checkRetrieveStatus.getStatus() + " msg: "
							+ checkRetrieveStatus.getErrorMessage());
		}

		// 切り替わった非同期処理IDを返す
		return retrieveAsyncResultId;
	}
}
