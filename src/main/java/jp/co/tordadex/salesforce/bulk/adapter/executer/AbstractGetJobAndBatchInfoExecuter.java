/*
 * Fetches one Bulk API job and the list of its batches, reporting the job's fields as scalar
 * values and the batches as a ten-column table with one row per batch. init builds the property
 * bean, takes the job id and creates the table builder. exec opens construction, reads the JobInfo
 * into fields and asks for the batch list. When that list is not empty, createSaveOutput writes
 * each batch as a row, and exec then closes construction. post copies the job fields and the table
 * into resultMap; init must run before exec, and exec before post, because each uses state the
 * previous one sets.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.async.BatchInfo;
import com.sforce.async.JobInfo;

import java.text.DateFormat;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.GetJobAndBatchInfoProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

/**
 * Bulk APi を使用してJobAndBatchInfoを取得。
 *
 */
public abstract class AbstractGetJobAndBatchInfoExecuter extends AbstractExecuter {
	/** config情報 */
	protected GetJobAndBatchInfoProperty property;
	/** job_id */
	protected String job_id;
	/** concurrency_mode */
	protected String concurrency_mode;
	/** content_type */
	protected String content_type;
	/** created_by_id */
	protected String created_by_id;
	/** external_id_field_name */
	protected String external_id_field_name;
	/** number_batches_completed */
	protected int number_batches_completed;
	/** number_batches_queued */
	protected int number_batches_queued;
	/** number_batches_failed */
	protected int number_batches_failed;
	/** number_batches_in_progress */
	protected int number_batches_in_progress;
	/** number_batches_total */
	protected int number_batches_total;
	/** number_records_processed */
	protected int number_records_processed;
	/** number_retries */
	protected int number_retries;
	/** object */
	protected String object;
	/** operation */
	protected String operation;
	/** state */
	protected String state;
	/** system_modstamp */
	protected String system_modstamp;
	/** created_date */
	protected String created_date;

	/** 追加ジョブ情報：number_records_failed */
	protected int number_records_failed;
	/** 追加ジョブ情報：apex_processing_time */
	protected String apex_processing_time;
	/** 追加ジョブ情報：api_active_processing_time */
	protected String api_active_processing_time;
	/** 追加ジョブ情報：total_processing_time */
	protected String total_processing_time;

	/** バッチ件数 */
	protected int batch_count = 0;

