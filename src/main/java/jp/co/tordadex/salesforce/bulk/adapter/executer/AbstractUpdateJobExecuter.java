/*
 * Changes the state of one Bulk API job and reports the job as the server returns it afterward.
 * init reads the target state and job id from the property bean. exec sends the state change,
 * reads the JobInfo back and copies its fields, and post puts those fields into resultMap. init
 * must run before exec, which uses the state and id it sets, and exec before post, which reads
 * what exec filled.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;

import java.text.DateFormat;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.UpdateJobProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

/**
 * Bulk APIを使用してUpdateJobを行う。
 *<br/>
 *
 *
 */
public abstract class AbstractUpdateJobExecuter extends AbstractExecuter {
	/** config情報 */
	protected UpdateJobProperty property;
	/** Jobステータス */
	protected JobStateEnum jobState;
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
	public AbstractUpdateJobExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
	}

	/** {@inheritDoc} */
	@Override
	protected void init() throws Exception {
		// The property bean supplies both the requested JobStateEnum and the job id.
		property = new UpdateJobProperty(config, context, resource);

		// The requested state is kept as an enum; it is sent to the server in exec and logged by
		// name.
		this.jobState = property.getJobState();
		this.job_id = property.getJobId();

		logWriter.write("finfo.start.operation",
				new String[] { OperationConst.META_UPDATE_JOB_LABEL() });

		// パラメータチェック、確認ログ出力
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_JOB_STATE(), jobState.name() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_JOB_ID(), property.getJobId() });
	}

	/** {@inheritDoc} */
	@Override
	protected void exec() throws Exception {
		// updateJobのメソッドコール
		sforce.doUpdateJobState(this.job_id, this.jobState);

		// getJobのメソッドコール
		JobInfo getJobInfo = sforce.doGetJobInfo(this.job_id);
		// The job is read back after the update, so state reports what the server returns, not the
		// value requested.
		job_id = getJobInfo.getId();
		// Enums are stored by their toString names; both timestamps below are formatted with the
		// shared dateFormat.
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
		system_modstamp = dateFormat.format(getJobInfo.getSystemModstamp().getTime());
		created_date = dateFormat.format(getJobInfo.getCreatedDate().getTime());

		// ジョブステータス更新情報
		logWriter.write("info.success.updatejob", new String[] { this.jobState.name() });
	}

	/** {@inheritDoc} */
	@Override
	protected void post() throws Exception {
		// 結果Info設定
		resultMap.put("job_id", job_id);
		// The keys match those the job-and-batch executer uses, so both operations report job
		// fields under the same names.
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

		// No RESULT table is produced; only the scalar job fields are returned.
		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_UPDATE_JOB_LABEL() });
	}
}
