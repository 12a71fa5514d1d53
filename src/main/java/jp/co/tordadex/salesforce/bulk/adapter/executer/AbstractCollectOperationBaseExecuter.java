/*
 * Loads input table rows into a Salesforce Bulk API job as CSV batches and, when asked, turns each
 * batch's per-record results into an output table. init copies settings from the property bean and
 * prepares the output builder. exec then streams rows, opening the job on the first row and
 * cutting a new batch whenever the row count or byte limit would be exceeded. batchs and
 * recordsInBatchs are filled in step. outputBatchResult later walks them alongside a second pass
 * over the same input, pairing row N with its result. The read, success, created and error
 * counters are shared state that subclasses can read, and post must be overridden.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.async.BatchInfo;
import com.sforce.async.BatchStateEnum;
import com.sforce.async.CSVReader;
import com.sforce.async.ConcurrencyMode;
import com.sforce.async.ContentType;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.CollectOperationProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.BatchResultRowBean;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.RelationshipRowBean;

/**
 * コレクション・オペレーションBaseのJOB・BATCH・RecordのAbstract Executerクラス
 * <br><br>
 */
public abstract class AbstractCollectOperationBaseExecuter extends AbstractExecuter {

	/** コレクション・オペレーションのBASEプロパティ */
	protected CollectOperationProperty property;

	/** 入力レコード件数 */
	protected int readCount = 0;

	/** 成功件数 */
	protected int successCount = 0;

	/** 成功（新規）件数 */
	protected int createdCount = 0;

	/** エラー件数 */
	protected int errorCount = 0;

	/** BATCH件数 */
	protected int createdBatchCount = 0;

	/** SFフィールドAPI名 */
	protected String[] apiNames;

	/** データタイプ */
	protected String[] dataTypes;

	/** SFオブジェクトAPI名 */
	protected String tableName;

	/** BATCH結果を取得するかどうか */
	protected boolean isGetBatchResult;

	/** BATCHエラーのみ結果を取得するかどうか */
	protected boolean isGetBatchErrResult = false;

	/** 並列化モード */
	protected ConcurrencyMode concurrencyMode;

	/** 処理結果reqest実行待ち(秒) */
	protected int waitForStartWatch = 0;

	/** 処理結果request実行間隔(秒) */
	protected int watchInterval = 0;

	/** ジョブ完了時にジョブを自動closeするかどうか */
	protected boolean isAfterJobStateClose;

	/** Bulk API Operation */
	protected OperationEnum operationEnum;

	/** 外部キーフィールド名 */
	protected String externalId;

	/** APIへのnull値設定可否 */
	protected boolean isReplaceNull;

	/** ハードデリートモード */
	protected boolean isHardDeleteMode;

	/** BATCH対象件数 */
	protected int batchSize;

	// プロパティ：関連関係情報
	protected String[] relationshipBaseColumnApiName;
	/**
	 * These arrays run parallel to relationshipBaseColumnApiName, so entry i of each describes one
	 * relationship column; init merges all three into useForeignKeyColumnMap.
	 */
	protected String[] relationshipName;
	protected String[] relationshipExternalKeyApi;

	/** プロパティ：外部キー情報（マルチキー対応） */
	protected Map<String, RelationshipRowBean> useForeignKeyColumnMap;

	/** 出力バックデータ生成用ビルダ */
	protected TableDataBuilder builder = null;

	/** SalesForceJOB */
	protected JobInfo job;

	/** BATCAHリスト内の各BATCHの処理レコード数 */
	protected List<Integer> recordsInBatchs = new ArrayList<>();

	/** BATCHリスト */
	protected List<BatchInfo> batchs = new ArrayList<>();

	/** 各BATCHの処理結果ステータスリスト */
	protected BatchInfo[] statusList;

	/** ポリモーフィックフィールドのリレーションシップ名リスト */
	protected List<String> polymorphicFields  = new ArrayList<>();


	/**
	 * コンストラクタ <br>
	 */
	public AbstractCollectOperationBaseExecuter(
			OperationConfiguration configuration, OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
	}

