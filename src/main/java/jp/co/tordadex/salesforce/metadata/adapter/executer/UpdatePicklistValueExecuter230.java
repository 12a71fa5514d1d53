/*
 * Updates values of one Salesforce picklist field through the v23.0 Metadata API, one input row
 * per picklist value, and builds a result table that pairs each input row with its outcome. init
 * must run before exec because it fixes the input and output schemas and creates the builder that
 * exec fills and post reads. exec checks each row and turns the valid ones into UpdateMetadata
 * requests, which it sends in batches through doUpdate, collecting the returned AsyncResults in
 * order. When isGetResult is set, the ids are polled with doCheckStatus in groups of ten until
 * every result reports done. The input table is then read a second time so that each row gets
 * either its AsyncResult or its validation error. Rows that fail validation are never sent; their
 * messages and status codes are kept in two maps keyed by the 1-based row number.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v230.AsyncRequestState;
import com.sforce.soap.metadata.v230.AsyncResult;
import com.sforce.soap.metadata.v230.ForecastCategories;
import com.sforce.soap.metadata.v230.PicklistValue;
import com.sforce.soap.metadata.v230.UpdateMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

/**
 * <p>
 * putUpdate_picklistvalue のMCEXECUTER定義
 * </p>
 *
 */
public class UpdatePicklistValueExecuter230 extends AbstractExecuter {
	
	/** AsyncResultを保持 */
	private List<com.sforce.soap.metadata.v230.AsyncResult> asyncResultList = new ArrayList<com.sforce.soap.metadata.v230.AsyncResult>();

	/**
	 * <p>
	 * オペレーション情報
	 * </p>
	 *
	 */
	private BaseOperationProperty property;

	/**
	 * <p>
	 * inputテーブルのスキーマ
	 * </p>
	 *
	 */
	private String inputSchema[];

	/**
	 * <p>
	 * outputテーブルのスキーマ
	 * </p>
	 *
	 */
	private String outputSchema[];
	
	/**
	 * <p>
	 * 引数の個数をカウントするために用いる
	 * </p>
	 *
	 */
	private int readCount = 0;

	/**
	 * <p>
	 * resultテーブルを構築するTableDataBuilderオブジェクト
	 * </p>
	 *
	 */
	private TableDataBuilder builder = null;
	
	/**
	 * <p>
	 * 非同期実行の結果を表す変数
	 * </p>
	 *
	 */
	private int asyncResultRow = 0;
	
	/**
	 * <p>
	 * 行番号ごとのエラーメッセージ
	 * </p>
	 *
	 */
	private Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();
	
	/**
	 * <p>
	 * エラーの場合のステータスコード
	 * </p>
	 */
	private Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();
	

