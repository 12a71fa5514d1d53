/*
 * Fetches one Salesforce Bulk API batch and reports its metadata, its per-record results as a
 * table, and success and failure counts. init builds the property bean, takes the job and batch
 * ids from it and creates the four-column table builder. exec reads the BatchInfo and, only for a
 * Completed batch, reads the result CSV row by row into resultInfo. It passes each row to
 * createSaveOutput, which writes one table row and updates the counters. post copies the fields,
 * counters and table into resultMap; init must run before exec, which uses its builder, and exec
 * before post, which reads what exec filled.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.async.BatchInfo;
import com.sforce.async.BatchStateEnum;
import com.sforce.async.CSVReader;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.GetBatchResultProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

/**
 * Bulk APIを使用してBatchResultを取得。
 *
 */
public abstract class AbstractGetBatchResultExecuter extends AbstractExecuter {
	/** config情報 */
	protected GetBatchResultProperty property;
	/** job_id */
	protected String job_id;
	/** batch_id */
	protected String batch_id;
	/** state */
	protected String state;
	/** state_massege */
	protected String state_massege;
	/** number_records_processed */
	protected int number_records_processed;
	/** created_date */
	protected String created_date;
	/** system_modstamp */
	protected String system_modstamp;

	/** レコード取得件数 */
	protected int record_count = 0;
	/** レコード成功件数 */
	protected int success_count = 0;
	/** レコード失敗件数 */
	protected int error_count = 0;

	/** number_records_failed */
	protected int number_records_failed;
	/** apex_processing_time */
	protected String apex_processing_time;
	/** api_active_processing_time */
	protected String api_active_processing_time;
	/** total_processing_time */
	protected String total_processing_time;

	/** builder */
	protected TableDataBuilder builder = null;
	protected Object[] columnObjectArray = null;
	/** 処理結果1行分（ヘッダ名（大文字）→値） */
	protected Map<String, String> resultInfo = new HashMap<String, String>();

	/** 日付のフォーマット */
	protected DateFormat dateFormat = OperationUtil.getDataFormat();

