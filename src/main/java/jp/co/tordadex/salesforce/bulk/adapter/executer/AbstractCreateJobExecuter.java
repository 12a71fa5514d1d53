/*
 * Creates a new CSV Bulk API job from the configured object, operation, concurrency mode, external
 * id and hard-delete flag, and publishes the created job's attributes. init reads and logs the
 * settings and rejects a concurrency mode that the constant maps cannot resolve. exec builds a
 * JobInfo, sends it through sforce.doCreateJob and copies the returned job into string fields,
 * with both timestamps formatted by dateFormat. post puts those fields into resultMap under
 * snake_case keys and logs success.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.ConcurrencyMode;
import com.sforce.async.ContentType;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;

import java.text.DateFormat;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.CreateJobProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

/**
 * バルクAPIで、ジョブ作成を行う場合の Abstract Executer です。
 */
public abstract class AbstractCreateJobExecuter extends AbstractExecuter {

    /**
     * Holds the job-creation settings read in init; the fields below are copied from it.
     */
    protected CreateJobProperty property;

    /** オブジェクト名 **/
    protected String tableName;

    /** 登録チェック対象プロパティ **/
    protected OperationEnum operationType; // operation enum
    protected String concurrencyModeStr;
    protected String externalId;
    protected boolean isHardDeleteMode;

    /** ジョブID **/
    protected String job_id;
    protected JobStateEnum jobState;
    protected String concurrency_mode;
    protected String content_type;
    protected String created_by_id;
    protected String external_id_field_name;
    protected String object;
    protected String operation;
    protected String state;
    protected String system_modstamp;
    protected String created_date;

    /**
     * This formatter turns the job's system_modstamp and created_date into the strings returned by
     * post.
     */
    protected DateFormat dateFormat = OperationUtil.getDataFormat();

    public AbstractCreateJobExecuter(
            OperationConfiguration config,
            OperationContext context,
            Resource resource) throws Exception {
        super(config, context, resource);
    }

    @Override
    protected void init() throws Exception {
        // ジョブ作成プロパティの値取得
        property = new CreateJobProperty(config, context, resource);
        tableName = property.getTableName();
        operationType = property.getOperationType();
        concurrencyModeStr = property.getConcurrencyMode();
        externalId = property.getExternalId();
        isHardDeleteMode = property.isHardDeleteMode();

        logWriter.write("finfo.start.operation", new String[]{
                OperationConst.META_CREATE_JOB_LABEL()
        });

        logWriter.write("debug.constraint",
                new String[]{OperationConst.LAB_TABLE(), tableName});

        String concurrencyMode = null;
        // Values found in the compatibility map are first translated into a key of
        // SEL_CONCURRENCY_MODE; any other value is looked up there directly.
        if (OperationConst.SEL_CONCURRENCY_MODE_COMPATIBILITY.containsKey(concurrencyModeStr)){
            concurrencyMode = (String) OperationConst.SEL_CONCURRENCY_MODE().get(
                            OperationConst.SEL_CONCURRENCY_MODE_COMPATIBILITY.get(concurrencyModeStr));
        } else {
            concurrencyMode = (String) OperationConst.SEL_CONCURRENCY_MODE().get(concurrencyModeStr);
         }
        // A mode that resolves to null or to an empty string stops the run in init, before any
        // request to create a job.
        if(concurrencyMode == null || "".equals(concurrencyMode)){
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_PARAM() ,
                    new String[] {concurrencyModeStr} ));
        } else {
            logWriter.write("debug.constraint", new String[]{
                    OperationConst.LAB_CONCURRENCY_MODE(),
                    concurrencyMode});
            logWriter.write("debug.constraint", new String[]{
                    OperationConst.LAB_JOB_OPERATION_TYPE(),
                    OperationConst.SEL_JOB_OPERATION_TYPE.get(operationType.name()).toString()});
        }

        if (operationType.equals(OperationEnum.upsert)) {
            logWriter.write("debug.constraint",
                    new String[]{OperationConst.LAB_EXTERNAL_ID(), externalId});
        }
        if (operationType.equals(OperationEnum.delete)) {
            logWriter.write("debug.constraint",
                    new String[]{OperationConst.LAB_HARD_DELETE_MODE(), String.valueOf(isHardDeleteMode)});
        }
    }

    @Override
    protected void exec() throws Exception {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setObject(tableName);
        // hardDelete replaces delete only when the hard-delete flag is set; for any other
        // operation the flag has no effect on the job.
        if (operationType.equals(OperationEnum.delete) && isHardDeleteMode) {
            jobInfo.setOperation(OperationEnum.hardDelete);
        } else {
            jobInfo.setOperation(operationType);
        }

        ConcurrencyMode mode;
        // The mode is chosen from the raw setting string, not from the value resolved in init.
        // Only the spellings parallel, Parallel, serial and Serial are accepted, and anything else
        // throws before the job is created.
        if( concurrencyModeStr.equals("parallel") || concurrencyModeStr.equals("Parallel")){
            mode = ConcurrencyMode.Parallel;
        } else if ( concurrencyModeStr.equals("serial") || concurrencyModeStr.equals("Serial")){
            mode = ConcurrencyMode.Serial;
        } else {
            throw new SalesforceAdapterIllegalArgumentException(
                    OperationConst.MSG_INVALID_CONCURRENCY_MODE_PARAM());
        }

        jobInfo.setContentType(ContentType.CSV);
        jobInfo.setConcurrencyMode(mode);
        // An external id field is sent only for upsert jobs.
        if (operationType.equals(OperationEnum.upsert)) {
            jobInfo.setExternalIdFieldName(externalId);
        }
        // The job is created with the values returned by Salesforce, which exec copies into fields
        // rather than echoing the request.
        JobInfo resultJob = sforce.doCreateJob(jobInfo);

        job_id = resultJob.getId();
        concurrency_mode = resultJob.getConcurrencyMode().toString();
        content_type = resultJob.getContentType().toString();
        created_by_id = resultJob.getCreatedById();
        external_id_field_name = resultJob.getExternalIdFieldName();
        object = resultJob.getObject();
        operation = resultJob.getOperation().toString();
        state = resultJob.getState().toString();
        // Both timestamps are formatted from the returned job's Calendar values with the shared
        // dateFormat.
        system_modstamp = dateFormat.format(resultJob.getSystemModstamp().getTime());
        created_date = dateFormat.format(resultJob.getCreatedDate().getTime());
    }

    @Override
    protected void post() throws Exception {
        // Every value put here was set by exec, so post depends on exec having completed.
        resultMap.put("job_id", job_id);
        resultMap.put("concurrency_mode", concurrency_mode);
        resultMap.put("content_type", content_type);
        resultMap.put("created_by_id", created_by_id);
        resultMap.put("external_id_field_name", external_id_field_name);
        resultMap.put("object", object);
        resultMap.put("operation", operation);
        resultMap.put("state", state);
        resultMap.put("system_modstamp", system_modstamp);
        resultMap.put("created_date", created_date);

        logWriter.write("info.success.createjob", new String[]{
                job_id});
        logWriter.write("finfo.end.operation", new String[]{
                OperationConst.META_CREATE_JOB_LABEL()});
    }
}