	/**
	 * 初期化処理 <br>
	 */
	@Override
	protected void init() throws Exception {

		// プロパティ値の取得
		this.tableName = property.getTableName();
		// Reads property, which must already be assigned when init runs.
		this.apiNames = property.getApiNames();
		this.dataTypes = property.getDataTypes();
		this.batchSize = property.getBatchSize();

		// Any value other than "do_close" leaves the job open after exec; likewise any concurrency
		// mode other than "serial" selects Parallel below.
		this.isAfterJobStateClose = property.getAfterJobState().equals("do_close");
		this.isGetBatchResult = property.isGetBatchResult();
		this.isGetBatchErrResult = property.isGetBatchErrResult();
		if (property.getConcurrencyMode().equals("serial")) {
			this.concurrencyMode = ConcurrencyMode.Serial;
		}
		else {
			this.concurrencyMode = ConcurrencyMode.Parallel;
		}
		this.waitForStartWatch = property.getWaitForStartWatch();
		this.watchInterval = property.getWatchInterval();

		// 関連関係情報
		this.relationshipBaseColumnApiName = property.getRelationshipBaseColumnApiName();
		this.relationshipName = property.getRelationshipName();
		this.relationshipExternalKeyApi = property.getRelationshipExternalKeyApi();

		this.isReplaceNull = property.isRepraceNull();
		this.isHardDeleteMode = property.isHardDeleteMode();

		// Built once here and reused for both the CSV header and every row string, so the header
		// and the rows share the same foreign-key column layout.
		this.useForeignKeyColumnMap = OperationUtil.getUseForeignKeyColumnMap(this.relationshipBaseColumnApiName, this.relationshipExternalKeyApi, this.relationshipName);

		logWriter.write("debug.constraint", new String[]{OperationConst.LAB_TABLE(), property.getTableName()});
		logWriter.write("debug.constraint", new String[]{OperationConst.LAB_BULK_BATCH_SIZE(), String.valueOf(batchSize)});
		logWriter.write(
				"debug.constraint", new String[]{OperationConst.LAB_CONCURRENCY_MODE(), OperationConst.SEL_CONCURRENCY_MODE().get(property.getConcurrencyMode()).toString()});
		logWriter.write("debug.constraint", new String[]{OperationConst.LAB_GET_RESULT_DATA(), String.valueOf(property.isGetBatchResult())});
		logWriter.write(
				"debug.constraint", new String[]{OperationConst.LAB_AFTER_JOB_STATE(), OperationConst.SEL_AFTER_JOB_STATE().get(property.getAfterJobState()).toString()});

		// Indexes the API name array with the label index, so the label and API name arrays are
		// expected to be the same length.
		for (int i = 0; i < property.getLabelNames().length; i++) {
			String str = "(" + i + ":" + property.getLabelNames()[i] + "," + property.getApiNames()[i] + ")";
			logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(), str});
		}

		// BASE64コラムが存在しないことをチェック
		String base64Column = OperationUtil.getBase64ColumnNameFromSchema(apiNames, dataTypes);
		// A schema containing a base64 column is refused here, before any job is created.
		if (base64Column != null) {
			throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.exist.base64", new String[]{base64Column}));
		}

		// ポリモーフィックフィールド処理のバージョンチェック
		if (isVersionRelationshipsForPolymorphicFields()) {
			// When the version check fails, polymorphicFields stays the empty list it was
			// initialised with, so the header gets no polymorphic relationship columns.
			polymorphicFields = property.getRelationshipsForPolymorphicFields();
		}

		// The builder must exist before exec calls startConstruction on it.
		initCreateBuilder();
	}

	/**
	 * 出力データビルダを生成する
	 */
	protected void initCreateBuilder() throws Exception {
		// 出力レスポンスの生成
		// [入力項目][行番号][Bulk APIから戻値からの項目]
		// 型コード：9=文字列、2=整数、7=真偽値
		int[] outColumnTypes = new int[apiNames.length + OperationConst.COLUMN_NUMBER_OF_BULK_BATCH_RESULT];
		for (int i = 0; i < apiNames.length; i++) {
			outColumnTypes[i] = 9;
		}
		// Output layout: every input column as a string, then eight result columns in the order
		// putOutputData writes them. These are row number (integer), then batch ID, batch state,
		// batch state message and result ID (strings), then success and created (booleans), then
		// error message (string). The writes up to offset 7 need
		// COLUMN_NUMBER_OF_BULK_BATCH_RESULT to be at least 8.
		outColumnTypes[apiNames.length + 0] = 2;
		outColumnTypes[apiNames.length + 1] = 9;
		outColumnTypes[apiNames.length + 2] = 9;
		outColumnTypes[apiNames.length + 3] = 9;
		outColumnTypes[apiNames.length + 4] = 9;
		outColumnTypes[apiNames.length + 5] = 7;
		outColumnTypes[apiNames.length + 6] = 7;
		outColumnTypes[apiNames.length + 7] = 9;

		builder = DataBuilderFactory.newTableDataBuilder(outColumnTypes, property.isLargeData());
	}

	/**
	 * メイン処理 <br>
	 */
	@Override
	protected void exec() throws Exception {

		// 入力データ取得
		Object inputValue = inputData.get("main_data");
		// Declared outside the try so the catch block can close it.
		TableRowIterator rowIterator = null;

		// 出力書き込み開始
		builder.startConstruction();

		try {
			// 入力データの読み込み
			rowIterator = DataParserFactory.newTableRowIterator(inputValue);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos, true, "UTF-8");
			int batchCounter = 0;
			String headerString = null;
			while (rowIterator.hasNext()) {
				// The job is created lazily on the first row, so empty input creates no job and no
				// batch. Because createdBatchCount stays 0 and job stays null, nothing is then
				// awaited or closed, and the output table is simply empty.
				if (readCount == 0) {
					// JOBの作成
					job = createJob();
					// ヘッダーの作成
					headerString = OperationUtil.createHeaderString(apiNames, useForeignKeyColumnMap, polymorphicFields);
				}
				// 値の取得
				Row row = rowIterator.next();
				// readCount is the 1-based row number passed to createRowString; outputBatchResult
				// counts rows the same way in currentRowCount.
				readCount++;

				// データの作成
				String rowStr = OperationUtil.createRowString(row, apiNames, dataTypes, readCount, logWriter, useForeignKeyColumnMap, isReplaceNull, isVersionTimeFieldZeroPadding());

				// MAX行数、MAXサイズを超える場合は、BATCH要求をキックし、カウンタとバイトストリームをクリアする
				if (batchCounter + 1 > batchSize || baos.size() + rowStr.getBytes("UTF-8").length > OperationConst.BULK_MAX_BYTE_PER_BATCH) {
					// BATCH要求
					BatchInfo batch = createBatch(baos);
					// The batch is cut before the current row is added, so it holds exactly
					// batchCounter rows. Example with batchSize 3: rows 1 to 3 raise batchCounter
					// to 3. On row 4, 3 + 1 > 3 sends those three rows, the counter returns to 0,
					// and row 4 starts the next batch after a fresh header. The byte test likewise
					// sends before the row that would push the buffer past
					// BULK_MAX_BYTE_PER_BATCH.
					batchs.add(batch);

					// 処理した行数からバッチが何行処理したかを持っておく
					recordsInBatchs.add(batchCounter);

					// カウンタの初期化
					batchCounter = 0;
				}
				// カウンタがゼロ(新規BATCH)の場合、ヘッダー項目を追加
				if (batchCounter == 0) {
					// ヘッダー項目を追加
					addRow(headerString, ps, baos);
				}
				// CSVデータを追加
				addRow(rowStr, ps, baos);
				// Incremented only for data rows, so the header never counts toward batchSize.
				batchCounter++;
			}
			// 端数分を処理に出す
			if (batchCounter != 0) {
				// BATCH要求
				BatchInfo batch = createBatch(baos);
				// Sends the final batch. With 6 rows and batchSize 3, rows 4 to 6 are still
				// pending here, because a full batch is only cut when a further row arrives.
				batchs.add(batch);

				// 処理した行数からバッチが何行処理したかを持っておく
				recordsInBatchs.add(batchCounter);
			}

			// クローズ
			if (rowIterator != null) {
				// Closed before outputBatchResult opens its own iterator over the same input.
				rowIterator.close();
			}

			// Results are fetched only when requested and at least one batch was sent.
			if (isGetBatchResult && createdBatchCount != 0) {
				// 各Batchが処理されるまで待つ
				awaitCompletion();

				// 各Batchの処理結果を格納
				outputBatchResult(inputValue);
			}

			// ジョブを自動的にCloseする
			if (isAfterJobStateClose && job != null) {
				// Closing happens after results are read, and is skipped when no job was ever
				// created.
				closeJob(job.getId());
			}

		}
		catch (Exception e) {
			// クローズ
			if (rowIterator != null) {
				rowIterator.close();
			}
			// The job is not aborted on this path, and builder.endConstruction below is reached
			// only when no exception escapes.
			throw e;
		}

		// 出力書き込み終了
		builder.endConstruction();
	}

	/**
	 * 後処理 <br>
	 */
	@Override
	protected void post() throws Exception {
		// サブクラスでのオーバーライドが必要
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	/**
	 * JOBを作成します。
	 */
	protected JobInfo createJob() throws Exception {
		JobInfo job = new JobInfo();

		job.setObject(tableName);
		job.setOperation(operationEnum);
		job.setContentType(ContentType.CSV);
		job.setConcurrencyMode(concurrencyMode);
		if (!OperationUtil.isNullOrBlank(externalId)) {
			// The external ID field is set on the job only when non-blank. This class never
			// assigns externalId or operationEnum, so both must be set before the first row
			// arrives.
			job.setExternalIdFieldName(externalId);
		}
		// The returned JobInfo replaces the local one, so the ID logged and returned is the one
		// the service assigned.
		job = sforce.doCreateJob(job);
		logWriter.write("info.created.job", new String[]{job.getId()});
		return job;
	}

	/**
	 * BATCHバッファに１レコード分の文字列を追加する
	 */
	protected void addRow(String columns, PrintStream ps, ByteArrayOutputStream baos) {
		// Writes only through ps. exec built ps over baos, so the text lands in baos, whose size
		// exec checks against the byte limit.
		ps.print(columns);
	}

	/**
	 * JOBにBATCHを作成します。
	 */
	protected BatchInfo createBatch(ByteArrayOutputStream baos) throws Exception {
		// 割り込みチェック
		checkInterrupted();

		// BATCHを作成
		BatchInfo batchinfo = OperationUtil.createBatch(sforce, job, baos);
		// createdBatchCount decides whether exec waits for and reads results.
		createdBatchCount++;
		logWriter.write("finest.created.batch", new String[]{batchinfo.getId()});
		return batchinfo;
	}

	/**
	 * JOBにBATCHを作成します。(削除系処理用)
	 */
	protected BatchInfo createBatch(String csvIdList) throws Exception {
		// BATCHを作成
		BatchInfo batchinfo = OperationUtil.createBatch(sforce, job, csvIdList);
		// Unlike the stream overload, no interrupt check is made before sending.
		createdBatchCount++;
		logWriter.write("finest.created.batch", new String[]{batchinfo.getId()});
		return batchinfo;
	}

	/**
	 * 処理結果が終わるまで待ちます。
	 */
	protected void awaitCompletion() throws Exception {
		// スタートまで待機
		logWriter.write("finfo.wait.fot.start.watch", new String[]{String.valueOf(waitForStartWatch)});
		// Seconds are converted to milliseconds: with waitForStartWatch 5, the first status
		// request comes after 5000 ms.
		sleep(waitForStartWatch * 1000);

		// 処理待ちワッチインターバル
		logWriter.write("finfo.watch.batch.state", new String[]{String.valueOf(watchInterval)});
		// Polling continues only while batches are queued or in progress; batches in any other
		// state do not keep the loop going.
		long sleepTime = watchInterval * 1000;
		JobInfo status = null;
		int statusCheckCounter = 0;
		status = sforce.doGetJobInfo(job.getId());
		//処理中、未処理のBATCHがなくなるまでチェックする
		while (status.getNumberBatchesQueued() > 0 || status.getNumberBatchesInProgress() > 0) {
			// 割り込みチェック
			checkInterrupted();

			// カウントアップ
			statusCheckCounter++;

			sleep(sleepTime);
			logWriter.write(
					"info.watch.batch.state.count", new String[]{
						String.valueOf(statusCheckCounter), String.valueOf(status.getNumberBatchesQueued()), String.valueOf(status.getNumberBatchesInProgress()), String.valueOf(status.getNumberBatchesCompleted())});
			status = sforce.doGetJobInfo(job.getId());
		}
		// The last polled status replaces job, so later calls use the service's view of the job.
		job = status;

		statusList = sforce.doGetBatchInfoList(job.getId());
		// Every batch created here must appear in the service's list; a count mismatch stops
		// result output with an error.
		if (batchs.size() != statusList.length) {
			throw new SalesforceAdapterIllegalStateException(
					logWriter.getMessage("error.difference.batch.count", new String[]{String.valueOf(batchs.size()), String.valueOf(statusList.length)}));
		}
	}

	/**
	 * 各Batchの処理結果を格納します。
	 */
	protected void outputBatchResult(Object inputValue) throws Exception {
		logWriter.write("finfo.get.batch.result", new String[0]);
		TableRowIterator rowIterator = null;

		try {
			// 入力データの読み込み
			rowIterator = DataParserFactory.newTableRowIterator(inputValue);

			// 処理したいデータの行
			int currentRowCount = 0;
			// batchsIndex points into batchs and recordsInBatchs, which exec filled in the same
			// order.
			int batchsIndex = 0;

			// oneBatchResultIndex is the position inside the current batch's result list, reset
			// whenever the batch changes.
			int oneBatchResultIndex = 0;
			int currentBatchCount = 0;
			BatchInfo oneBatchInfo = null;
			List<BatchResultRowBean> oneBatchResults = null;

			oneBatchInfo = getOneBatchInfo(batchsIndex);
			// The first batch's results are fetched before the loop, which needs at least one
			// batch; exec only calls this when createdBatchCount is non-zero.
			oneBatchResults = getBatchResult(oneBatchInfo);

			// currentRowCountには入力データの読み込み行数までしか格納されないため、
			// 入力データの読み込み行数分処理します。
			// BATCHが切り替わるタイミングで次のBATCHの処理結果を取得しに行きます。
			// currentRowCountが該当BATCHの合計処理件数に達した時に次のBATCHを見に行くように
			// currentBatchCountを用いて判断しています。

			// Batch毎までの合計処理件数を設定
			currentBatchCount += recordsInBatchs.get(batchsIndex);
			while (rowIterator.hasNext()) {
				currentRowCount++;
				// With errors-only off, every row that has a result line is written out. With it
				// on, && binds tighter than ||, so a row is written only if its batch reports
				// failures and its own result is unsuccessful; other rows with a result are just
				// counted as successes. A row with no result line gets a synthesized failure
				// carrying the batch state message. This applies unless errors-only is on and the
				// batch reports no failures.
				Row row = rowIterator.next();

				// BATCHの切り替わりを判断
				if (currentRowCount > currentBatchCount) {
					// 次のBATCHに移る
					batchsIndex++;
					// Example with recordsInBatchs [3, 2]: the limit starts at 3, so rows 1 to 3
					// use batch 0. Row 4 exceeds 3, so batch 1 is loaded and the limit becomes 5
					// for rows 4 and 5. Within a batch, the Nth result line is paired with the Nth
					// row sent.
					oneBatchResultIndex = 0;
					oneBatchInfo = getOneBatchInfo(batchsIndex);
					oneBatchResults = getBatchResult(oneBatchInfo);

					// 次計算用として、このBATCHの処理件数を加算
					currentBatchCount += recordsInBatchs.get(batchsIndex);
				}

				// 成功・失敗件数の集計ロジック
				if (oneBatchResults != null && oneBatchResults.size() > oneBatchResultIndex) {
					// 失敗時だけ処理結果を取り込む。成功時は集計のみ実施。
					if (isGetBatchErrResult == false || (isGetBatchErrResult && oneBatchInfo.getNumberRecordsFailed() > 0)
							&& oneBatchResults.get(oneBatchResultIndex).isSuccess() == false) {
						// 処理結果を格納
						putOutputData(row, currentRowCount, oneBatchInfo, oneBatchResults.get(oneBatchResultIndex));
					}
					else {
						// 成功時は集計のみ
						successCount++;
					}
					// 次の処理結果リスト
					oneBatchResultIndex++;
				}
				else {
					// 処理結果が取得できなかった場合
					if (isGetBatchErrResult == false || (isGetBatchErrResult && oneBatchInfo.getNumberRecordsFailed() > 0)) {
						// どうしてもエラー結果が取得できなかった場合だけエラーログを出力する
						BatchResultRowBean resultRowBean = new BatchResultRowBean();
						// The synthesized result is neither successful nor created and has no ID
						// set, so countResult counts it as an error.
						resultRowBean.setSuccess(false);
						resultRowBean.setCreated(false);
						resultRowBean.setError(oneBatchInfo.getStateMessage());
						// 処理結果を格納
						putOutputData(row, currentRowCount, oneBatchInfo, resultRowBean);
					}
					else {
						successCount++;
					}
				}
			}
			// クローズ
			if (rowIterator != null) {
				rowIterator.close();
			}
		}
		catch (Exception e) {
			// クローズ
			if (rowIterator != null) {
				rowIterator.close();
			}
			throw e;
		}
	}

	/**
	 * 指定されたインデックスの処理対象BATCH INFOを取得します。
	 */
	protected BatchInfo getOneBatchInfo(int index) {
		// Matches by batch ID rather than by position, so the service's list order need not match
		// creation order; an ID missing from statusList is an error.
		String id = batchs.get(index).getId();
		for (BatchInfo info : statusList) {
			if (id.equals(info.getId())) {
				return info;
			}
		}
		throw new SalesforceAdapterIllegalStateException(logWriter.getMessage("error.cannot.get.batchInfo", new String[]{id}));
	}

	/**
	 * 各BATCHの処理結果を取得します。
	 */
	protected List<BatchResultRowBean> getBatchResult(BatchInfo batchInfo) throws Exception {
		// 割り込みチェック
		checkInterrupted();

		List<BatchResultRowBean> batchResultRowBeans = new ArrayList<BatchResultRowBean>();
		BatchStateEnum state = batchInfo.getState();
		int numberRecordsProcessed = batchInfo.getNumberRecordsProcessed();
		// Results are read only when the batch completed or processed at least one record, and in
		// errors-only mode only if it reports failures. Otherwise the list comes back empty, never
		// null.
		if (state == BatchStateEnum.Completed || numberRecordsProcessed > 0) {
			// BATCH RESULTを取得（エラー結果のみ取得が有効の場合)
			if (isGetBatchErrResult == false || (isGetBatchErrResult && batchInfo.getNumberRecordsFailed() > 0)) {
				CSVReader rdr = sforce.doGetBatchResultCSV(job.getId(), batchInfo.getId());

				// ヘッダー値を取得
				List<String> header = rdr.nextRecord();
				// Header names are upper-cased so the lookups for ID, SUCCESS, CREATED and ERROR
				// below match whatever case the service uses.
				int resultCols = header.size();

				// 出力値のセットを取得
				List<String> row;
				while ((row = rdr.nextRecord()) != null) {
					// 結果値を一旦出力値型にセット
					Map<String, String> resultInfo = new HashMap<String, String>();
					for (int i = 0; i < resultCols; i++) {
						// ヘッダーを必ず大文字に変換
						resultInfo.put(header.get(i).toUpperCase(), row.get(i));
					}
					BatchResultRowBean batchResultRowBean = new BatchResultRowBean();
					batchResultRowBean.setId(resultInfo.get("ID"));
					// A missing column yields null, which Boolean.valueOf turns into false.
					batchResultRowBean.setSuccess(Boolean.valueOf(resultInfo.get("SUCCESS")));
					batchResultRowBean.setCreated(Boolean.valueOf(resultInfo.get("CREATED")));
					batchResultRowBean.setError(resultInfo.get("ERROR"));

					// BATCHの結果から行ごとの結果を取得し結果を格納
					batchResultRowBeans.add(batchResultRowBean);
				}
				logWriter.write("finest.get.batch.result.count", new String[]{batchInfo.getId()});
			}
		}

		return batchResultRowBeans;
	}

	/**
	 * JOBをCloseします。
	 */
	protected void closeJob(String jobId) throws Exception {
		sforce.doUpdateJobState(jobId, JobStateEnum.Closed);
		logWriter.write("finfo.closed.job", new String[]{jobId});
	}

	/**
	 * JOBをAbortします。
	 */
	protected void abortJob(String jobId) throws Exception {
		sforce.doUpdateJobState(jobId, JobStateEnum.Aborted);
		logWriter.write("warn.aborted.job", new String[]{jobId});
	}

	/**
	 * 例外発生時のJobの終了処理を実行します。
	 */
	protected void exceptionHandlingJob(Exception e) throws Exception {
		// With no job yet, e is rethrown directly; otherwise an abort is attempted first.
		if (job != null) {
			try {
				abortJob(job.getId());
			}
			catch (Exception ee) {
				// ジョブのAbort時に発生した例外はここで握りつぶす
			}
		}
		// Any abort failure was swallowed above, so the caller always sees the original exception
		// e.
		throw e;
	}

	/**
	 * 出力データを作成します。
	 */
	protected void putOutputData(Row currentRow, int currentRowCount, BatchInfo oneBatchInfo, BatchResultRowBean oneBatchResult) throws Exception {
		// Column order here must match the types fixed in initCreateBuilder.
		builder.startRow();

		// 入力値の書き込み
		for (Object obj : currentRow.getColumnValues()) {
			builder.column(obj);
		}
		// 行番号を出力
		builder.column(currentRowCount);

		// 各BATCHの処理結果を格納
		// BATCH ID
		builder.column(oneBatchInfo.getId());
		// BATCHステータス
		builder.column(oneBatchInfo.getState().name());
		// BATCH Error(処理未完でもBatch処理エラーがある場合たくさんあるので注意)
		builder.column(oneBatchInfo.getStateMessage());
		// BATCH INFO結果ID
		builder.column(oneBatchResult.getId());
		// 成功
		builder.column(oneBatchResult.isSuccess());
		// 新規作成
		builder.column(oneBatchResult.isCreated());
		// 失敗メッセージ
		builder.column(oneBatchResult.getError());
		builder.endRow();

		// エラー確認
		countResult(oneBatchResult);

		// Every written row is counted by countResult and logged if failed. Rows that
		// outputBatchResult skips writing were already counted there as successes.
		outputErrorRecordLog(currentRowCount, oneBatchResult);
	}

	/**
	 * レコード単位のエラーログを出力する。
	 */
	protected void outputErrorRecordLog(int currentRowCount, BatchResultRowBean oneBatchResult) {
		// 失敗時のみ出力
		if (oneBatchResult.isSuccess() == false) {
			logWriter.write("warn.record.result.fault", new String[]{String.valueOf(currentRowCount), oneBatchResult.getError()});
		}
	}

	/**
	 * 成功、失敗件数をカウントします。
	 */
	protected void countResult(BatchResultRowBean oneBatchResult) {
		// createdCount is a subset of successCount: a failed row never counts as created, even if
		// its created flag is set.
		if (oneBatchResult.isSuccess()) {
			successCount++;
			if (oneBatchResult.isCreated()) {
				createdCount++;
			}
		}
		else {
			errorCount++;
		}
	}
}