	/**
	 * コンストラクタ
	 *
	 * @param configuration 接続設定
	 * @param context 操作時固有の設定パラメータ
	 * @param resource リソース情報
	 * @throws Exception 例外
	 */
	public AbstractGetBatchResultExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
	}

	/** {@inheritDoc} */
	@Override
	protected void init() throws Exception {
		// The property bean is built from the connection config, the operation context and the
		// resource. It supplies the ids and the large-data flag passed to the table builder.
		property = new GetBatchResultProperty(config, context, resource);

		// These are the ids the caller asked for; exec replaces them with the ids returned in the
		// BatchInfo.
		job_id = property.getJobId();
		batch_id = property.getBatchId();

		// Start-of-operation log, paired with the end log written as the last step of post.
		logWriter.write("finfo.start.operation",
				new String[] { OperationConst.META_GET_BATCH_RESULT_LABEL() });

		// パラメータチェック、確認ログ出力
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_JOB_ID(), job_id });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_BATCH_ID(), batch_id });

		// 結果格納バッファのタイプ定義
		this.initCreateBuilder();
	}

	/**
	 * 結果格納バッファのタイプ定義を行う。
	 *
	 * @throws Exception 例外
	 */
	private void initCreateBuilder() throws Exception {
		// 結果Info構造の生成
		builder = DataBuilderFactory.newTableDataBuilder(new int[] {
			9,
			7,
			7,
			9,
			}, property.isLargeData());
	}

	/**
	 * 結果格納バッファにデータ書き込みを行う。
	 *
	 * @throws Exception 例外
	 */
	private void createSaveOutput() throws Exception {
		// Writes the row held in resultInfo as four columns, ID, SUCCESS, CREATED and ERROR, in
		// the order the builder was defined with in initCreateBuilder. A header missing from the
		// CSV yields null for ID and ERROR and false for the two flags.
		builder.startRow();
		// ID
		builder.column(resultInfo.get("ID"));
		// 処理が成功したかどうか
		builder.column(Boolean.valueOf(resultInfo.get("SUCCESS")));
		// レコードが新規に作成されたかどうか
		builder.column(Boolean.valueOf(resultInfo.get("CREATED")));
		// エラーメッセージ
		builder.column(resultInfo.get("ERROR"));
		builder.endRow();

		/////////////////////////////
		// カウントアップ
		/////////////////////////////
		// 処理が成功したかどうか
		if (Boolean.valueOf(resultInfo.get("SUCCESS"))) {
			// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" counts as a
			// success. "false", an empty value or a missing SUCCESS column all count as errors,
			// and every row adds one to exactly one of the two counters.
			success_count++;
		} else {
			error_count++;
		}
		// レコード基本カウントアップ
		record_count++;

		// 処理結果重複対策クリア
		resultInfo.clear();

		return;
	}

	/** {@inheritDoc} */
	@Override
	protected void exec() throws Exception {

		// Reads the batch status from the server using the ids taken in init.
		BatchInfo getBachInfo = sforce.doGetBatchInfo(job_id, batch_id);
		// The ids are overwritten with the values the server returns, so resultMap reports those
		// rather than the raw input.
		job_id = getBachInfo.getJobId();
		batch_id = getBachInfo.getId();
		number_records_processed = getBachInfo.getNumberRecordsProcessed();
		// Both timestamps are Calendar values turned into strings with the shared dateFormat.
		created_date = dateFormat.format(getBachInfo.getCreatedDate().getTime());
		state = getBachInfo.getState().toString();
		state_massege = getBachInfo.getStateMessage();
		system_modstamp = dateFormat.format(getBachInfo.getSystemModstamp().getTime());

		// 追加バッチ情報の取得
		this.getAdditionalBatchInfo(getBachInfo);

		logWriter.write("debug.start.document", null);

		// Construction is opened whatever the batch state and closed at the end of exec; for a
		// batch that is not Completed no rows are written.
		builder.startConstruction();

		// Results are read only for a Completed batch. Any other state leaves the table empty and
		// the counters at zero, and is logged with the batch id, state and message.
		if (getBachInfo.getState().equals(BatchStateEnum.Completed)) {
			CSVReader rdr = sforce.doGetBatchResultCSV(job_id, batch_id);
			// ヘッダ行の読み込み
			List<String> resultHeader = rdr.nextRecord();
			int resultCols = resultHeader.size();

			// データ行の読み込み
			List<String> rowRecord;
			while ((rowRecord = rdr.nextRecord()) != null) {
				for (int ix=0; ix<resultCols; ix++) {
					// Header names are upper-cased so the keys match the fixed names
					// createSaveOutput looks up; a header of "Success" is stored as "SUCCESS". A
					// later header that upper-cases to an existing key overwrites it within the
					// row.
					resultInfo.put(resultHeader.get(ix).toUpperCase(), rowRecord.get(ix));
					// recordCountはまだ増算されていないので、+1して出力
					logWriter.write("debug.value", new String[] { String.valueOf(record_count + 1), String.valueOf(ix + 1), rowRecord.get(ix) });
				}

				// 画面項目連携
				this.createSaveOutput();
			}
		} else {
			logWriter.write("info.not.compileted", new String[] { batch_id, state, state_massege });
		}
		builder.endConstruction();

		logWriter.write("debug.end.document", null);
	}

	/**
	 * BatchInfoから追加の情報（number_records_failed、apex_processing_time、api_active_processing_time、total_processing_time）を取得する。
	 *
	 * @param getBachInfo BatchInfo
	 */
	protected void getAdditionalBatchInfo(BatchInfo getBachInfo) {
		this.number_records_failed = getBachInfo.getNumberRecordsFailed();
		this.apex_processing_time = String.valueOf(getBachInfo.getApexProcessingTime());
		this.api_active_processing_time = String.valueOf(getBachInfo.getApiActiveProcessingTime());
		this.total_processing_time = String.valueOf(getBachInfo.getTotalProcessingTime());
	}

	/**
	 * 取得した追加バッチ情報（number_records_failed、apex_processing_time、api_active_processing_time、total_processing_time）をResultMapにセットする。
	 */
	protected void setAdditionalBatchInfo() {
		resultMap.put("number_records_failed", this.number_records_failed);
		resultMap.put("apex_processing_time", this.apex_processing_time);
		resultMap.put("api_active_processing_time", this.api_active_processing_time);
		resultMap.put("total_processing_time", this.total_processing_time);
	}

	/** {@inheritDoc} */
	@Override
	protected void post() throws Exception {
		// 結果Info設定
		resultMap.put("job_id", job_id);
		resultMap.put("batch_id", batch_id);
		resultMap.put("number_records_processed", number_records_processed);
		resultMap.put("created_date", created_date);
		resultMap.put("state", state);
		resultMap.put("state_massege", state_massege);
		resultMap.put("system_modstamp", system_modstamp);

		// カウント情報
		resultMap.put("record_count", record_count);		// 対象件数
		resultMap.put("success_count", success_count);		// 成功件数
		resultMap.put("error_count", error_count);			// 失敗件数

		// 追加バッチ情報設定
		this.setAdditionalBatchInfo();

		// The table built in exec is stored under "RESULT" next to the scalar fields.
		resultMap.put("RESULT", builder.getResult());

		// record_count counts every row read, successful or not, so it equals success_count plus
		// error_count.
		logWriter.write("info.success.get.operation", new String[] { String.valueOf(record_count), OperationConst.META_GET_BATCH_RESULT_LABEL() });
		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_GET_BATCH_RESULT_LABEL() });
	}
}