	/**
	 * 初期化処理実施
	 *
	 * @param config
	 *     Configuration設定
	 * @param context
	 *     ダイアログの設定
	 * @param resource
	 *     接続情報
	 */
	public UpdatePicklistValueExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		// The manager returned for the resource is cast to SforceManager230, so a resource that
		// holds a manager of another API version fails here with a ClassCastException.
		super(config, context, resource);
		//resourceからsforceManagerを取得
		sforce = (SforceManager230) ResourceAccessUtil.getSforceManager(resource);
	}

	/**
	 * <p>
	 * 初期化処理を行います.
	 * </p>
	 *
	 */
	protected void init() throws Exception {
		// オペレーション情報オブジェクトの作成
		property = new BaseOperationProperty(config,context,resource);
		// inputテーブルのスキーマを取得
		inputSchema = OperationConst.COLUMN_PUT_UPDATE_PICKLISTVALUE;
		// outputテーブルのスキーマを取得
		outputSchema = OperationConst.COLUMN_ASYNC_RESULT;
		// tableName 取得
		super.tableName = property.getTableName();
		// Combined with tableName, this gives the prefix "table.field" that createUpdateMetadata
		// puts before both the new and the current picklist value name.
		super.picklistField = property.getPicklistField();
		logWriter.write("finfo.start.compile.operation", new String[]{
				tableName ,OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL()});
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_TABLE(), tableName });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_PICKLIST_FIELD(), picklistField });
		// isGetResultの取得
		super.isGetResult = property.isGetResult();
		// Both values are kept as strings and parsed as whole seconds only when polling starts, so
		// a non-numeric value fails in getAsyncResult230 with a NumberFormatException, not here.
		super.waitForStartWatch = property.getWaitForStartWatch();
		super.watchInterval = property.getWatchInterval();
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_IS_GET_RESULT(), String.valueOf(isGetResult) });
		// The two watch timings only matter when results are polled, so they are logged only then.
		if(isGetResult) {
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_WAIT_FOR_START_WATCH(), waitForStartWatch });
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_WATCH_INTERVAL(), watchInterval });	
		}
		// 同期・非同期問わずRequierdがつけられているErrorをスロー
		super.initRequiredCheck();
		// Logs each input column as "(index:name)"; the index is the position that exec uses to
		// name the values of each row.
		for (int i = 0; i < inputSchema.length; i++) {
			String str = "("+ i + ":" + inputSchema[i] + ")";
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_SCHEMA(), str });
		}
		// resultテーブルを構築するobjectを生成する
		this.initCreateBuilder();
	}

	/**
	 * <p>
	 * ResultTableを構築するためのインスタンスを生成する
	 * </p>
	 *
	 *
	 *
	 * @throws Exception
	 */
	private void initCreateBuilder() throws Exception {
		// 全体のテーブルの長さを取得(INPUTとRESULTデータのテーブルもつ)
		int[] colTypes = new int[inputSchema.length + outputSchema.length];

		// The layout is every input column followed by six result columns. These six slots must
		// stay in the same order as the six values putOutputData230 writes after the copied input
		// columns: row number, done flag, id, message, state name and status code name.
		// outputSchema needs at least six entries or the assignments below go out of bounds.
		for (int i = 0; i < inputSchema.length; i++) {
			// inputテーブルのタイプを設定する
			colTypes[i] = 9;
		}
		// resultテーブルの各列の項目のタイプを設定する
		colTypes[inputSchema.length + 0] = 2;
		colTypes[inputSchema.length + 1] = 7;
		colTypes[inputSchema.length + 2] = 9;
		colTypes[inputSchema.length + 3] = 9;
		colTypes[inputSchema.length + 4] = 9;
		colTypes[inputSchema.length + 5] = 9;

		// TableDataBuilderを構築する
		builder = DataBuilderFactory.newTableDataBuilder(colTypes, property
				.isLargeData());
	}

	/**
	 * <p>
	 * 後処理
	 * </p>
	 *
	 */
	protected void post() throws Exception {
		//DataOutputを処理(Resultテーブルの出力)
		resultMap.put("RESULT", builder.getResult());
		// read_count includes rows that failed validation. error_count holds both the server
		// results in the Error state and the rows rejected locally, which putOutputData230 counts.
		resultMap.put("read_count", readCount);
		resultMap.put("update_count", succesCount);
		resultMap.put("error_count", errorCount);
		resultMap.put("inprogress_count", inprogressCount);
		logWriter.write("info.result.detail.count", new String[]{
				OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL(),
				String.valueOf(readCount),
				String.valueOf(succesCount),
				String.valueOf(errorCount),
				String.valueOf(inprogressCount)
		});
		logWriter.write("finfo.end.operation", new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL()});
	}

	/**
	 * <p>
	 * 読み込み件数を加算する
	 * </p>
	 */
	private void addReadCount() {
		// During exec, readCount is also the 1-based number of the row being processed, so
		// createUpdateMetadata uses it as the key for the error maps.
		this.readCount++;
	}

	/**
	 * <p>
	 * オペレーション処理の実行
	 * </p>
	 *
	 */
	protected void exec() throws Exception {
		// テーブルデータを取得
		Object inputTable = inputData.get("main_data");

		TableRowIterator iterator = null;

		// Holds the valid requests not yet sent; counter tracks its size and resets each time a
		// batch is sent.
		List<UpdateMetadata> metaData = new ArrayList<UpdateMetadata>();

		com.sforce.soap.metadata.v230.UpdateMetadata ud = null;

		// 結果テーブルの構築を開始する
		builder.startConstruction();

		try {
			iterator = DataParserFactory.newTableRowIterator(inputTable);
			int counter = 0;
			Row row = null;
			while (iterator.hasNext()) {
				// The count is raised before the row is checked, so that row 1 is stored under key
				// 1 and the keys match the rows counter of outputResult230.
				this.addReadCount();
				// 項目を格納するmap
				Map<String, Object> inputMap = new LinkedHashMap<String, Object>();
				// 行データ
				row = iterator.next();
				// スキーマとデータの列の数をチェック
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row,
						this.readCount, logWriter);
				Column[] columnArrays = new Column[row.getColumnCount()];

				// The value at column position col is stored under inputSchema[col], so input
				// columns must appear in schema order for the field lookups in
				// createUpdateMetadata to find them.
				for (int col = 0; col < row.getColumnCount(); col++) {
					Column column = null;
					column = row.getColumn(col);
					Column copyColumn = new Column(column.getType());
					copyColumn.setData(column.getData());
					columnArrays[col] = copyColumn;
					String data = column.getStringValue();
					inputMap.put(inputSchema[col], data);
					logWriter.write("debug.param", new String[] {
							String.valueOf(this.readCount), String.valueOf(col), data});
				}
				UpdateMetadata updata = null;
				// A null return means the row failed validation and its error is already recorded;
				// that row is not sent and not counted toward the batch.
				com.sforce.soap.metadata.v230.UpdateMetadata um230 = this.createUpdateMetadata(inputMap);
				// nullではなかったら
				if (null != um230) {
					// Listにいれる
					metaData.add(um230);
					// 行数を加算
					counter++;
				}

				// 10件たまった場合
				if (metadataLimit == counter) {
					// A full batch is sent as soon as it reaches metadataLimit. With a limit of 10
					// and 23 valid rows, batches of 10 and 10 go here and the last 3 are sent
					// after the loop.
					this.outputAsyncResultList(metaData);
					// listリセット
					metaData = new ArrayList<UpdateMetadata>();

					counter = 0;
				}
			}
			// サーバーに投げられてないAsyncResultがある場合
			if (0 < metaData.size()) {
				this.outputAsyncResultList(metaData);
			}
			// Because batches are sent in row order and each result is appended, position i of
			// this array belongs to the i-th valid row.
			com.sforce.soap.metadata.v230.AsyncResult[]  resultArray230 = asyncResultList.toArray(new com.sforce.soap.metadata.v230.AsyncResult[0]);
			// IsGetResultがtrueの場合
			if (isGetResult && asyncResultList.size() > 0) {
				// Polling happens only when asked for and when at least one request was sent.
				// Otherwise the results from doUpdate are counted and written as they are; with no
				// valid rows that array is empty and only validation errors are written.
				String[] asyncId230 = this.outputLogFromAsyncResultId230(resultArray230);
				// AsyncResultIdをサーバーに投げてResultを取得
				com.sforce.soap.metadata.v230.AsyncResult[] returnResult230 = this.getAsyncResults230(asyncId230);
				// 取得したResultをResultTableに格納する
				this.outputResult230(inputTable, returnResult230);
			} else {
				// 非同期の終了してない場合
				this.countUp230(resultArray230);
				// 取得したResultをResultTableに格納する
				this.outputResult230(inputTable, resultArray230);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (iterator != null) {
				iterator.close();
			}
		}
		// This is reached only when no exception was thrown; on failure the iterator is still
		// closed in finally and the exception goes to the caller.
		builder.endConstruction();
	}

	/**
	 * <p>
	 * ログにAsyncResultのIDを出力する
	 * </p>
	 *
	 * @param resultArray230
	 *            {@link AsyncResult}
	 *
	 * @return IdをString型の配列にして返す
	 *
	 * @throws Exception
	 */
	private String[] outputLogFromAsyncResultId230(
			com.sforce.soap.metadata.v230.AsyncResult[] resultArray230)
			throws Exception {
		// Ids keep the order of the results, so polling returns them in valid-row order; the log
		// numbers them from 1.
		String[] asyncId230 = new String[resultArray230.length];
		for (int i = 0; i < resultArray230.length; i++) {
			com.sforce.soap.metadata.v230.AsyncResult asyncResult = null;
			String str = resultArray230[i].getId();
			asyncId230[i] = str;
			int l = 1 + i;
			logWriter.write("debug.result.detail.async.id",
					new String[] { String.valueOf(l), str });
		}
		return asyncId230;
	}

	/**
	 * <p>
	 * 非同期実行するために、asyncResultを配列にまとめてる
	 * </p>
	 *
	 */
	private void outputAsyncResultList(List<UpdateMetadata> metaData)
            throws Exception {
		// The whole batch goes in one doUpdate call. A null or blank entry in the reply aborts the
		// operation with an exception, and no result of that batch is kept.
		UpdateMetadata[] um230 = metaData.toArray(new UpdateMetadata[0]);
		com.sforce.soap.metadata.v230.AsyncResult[] result230 = (com.sforce.soap.metadata.v230.AsyncResult[]) sforce.doUpdate(um230);
		for (int i = 0; i < result230.length; i++) {
			if (OperationUtil.isNullOrBlank(result230[i])) {
				throw new SalesforceAdapterIllegalArgumentException(
						MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}
			this.asyncResultList.add(result230[i]);
		}
	}

	/**
	 * <p>
	 * 非同期終了した場合のメソッド
	 * </p>
	 *
	 * @param arrayId230
	 *            AsyncResultのID配列
	 *
	 * @throws Exception
	 */
	private com.sforce.soap.metadata.v230.AsyncResult[] getAsyncResults230(
			String[] arrayId230) throws Exception {
		logWriter.write("finfo.get.start", new String[] {
				MessageConst.WORD_RESULT() });
		logWriter.write("finfo.wait.for.start.watch",
				new String[] { this.waitForStartWatch });
		logWriter.write("finfo.watch.state",
				new String[] { this.watchInterval });

		// The list is replaced so that, from here on, it holds only the polled final states in id
		// order; that is what this method returns.
		this.asyncResultList = new ArrayList<com.sforce.soap.metadata.v230.AsyncResult>();

		try {
			// Ids are polled in groups of ten: every time idList reaches a multiple of ten, that
			// group is polled and cleared, and any rest is polled after the loop. For 23 ids the
			// groups are 10, 10 and 3. This relies on idList being empty when the method starts.
			for (String id : arrayId230) {
				this.idList.add(id);
				if ((0 < this.idList.size()) && (this.idList.size() % 10 == 0)) {

					this.getAsyncResult230();
				}
			}
			if (0 < this.idList.size()) {
				this.getAsyncResult230();
			}
		} catch (Exception e) {
			// Any failure while polling is wrapped in a new Exception that keeps the original as
			// its cause.
			throw new Exception(e);
		}
		return this.asyncResultList
				.toArray(new com.sforce.soap.metadata.v230.AsyncResult[0]);
	}

	/**
	 * <p>
	 * {@link SforceManager230#doCheckStatus} を呼び出しSalesForceからAsyncResultの状態を取得し、 非同期実行結果を取得するためのメソッド.
	 * </p>
	 *
	 * @throws Exception
	 */
	private void getAsyncResult230() throws Exception {
		com.sforce.soap.metadata.v230.AsyncResult[] currentResult230 = null;
		com.sforce.soap.metadata.v230.AsyncResult polledResult230 = null;
		com.sforce.soap.metadata.v230.AsyncResult result = null;
		// Takes a snapshot of the current group, so the same ids are sent on every poll until the
		// group is done.
		String[] id230 = this.idList.toArray(new String[0]);

		boolean done = false;
		AsyncRequestState state = null;

		int nowIdSize = id230.length;
		// 第一回目のcheckStatusまでの時間
		long waitTimeMilliSecond = Integer.parseInt(this.waitForStartWatch) * 1000;
		// 時間をスリープ
		int count = 1;
		try {
			Thread.sleep(waitTimeMilliSecond);
		} catch (InterruptedException e) {
		}
		// next n times～
		logWriter.write("info.watch.state.count.result_one",
				new String[] {
						String.valueOf(this.startResultCount),
						String.valueOf(this.startResultCount + nowIdSize - 1),
						String.valueOf(count) });

		// 次回のcheckStatusまでの時間
		long pollWaitMilliSecond = Integer.parseInt(this.watchInterval) * 1000;

		// Each poll checks the results in order and stops at the first one not yet done. The loop
		// ends only when every result of one poll reports done, and the group is then handled as a
		// whole.
		while (!done) {
			currentResult230 = (com.sforce.soap.metadata.v230.AsyncResult[]) sforce.doCheckStatus(id230);
			for (com.sforce.soap.metadata.v230.AsyncResult a : currentResult230) {
				polledResult230 = a;
				done = polledResult230.isDone();
				if (false == done) {
					break;
				}
			}
			if (!done) {

				try {
					Thread.sleep(pollWaitMilliSecond);
				} catch (InterruptedException e) {
				}
				// Only the state of the first result that is not done is logged, together with the
				// poll count. The range shown is startResultCount through startResultCount plus
				// group size minus one, for example 11 to 20 for the second group of ten.
				String str = polledResult230.getState().name();
				count++;
				logWriter.write("info.watch.state.count.result",
						new String[] {
								String.valueOf(this.startResultCount),
								String.valueOf(this.startResultCount + nowIdSize - 1),
								String.valueOf(count), str });
			}
		}
		// Moves the start of the logged range forward so that the next group continues the
		// numbering.
		this.startResultCount += nowIdSize;
		// Only the results of the final poll, where all are done, are kept and counted.
		for (com.sforce.soap.metadata.v230.AsyncResult as : currentResult230) {
			this.asyncResultList.add(as);
		}
		this.countUp230(currentResult230);
		this.idList.clear();
	}

	/**
	 * <p>
	 * 非同期実行の結果からusccessCountとerrorCountをカウントアップするメソッド
	 * </p>
	 *
	 * @param currentResult230
	 *            {@link AsyncRequestState}
	 *
	 */
	private void countUp230(
			com.sforce.soap.metadata.v230.AsyncResult[] currentResult230) {
		// Completed counts as a success and Error as an error. Any other state, including null,
		// counts as in progress; without polling, this is how requests not yet finished are
		// counted.
		AsyncRequestState state230 = null;
		for (com.sforce.soap.metadata.v230.AsyncResult result : currentResult230) {
			state230 = result.getState();
			if (AsyncRequestState.Completed.equals(state230)) {
				this.addSuccesCount();
			} else if (AsyncRequestState.Error.equals(state230)) {
				this.addErrorCount();
			} else {
				this.addInprogressCount();
			}
		}
	}
	
	/**
	 * 非同期実行の結果を表現するメソッド.
	 *
	 *
	 * @param returnResult230
	 *            非同期実行の結果 {@link AsyncResult}
	 *
	 *
	 */
	private void outputResult230(Object inputTable,
			com.sforce.soap.metadata.v230.AsyncResult[] returnResult230)
			throws Exception {
		// The input table is read again from the start, and rows gives the same 1-based numbers
		// that readCount gave during exec. asyncResultRow moves forward only for rows without a
		// validation error, so the results match valid rows in order. If rows 1 and 3 are valid
		// and row 2 failed, row 1 gets result 0, row 2 gets its error, and row 3 gets result 1.
		TableRowIterator iterator = null;
		// 行数を取得
		int rows = 0;
		try {
			// 入力テーブルを再度読み込む
			iterator = DataParserFactory.newTableRowIterator(inputTable);
			while (iterator.hasNext()) {
				// row数を加算
				rows++;
				// 行データ
				Row row = iterator.next();
				com.sforce.soap.metadata.v230.AsyncResult obj = null;
				if (!errorMessageMap.containsKey(rows)) {
					obj = returnResult230[asyncResultRow];
					// A server-side Error is only logged here; the row is still written with the
					// values of its result.
					if (obj.getState().equals(AsyncRequestState.Error)) {
						logWriter.write(
								"warn.api.fault.async",
								new String[] { String.valueOf(rows),
										obj.getId(), obj.getState().toString(),
										obj.getStatusCode().toString(), obj.getMessage() });
					}
				} else {
					// validationエラーの場合
					obj = null;
					logWriter
							.write("warn.fault.msg",
									new String[] { String.valueOf(rows),
											errorMessageMap.get(rows) });
				}
				// obj is null only for rows that failed validation; putOutputData230 then writes
				// the stored error columns.
				this.putOutputData230(row, rows, obj);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (iterator != null) {
				iterator.close();
			}
		}
	}
	
	/**
	 * <p>
	 * 引数のMapからパラメータを取得しUpdateMetadataオブジェクトを作成します
	 * </p>
	 *
	 * @param inputMap
	 *            {@link AsyncResult}
	 *
	 * @return UpdateMetadataオブジェクト
	 */
	private UpdateMetadata createUpdateMetadata(
			Map<String, Object> inputMap) throws Exception {
		PicklistValue pickistValue = null;
		// For example, table "Account" and field "Industry" give "Account.Industry", and a
		// fullName of "Retail" becomes "Account.Industry.Retail".
		String fieldFullName = this.tableName + "." + this.picklistField;
		// 値を取得する
		Object currentNameObj = inputMap
				.get("currentName");
		Object fullNameObj = inputMap
				.get("fullName");
		Object colorObj = inputMap.get("color");
		Object descriptionObj = inputMap
				.get("description");
		Object reverseRoleObj = inputMap
				.get("reverseRole");
		Object defaultObj = inputMap.get("default");
		Object allowEmailObj = inputMap
				.get("allowEmail");
		Object closedObj = inputMap.get("closed");
		Object convertedObj = inputMap
				.get("converted");
		Object cssExposedObj = inputMap
				.get("cssExposed");
		Object highPriorityObj = inputMap
				.get("highPriority");
		Object reviewedObj = inputMap.get("reviewed");
		Object wonObj = inputMap.get("won");
		Object forecastCategoryObj = inputMap
				.get("forecastCategory");
		Object probabilityObj = inputMap
				.get("probability");
		pickistValue = new PicklistValue();
		// Checks run in a fixed order and the first failure returns null, so each row keeps at
		// most one error message and one status code.
		if (!OperationUtil.isNullOrBlank(fullNameObj)) {
			pickistValue.setFullName(fieldFullName + "." + (String) fullNameObj);
		} else {
			logWriter.write("warn.invalid.required.param",
					new String[] { "fullName" });
			errorMessageMap.put(this.readCount, logWriter.getMessage(
					"warn.invalid.required.param",
					new String[] { "fullName" }));
			errorStatusMap
					.put(this.readCount,
							"SALESFORCE_ADAPTER_REQUIRED_FIELD");
			return null;
		}
		if (!OperationUtil.isNullOrBlank(colorObj)) {
			pickistValue.setColor((String) colorObj);
		}
		if (!OperationUtil.isNullOrBlank(descriptionObj)) {
			pickistValue.setDescription((String) descriptionObj);
		}
		if (!OperationUtil.isNullOrBlank(reverseRoleObj)) {
			pickistValue.setReverseRole((String) reverseRoleObj);
		}
		// The value must match the name of a ForecastCategories constant exactly, since valueOf is
		// case-sensitive. Any other text throws, and the row is marked as an enumerated-type
		// mismatch.
		if (!OperationUtil.isNullOrBlank(forecastCategoryObj)) {
			try {
				pickistValue.setForecastCategory(ForecastCategories
						.valueOf(forecastCategoryObj.toString()));
			} catch (Exception e) {
				logWriter
						.write("warn.does.not.exsit.to",
								new String[] {
										"forecastCategory",
										forecastCategoryObj.toString() });
				errorMessageMap
						.put(this.readCount,
								logWriter
										.getMessage(
												"warn.does.not.exsit.to",
												new String[] {
														"forecastCategory",
														forecastCategoryObj
																.toString() }));
				errorStatusMap
						.put(this.readCount,
								"SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH");
				return null;
			}
		}
		if (!OperationUtil.isNullOrBlank(probabilityObj)) {
			// Input values are strings taken from getStringValue, so the cast holds. Only text
			// that passes the integer check is handed to checkNumericParameter for conversion.
			if (!OperationUtil.isIntValueString((String) probabilityObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Int", probabilityObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] { "Int",
								probabilityObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setProbability(OperationUtil.checkNumericParameter(
					"probability", (String) probabilityObj));
		}
		// convertBooleanType returns null for text it does not accept as a boolean. This same
		// check, with the same status code, is repeated for allowEmail, closed, converted,
		// cssExposed, highPriority, reviewed and won.
		if (!OperationUtil.isNullOrBlank(defaultObj)) {
			if (null == CommonUtil.convertBooleanType(defaultObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", defaultObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", defaultObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue
					.setDefault((Boolean) CommonUtil.convertBooleanType(defaultObj));
		}
		if (!OperationUtil.isNullOrBlank(allowEmailObj)) {
			if (null == CommonUtil.convertBooleanType(allowEmailObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", allowEmailObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", allowEmailObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue
					.setAllowEmail((Boolean) CommonUtil.convertBooleanType(allowEmailObj));
		}
		if (!OperationUtil.isNullOrBlank(closedObj)) {
			if (null == CommonUtil.convertBooleanType(closedObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", closedObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", closedObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setClosed((Boolean) CommonUtil
					.convertBooleanType(closedObj));
		}
		if (!OperationUtil.isNullOrBlank(convertedObj)) {
			if (null == CommonUtil.convertBooleanType(convertedObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", convertedObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", convertedObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setConverted((Boolean) CommonUtil
					.convertBooleanType(convertedObj));
		}
		if (!OperationUtil.isNullOrBlank(cssExposedObj)) {
			if (null == CommonUtil.convertBooleanType(cssExposedObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", cssExposedObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", cssExposedObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setCssExposed((Boolean) CommonUtil
					.convertBooleanType(cssExposedObj));
		}
		if (!OperationUtil.isNullOrBlank(highPriorityObj)) {
			if (null == CommonUtil.convertBooleanType(highPriorityObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", highPriorityObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", highPriorityObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setHighPriority((Boolean) CommonUtil
					.convertBooleanType(highPriorityObj));
		}
		if (!OperationUtil.isNullOrBlank(reviewedObj)) {
			if (null == CommonUtil.convertBooleanType(reviewedObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", reviewedObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", reviewedObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setReviewed((Boolean) CommonUtil
					.convertBooleanType(reviewedObj));
		}
		if (!OperationUtil.isNullOrBlank(wonObj)) {
			if (null == CommonUtil.convertBooleanType(wonObj)) {
				logWriter.write("warn.data.type", new String[] {
						"Boolean", wonObj.toString() });
				errorMessageMap.put(this.readCount, logWriter.getMessage(
						"warn.data.type", new String[] {
								"Boolean", wonObj.toString() }));
				errorStatusMap.put(this.readCount,
						"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
				return null;
			}
			pickistValue.setWon((Boolean) CommonUtil.convertBooleanType(wonObj));
		}
		// currentName names the existing value to update and gets the same "table.field." prefix.
		// It is checked last, so a row that already failed an earlier check becomes an error row.
		// A row that passes every other check but has no currentName throws instead, and that
		// stops the whole exec.
		UpdateMetadata um230 = new UpdateMetadata();
		if (!OperationUtil.isNullOrBlank(currentNameObj)) {
			um230.setCurrentName(fieldFullName + "." + (String)currentNameObj);
			um230.setMetadata(pickistValue);
		} else {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { "currentName" }));
		}
		return um230;
	}

	/**
	 * outputへの入力
	 *
	 * @param row
	 *            行データ
	 * @param rows
	 *            行番号
	 * @param obj
	 *            AsyncResultObject
	 * @throws Exception
	 */
	private void putOutputData230(Row row, int rows,
			com.sforce.soap.metadata.v230.AsyncResult obj) throws Exception {
		// 結果テーブルの構築Object(RowDataBuilder)を構築する
		builder.startRow();

		// inputテーブルの列のオブジェクトを取得できる
		Object[] columns = row.getColumnValues();
		// 行の列の数分繰り返す
		for (Object s : columns) {
			// TableDataBuilderオブジェクトのcolumnメソッドに値を格納する
			builder.column(s);
		}
		// 行番号を設定
		builder.column(rows);

		// Callout終了後に、
		if (!errorMessageMap.containsKey(rows)) {
			// DoneがtrueかfalseかでカラムにSetするものを変える(partial errorの際はnullで返す)
			builder.column(obj.getDone());
			builder.column(obj.getId());
			builder.column(obj.getMessage());
			// Missing state or status code values are written as null columns; otherwise the enum
			// constant name is written.
			if (OperationUtil.isNullOrBlank(obj.getState())) {
				builder.column(null);
			} else {
				builder.column(obj.getState().name());
			}
			if (OperationUtil.isNullOrBlank(obj.getStatusCode())) {
				builder.column(null);
			} else {
				builder.column(obj.getStatusCode().name());
			}
			this.asyncResultRow++;
		} else {
			// Validation error rows have no done flag or id; they carry the stored message, the
			// fixed state text "Error" and the stored status code, and they add to errorCount here
			// instead of through countUp230.
			builder.column(null);
			builder.column(null);
			builder.column(errorMessageMap.get(rows));
			builder.column("Error");
			builder.column(errorStatusMap.get(rows));
			this.addErrorCount();
		}
		builder.endRow();
	}

}