	/** builder */
	protected TableDataBuilder builder = null;
	protected BatchInfo[] batchInfos = null;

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
	public AbstractGetJobAndBatchInfoExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
	}

	/** {@inheritDoc} */
	@Override
	protected void init() throws Exception {
		// The property bean supplies the job id and the large-data flag passed to the table
		// builder.
		property = new GetJobAndBatchInfoProperty(config, context, resource);

		// This is the id the caller gave; exec replaces it with the id in the returned JobInfo
		// before fetching the batch list.
		job_id = property.getJobId();

		logWriter.write("finfo.start.operation",
				new String[] { OperationConst.META_JOB_AND_BATCH_INFO_LABEL() });

		// パラメータチェック、確認ログ出力
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_JOB_ID(), job_id });

		// 結果格納バッファのタイプ定義
		this.initCreateBuilder();
	}

	/**
	 * 結果格納バッファのタイプ定義を行う。
	 *
	 * @throws Exception 例外
	 */
	protected void initCreateBuilder() throws Exception {
		// 結果Info構造の生成
		builder = DataBuilderFactory.newTableDataBuilder(new int[] {
			9,
			2,
			10,
			9,
			9,
			10,
			2,
			9,
			9,
			9,
			}, property.isLargeData());
	}

	/**
	 * 結果格納バッファにデータ書き込みを行う。
	 *
	 * @param array BatchInfoの配列
	 * @throws Exception 例外
	 */
	protected void createSaveOutput(BatchInfo[] array) throws Exception {
		// The loop is bounded by batch_count, not by array.length, so batch_count must already
		// hold the number of entries to write; exec sets it to the length of the same array just
		// before calling. Ten columns are written per row, matching the ten type codes given in
		// initCreateBuilder, in the same order.
		for (int ix=0; ix<batch_count; ix++) {
			// columnCount restarts at 1 for each batch and is used only for the debug log; for the
			// third batch the state value is logged as row 3, column 4.
			int columnCount = 1;
			builder.startRow();
			// id
			builder.column(array[ix].getId());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), array[ix].getId() });
			columnCount++;
			// number_records_processed
			builder.column(array[ix].getNumberRecordsProcessed());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getNumberRecordsProcessed()) });
			columnCount++;
			// created_date
			builder.column(array[ix].getCreatedDate().getTime());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getCreatedDate().getTime()) });
			columnCount++;
			// state
			builder.column(array[ix].getState().toString());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), array[ix].getState().toString() });
			columnCount++;
			// state_massege
			builder.column(array[ix].getStateMessage());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), array[ix].getStateMessage() });
			columnCount++;
			// system_modstamp
			builder.column(array[ix].getSystemModstamp().getTime());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getSystemModstamp().getTime()) });
			columnCount++;
			// number_records_failed
			builder.column(array[ix].getNumberRecordsFailed());
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getNumberRecordsFailed()) });
			columnCount++;
			// apex_processing_time
			builder.column(String.valueOf(array[ix].getApexProcessingTime()));
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getApexProcessingTime()) });
			columnCount++;
			// api_active_processing_time
			builder.column(String.valueOf(array[ix].getApiActiveProcessingTime()));
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getApiActiveProcessingTime()) });
			columnCount++;
			// total_processing_time
			builder.column(String.valueOf(array[ix].getTotalProcessingTime()));
			logWriter.write("debug.value", new String[] { String.valueOf(ix+1), String.valueOf(columnCount), String.valueOf(array[ix].getTotalProcessingTime()) });

			builder.endRow();
		}

		return;
	}

	/** {@inheritDoc} */
	@Override
	protected void exec() throws Exception {
		logWriter.write("debug.start.document", null);

		// Construction is opened before any server call, and the matching endConstruction at the
		// end of exec closes it whatever the batch count.
		builder.startConstruction();

		// getJobのメソッドコール
		JobInfo getJobInfo = sforce.doGetJobInfo(job_id);
		// The id is replaced by the server's value, which is then used for the batch-list request
		// and published in post.
		job_id = getJobInfo.getId();
		// Enums such as concurrency mode, content type, operation and state are stored by their
		// toString names.
		concurrency_mode = getJobInfo.getConcurrencyMode().toString();
		content_type = getJobInfo.getContentType().toString();
		created_by_id = getJobInfo.getCreatedById();
		external_id_field_name = getJobInfo.getExternalIdFieldName();
		number_batches_completed = getJobInfo.getNumberBatchesCompleted();
		number_batches_queued = getJobInfo.getNumberBatchesQueued();
		number_batches_failed = getJobInfo.getNumberBatchesFailed();
		number_batches_in_progress = getJobInfo.getNumberBatchesInProgress();
		number_batches_total = getJobInfo.getNumberBatchesTotal();
		number_records_processed = getJobInfo.getNumberRecordsProcessed();
		number_retries = getJobInfo.getNumberRetries();
		object = getJobInfo.getObject();
		operation = getJobInfo.getOperation().toString();
		state = getJobInfo.getState().toString();
		// Job timestamps are turned into strings with the shared dateFormat.
		system_modstamp = dateFormat.format(getJobInfo.getSystemModstamp().getTime());
		created_date = dateFormat.format(getJobInfo.getCreatedDate().getTime());

		// 個別のジョブ情報を取得
		this.getAdditionalJobInfo(getJobInfo);

		// getBatchInfoListのメソッドコール
		BatchInfo[] infos = sforce.doGetBatchInfoList(job_id);

		// batch_count also bounds the loop in createSaveOutput and is the count written to the
		// success log in post, so it reports batches, not records.
		batch_count = infos.length;

		// 画面項目連携
		if (batch_count > 0) {
			// With no batches nothing is written, but construction is still closed below, so the
			// result holds no rows.
			this.createSaveOutput(infos);
		}

		builder.endConstruction();

		logWriter.write("debug.end.document", null);
	}

	/**
	 * Jobから追加の情報（number_records_failed、apex_processing_time、api_active_processing_time、total_processing_time）を取得する。
	 *
	 * @param getJobInfo JobInfo
	 */
	protected void getAdditionalJobInfo(JobInfo getJobInfo) {
		// Protected hook called from exec. A subclass that changes which values are fetched here
		// also changes what setAdditionalJobInfo publishes.
		this.number_records_failed = getJobInfo.getNumberRecordsFailed();
		this.apex_processing_time = String.valueOf(getJobInfo.getApexProcessingTime());
		this.api_active_processing_time = String.valueOf(getJobInfo.getApiActiveProcessingTime());
		this.total_processing_time = String.valueOf(getJobInfo.getTotalProcessingTime());
	}

	/**
	 * 取得した追加ジョブ情報（number_records_failed、apex_processing_time、api_active_processing_time、total_processing_time）をResultMapにセットする。
	 */
	protected void setAdditionalJobInfo() {
		// Called from post after the job fields are set, so a subclass override can add keys or
		// replace any key set before it.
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
		resultMap.put("concurrency_mode", concurrency_mode);
		resultMap.put("content_type", content_type);
		resultMap.put("created_by_id", created_by_id);
		resultMap.put("external_id_field_name", external_id_field_name);
		resultMap.put("number_batches_completed", number_batches_completed);
		resultMap.put("number_batches_queued", number_batches_queued);
		resultMap.put("number_batches_failed", number_batches_failed);
		resultMap.put("number_batches_in_progress", number_batches_in_progress);
		resultMap.put("number_batches_total", number_batches_total);
		resultMap.put("number_records_processed", number_records_processed);
		resultMap.put("number_retries", number_retries);
		resultMap.put("object", object);
		resultMap.put("operation", operation);
		resultMap.put("state", state);
		resultMap.put("system_modstamp", system_modstamp);
		resultMap.put("created_date", created_date);

		// 追加ジョブ情報を設定
		this.setAdditionalJobInfo();

		// The batch table is stored under "RESULT" alongside the scalar job fields.
		resultMap.put("RESULT", builder.getResult());

		// The logged count is batch_count, the number of batch rows, not records.
		logWriter.write("info.success.get.operation", new String[] { String.valueOf(batch_count), OperationConst.META_JOB_AND_BATCH_INFO_LABEL() });
		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_JOB_AND_BATCH_INFO_LABEL() });
	}
}
