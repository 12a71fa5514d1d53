/*
 * Streams the input table into CSV text and splits it into Bulk API 2.0 ingest jobs whenever the
 * next row would push the buffer past a byte limit. When result retrieval is enabled, it waits for
 * each job and writes one output row per input row with that row's outcome. init copies settings
 * from property, which a subclass must set before init runs, and prepares the output builder; exec
 * then builds and submits the jobs, recording each job's id and row count in jobInfo. Per-record
 * results are downloaded as CSV, keyed by a normalized concatenation of the data columns, and
 * matched back to input rows that are re-read in the same order. Counters grow as rows are
 * written, and post must be overridden.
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
import com.sforce.async.OperationEnum;
import com.sforce.ws.types.Time;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.CollectOperationProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.BatchResultRowBean;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.RelationshipRowBean;
import jp.co.tordadex.salesforce.bulk.api.rest.CSVReader;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobInfoResult;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.http.ParseException;

/**
 * operationEnum and externalId are not assigned in this class; whatever a subclass leaves in them
 * is passed to every job creation.
 */
public  abstract class AbstractCollectOperationBulk2BaseExecuter extends AbstractExecuter {

    protected  CollectOperationProperty property = null;


    /**
     * readCount counts rows read in exec and is passed to createRowString; the other three
     * counters change only in countResult, that is, only for rows actually written to the builder.
     */
    protected int readCount = 0;
    protected int successCount = 0;
    protected int createdCount = 0;
    protected int errorCount = 0;

    protected String[] apiNames = null;
    protected String[] dataTypes = null;
    /**
     * Maps a header name from a result CSV to its schema data type, so result values can be
     * normalized the same way as input values before matching.
     */
    private Map<String, String> apiNameToDataType;
    protected String tableName = null;
    protected boolean isGetBatchResult = false;
    protected boolean isGetBatchErrResult = false;
    /**
     * Both are in seconds and are multiplied by 1000 before sleeping.
     */
    protected int waitForStartWatch = 0;
    protected int watchInterval = 0;

    protected OperationEnum operationEnum;
    protected String externalId = null;
    protected boolean isReplaceNull;
    protected boolean isHardDeleteMode = false;

    protected String[] relationshipBaseColumnApiName = null;
    protected String[] relationshipName = null;
    protected String[] relationshipExternalKeyApi = null;
    /**
     * Built in init from the three parallel relationship arrays and used for both the CSV header
     * and each row string.
     */
    protected Map<String, RelationshipRowBean> useForeignKeyColumnMap = null;

    protected TableDataBuilder builder = null;

    protected List<String> polymorphicFields = new ArrayList<String>();

    public AbstractCollectOperationBulk2BaseExecuter(OperationConfiguration conf, OperationContext context, Resource queryCondition) throws Exception {
        super(conf, context, queryCondition);
    }

    @Override
    protected void init() throws Exception {
        this.tableName = property.getTableName();
        this.apiNames = property.getApiNames();
        this.dataTypes = property.getDataTypes();
        this.apiNameToDataType = property.getApiNameToDataType();
        this.isGetBatchResult = property.isGetBatchResult();
        this.isGetBatchErrResult = property.isGetBatchErrResult();
        this.waitForStartWatch = property.getWaitForStartWatch();
        this.watchInterval = property.getWatchInterval();
        this.relationshipBaseColumnApiName = property.getRelationshipBaseColumnApiName();
        this.relationshipName = property.getRelationshipName();
        this.relationshipExternalKeyApi = property.getRelationshipExternalKeyApi();
        this.isReplaceNull = property.isRepraceNull();
        this.isHardDeleteMode = property.isHardDeleteMode();
        this.useForeignKeyColumnMap = OperationUtil.getUseForeignKeyColumnMap(this.relationshipBaseColumnApiName, this.relationshipExternalKeyApi, this.relationshipName);

        logWriter.write("debug.constraint", new String[]{OperationConst.LAB_TABLE(), property.getTableName()});
        logWriter.write("debug.constraint", new String[]{OperationConst.LAB_GET_RESULT_DATA_BULK2(), String.valueOf(property.isGetBatchResult())});
        for (int i = 0; i < property.getLabelNames().length; i++) {
            String SCHEMA_PRINT = "(" + i + ":" + property.getLabelNames()[i] + "," + property.getApiNames()[i] + ")";
            logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(), SCHEMA_PRINT});
        }

        // Stops before any job is created when the schema holds a Base64 column, and names that
        // column in the message.
        String base64Exist = OperationUtil.getBase64ColumnNameFromSchema(this.apiNames, this.dataTypes);
        if(base64Exist != null ){
            throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.exist.base64", new String[]{base64Exist}));
        }

        this.polymorphicFields = property.getRelationshipsForPolymorphicFields();

        // Must run after apiNames is set, because the output column count depends on it.
        initCreateBuilder();
    }

    protected void initCreateBuilder() throws Exception{
        // Output columns: input columns, row number, four unused columns, id, success, created, error
        int[] types = new int[this.apiNames.length + OperationConst.COLUMN_NUMBER_OF_BULK_BATCH_RESULT];
        // Every input column gets the same type code; the eight codes after them must stay in the
        // order in which putOutputData writes its eight extra columns.
        for (int i = 0; i < this.apiNames.length; i++) {
            types[i] = 9;
        }
        types[this.apiNames.length + 0] = 2;
        types[this.apiNames.length + 1] = 9;
        types[this.apiNames.length + 2] = 9;
        types[this.apiNames.length + 3] = 9;
        types[this.apiNames.length + 4] = 9;
        types[this.apiNames.length + 5] = 7;
        types[this.apiNames.length + 6] = 7;
        types[this.apiNames.length + 7] = 9;

        this.builder = DataBuilderFactory.newTableDataBuilder(types, property.isLargeData());
    }

    @Override
    protected void exec() throws Exception{

        Object mainData = this.inputData.get("main_data");
        TableRowIterator itr = null;

        // The builder is opened once for all jobs; rows reach it only through putOutputData during
        // result retrieval, and endConstruction is reached only if nothing throws.
        this.builder.startConstruction();
        try {
            itr = DataParserFactory.newTableRowIterator(mainData);
            // Holds one job's CSV at a time; rows printed through ps land in bos, so bos.size()
            // grows as soon as addRow returns.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos, true, "UTF-8");


            // Computed once and printed again at the top of every job's CSV.
            String header = OperationUtil.createHeaderString(this.apiNames,this.useForeignKeyColumnMap,this.polymorphicFields);
            // Counts the rows in the job currently being filled, not in the whole input.
            int rowNumber = 0;

            while (itr.hasNext()) {
                Row row = itr.next();
                this.readCount++;
                rowNumber++;
                String rowStr = OperationUtil.createRowString(row, this.apiNames, this.dataTypes, this.readCount, logWriter, useForeignKeyColumnMap, this.isReplaceNull,isVersionTimeFieldZeroPadding());

                // The limit is checked in UTF-8 bytes before the row is added. Example: if the
                // fifth row would overflow, the job is sent with rowNumber-1 = 4 rows, and
                // rowNumber restarts at 1 for the fifth row, which opens the next buffer.
                if(bos.size() + rowStr.getBytes("UTF-8").length >  OperationConst.BULK2_MAX_BYTE_PER_JOB){
                    CreateJobResult rst = executeJob(bos);
                    JobInfo jobInfo = new JobInfo();
                    jobInfo.setJobId(rst.getId());
                    jobInfo.setMaxInputRowNumber(rowNumber-1);
                    this.jobInfo.add(jobInfo);
                    rowNumber = 1;
                }
                // executeJob resets the buffer, so an empty buffer marks the start of a new job,
                // and the header is written first.
                if(bos.size() == 0){
                    addRow(header, ps, bos);
                }
                addRow(rowStr,ps,bos);
            }

            // Sends the last partial job; with no input rows nothing is sent and jobInfo stays
            // empty.
            if(bos.size() != 0){
                CreateJobResult rst = executeJob(bos);
                JobInfo jobInfo = new JobInfo();
                jobInfo.setJobId(rst.getId());
                jobInfo.setMaxInputRowNumber(rowNumber);
                this.jobInfo.add(jobInfo);
            }

            // Retrieval is skipped entirely when it is disabled or no job was created, which
            // leaves the builder with no rows.
            if (this.isGetBatchResult && this.jobInfo.size() > 0) {
                logWriter.write("finfo.wait.fot.start.watch", new String[]{String.valueOf(waitForStartWatch)});
                sleep(this.waitForStartWatch * 1000);

                logWriter.write("finfo.watch.job.state", new String[]{String.valueOf(watchInterval)});

                TableRowIterator itrOutput = null;
                try {
                    // A fresh iterator re-reads the input from the start because itr is already
                    // exhausted. It is shared across jobs and advanced maxInputRowNumber rows per
                    // job in submission order, so rows line up with the job that carried them.
                    itrOutput = DataParserFactory.newTableRowIterator(mainData);
                    for (int i=0; i < this.jobInfo.size(); i++){

                        // Jobs are awaited one after another, and each job's results are matched
                        // before the next job is polled.
                        GetJobInfoResult jobInfo = awaitCompletion(this.jobInfo.get(i).getJobId());
                        this.jobInfo.get(i).setJobInfoResult(jobInfo);
                        this.jobInfo.get(i).setJobResultRecords(getJobResults(jobInfo));

                        outputJobResult(itrOutput, this.jobInfo.get(i));
                    }

                    if (itrOutput != null) itrOutput.close();

                } catch (Exception e) {
                    if (itrOutput != null) itrOutput.close();
                    throw e;
                }
            }
            if (itr != null) itr.close();

        } catch (Exception e) {
            if (itr != null) itr.close();
            throw e;
        }

        this.builder.endConstruction();
    }


    /**
     * Buffers larger than BULK2_LIMIT_USE_MULTIPERT_REQUEST go through separate create, upload and
     * close calls, while smaller ones are sent in one multipart create. Either way the buffer is
     * reset afterwards, and exec relies on that to start the next job with a header.
     */
    private CreateJobResult executeJob(ByteArrayOutputStream bos) throws Exception{
        checkInterrupted();
        CreateJobResult rst = null;
        if (bos.size() > OperationConst.BULK2_LIMIT_USE_MULTIPERT_REQUEST) {

            rst = sforce.doCreateJob(this.tableName,this.operationEnum, this.externalId);
            logWriter.write("info.created.job", new String[]{rst.getId()});

            sforce.doUploadJobData(bos.toByteArray(), rst.getContentUrl());
            logWriter.write("finest.uploaded.job.data", new String[]{rst.getId()});

            sforce.doCloseJob(rst.getId());
            logWriter.write("finfo.closed.job", new String[]{rst.getId()});

        } else {
            rst = sforce.doCreateJobForMultipart(this.tableName, this.operationEnum,this.externalId, bos.toByteArray());

            logWriter.write("info.created.job.multipart", new String[]{rst.getId()});

        }
        bos.reset();

        return rst;
    }

    /**
     * Skips the success download when every processed record failed, and skips the failure
     * download when none failed. Both sets are merged under the same row keys, so one key may hold
     * several results.
     */
    private MultiValuedMap<String, BatchResultRowBean> getJobResults(GetJobInfoResult jobInfo) throws ParseException, IOException, Exception {
        logWriter.write("finfo.get.job.result", new String[]{});
        MultiValuedMap<String, BatchResultRowBean> map = new ArrayListValuedHashMap<String, BatchResultRowBean>();

        if (jobInfo.getNumberRecordsFailed() !=  jobInfo.getNumberRecordsProcessed()){
            map.putAll(getJobSuccessfulRecordResult(jobInfo.getId()));
        }

        if (jobInfo.getNumberRecordsFailed() > 0){
            map.putAll(getJobFailedRecordsResult(jobInfo.getId()));
        }

        return map;
    }


    /**
     * Always throws, so each subclass must override it.
     */
    @Override
    protected void post() throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
    }

    /**
     * Writes through ps into the buffer that exec measures against the job size limit.
     */
    protected void addRow(String s, PrintStream ps, ByteArrayOutputStream bos){
        ps.print(s);
    }


    /**
     * Polls the job state every watchInterval seconds until it reports finished, with no attempt
     * limit; only a throwing call ends it sooner. Example: a watchInterval of 5 gives a 5000 ms
     * sleep between polls.
     */
    private  GetJobInfoResult awaitCompletion(String jobId) throws Exception {
        long sleepTime = this.watchInterval * 1000;
        int count = 0;
        GetJobInfoResult jobInfo = sforce.doRetrieveJobInfo(jobId);
        while (!jobInfo.getState().isJobFinished()) {
            checkInterrupted();

            count++;
            sleep(sleepTime);
            logWriter.write("info.watch.job.count", new String[]{String.valueOf(count)});
            jobInfo = sforce.doRetrieveJobInfo(jobId);
        }

        return jobInfo;
    }

    /**
     * Runs across all jobs, so each output row gets its 1-based position in the whole input.
     */
    private int outputRecordCount = 0;
    protected void outputJobResult(TableRowIterator itrOutput, JobInfo jobInfo) throws Exception {

            // Reads exactly as many input rows as this job received, continuing where the previous
            // job stopped.
            for(int i=0; i < jobInfo.getMaxInputRowNumber(); i++){
                this.outputRecordCount++;
                Row row = itrOutput.next();
                StringBuilder bd = new StringBuilder(row.getColumnCount());
                // Each column is normalized by its schema type, and the results are joined with no
                // separator, matching how the result readers build keys from the CSV data columns;
                // column i is taken to have type dataTypes[i].
                for(int rowIndex=0; rowIndex < row.getColumnCount(); rowIndex++){
                    bd.append(convertFormat((String)row.getColumnValues()[rowIndex], this.dataTypes[rowIndex].toUpperCase()));
                }

                // ArrayListValuedHashMap.get returns an empty list view rather than null for an
                // unknown key, and removing from the view removes from the map. Identical input
                // rows therefore take the results stored under their key one by one, in order.
                List<BatchResultRowBean> rstRow = (List<BatchResultRowBean>) jobInfo.getJobResultRecords().get(bd.toString());
                if (rstRow.size() > 0){
                    // With isGetBatchErrResult set, only failures are written, but the result is
                    // still consumed so that a later duplicate does not reuse it; skipped
                    // successes never reach countResult.
                    if(!this.isGetBatchErrResult || !rstRow.get(0).isSuccess()){
                        putOutputData(row, this.outputRecordCount, rstRow.get(0));
                    }
                    rstRow.remove(0);
                }else{
                    // No result matched this row, so a failed row is written that carries the
                    // job-level error message.
                    BatchResultRowBean rtnRow = new BatchResultRowBean();
                    rtnRow.setId("");
                    rtnRow.setSuccess(false);
                    rtnRow.setCreated(false);
                    rtnRow.setError(jobInfo.getJobInfoResult().getErrorMessage());

                    putOutputData(row, this.outputRecordCount, rtnRow);
                }
            }

    }

    /**
     * The first CSV record is the header. Columns after the first two form the match key,
     * normalized by API type; a header missing from the schema gets the empty type, so only blank
     * handling and line endings apply. The sf__ fields are read by upper-cased header name.
     */
    private MultiValuedMap<String, BatchResultRowBean> getJobSuccessfulRecordResult(String jobId) throws ParseException, IOException, Exception {
        checkInterrupted();
        MultiValuedMap<String, BatchResultRowBean> map = new ArrayListValuedHashMap<String, BatchResultRowBean>();
        List<String> header;
        List<String> successRecords;

        CSVReader csv = sforce.doRetrieveJobSuccessResult(jobId).getCsv();
        header =  csv.nextRecord();
        int hRecSize =header.size();

        while( (successRecords = csv.nextRecord() ) != null){

            Map<String,String> successValue = new HashMap<String,String>();
            StringBuilder rowValue = new StringBuilder(hRecSize-2);
            for(int i=0; i < hRecSize ; i++){
                successValue.put(header.get(i).toUpperCase(), successRecords.get(i));

                if(i > 1){
                    rowValue.append(convertFormat(successRecords.get(i), this.apiNameToDataType.getOrDefault(header.get(i),"")));
                }

            }

            BatchResultRowBean rtnRow = new BatchResultRowBean();
            rtnRow.setId(successValue.get("SF__ID"));
            rtnRow.setSuccess(true);
            // Boolean.valueOf is true only for "true", ignoring case; a missing column gives
            // false.
            rtnRow.setCreated(Boolean.valueOf(successValue.get("SF__CREATED")));
            rtnRow.setError(null);

            map.put(rowValue.toString(), rtnRow);
        }

        logWriter.write("finest.get.job.successful.record.results", new String[]{jobId});

        return map;
    }

    /**
     * Builds keys exactly as the success reader does; each entry is a failure whose message comes
     * from sf__Error.
     */
    private MultiValuedMap<String, BatchResultRowBean> getJobFailedRecordsResult(String jobId) throws ParseException, IOException, Exception {
        checkInterrupted();

        MultiValuedMap<String, BatchResultRowBean> map = new ArrayListValuedHashMap<String, BatchResultRowBean>();
        List<String> header;
        List<String> failRecords;

        CSVReader csv = sforce.doRetrieveJobFailedResult(jobId).getCsv();
        header =  csv.nextRecord();
        int hRecSize = header.size();

        while((failRecords = csv.nextRecord()) != null ){

            Map<String,String> failValue = new HashMap<String,String>();
            StringBuilder rowValue = new StringBuilder(hRecSize-2);
            for(int i=0; i < hRecSize ; i++){
                failValue.put(header.get(i).toUpperCase(), failRecords.get(i));

                if(i > 1){
                    rowValue.append(convertFormat(failRecords.get(i), this.apiNameToDataType.getOrDefault(header.get(i),"")));
                }

            }

            BatchResultRowBean rtnRow = new BatchResultRowBean();
            rtnRow.setId(failValue.get("SF__ID"));
            rtnRow.setSuccess(false);
            rtnRow.setCreated(false);
            rtnRow.setError(failValue.get("SF__ERROR"));

            map.put(rowValue.toString(), rtnRow);
        }


        logWriter.write("finest.get.job.failed.record.results", new String[]{jobId});

        return map;
    }


    /**
     * Writes the input columns unchanged, then the eight result columns in the order declared by
     * the types array in initCreateBuilder, then updates the counters and logs any failure.
     */
    protected void putOutputData(Row row, int indexCount, BatchResultRowBean rtnRow) throws Exception {

        builder.startRow();
        for (Object obj : row.getColumnValues()) {
            builder.column(obj);
        }


        builder.column(indexCount);
        builder.column(null);
        builder.column(null);
        builder.column(null);
        builder.column(rtnRow.getId());
        builder.column(rtnRow.isSuccess());
        builder.column(rtnRow.isCreated());
        builder.column(rtnRow.getError());

        builder.endRow();

        countResult(rtnRow);

        outputErrorRecordLog(indexCount, rtnRow);

    }

    protected void outputErrorRecordLog(int indexCount, BatchResultRowBean rtnRow){
        if(!rtnRow.isSuccess()){
            logWriter.write("warn.record.result.fault", new String[]{String.valueOf(indexCount), rtnRow.getError()});
        }
    }

    /**
     * A row counts as created only when it also succeeded, so createdCount never exceeds
     * successCount.
     */
    protected void countResult(BatchResultRowBean rtnRow) {
        if (rtnRow.isSuccess()) {
            this.successCount++;
            if (rtnRow.isCreated()) {
                this.createdCount++;
            }
        } else {
            this.errorCount++;
        }
    }

    /**
     * Returns one id per created job, in submission order.
     */
    protected List<String> getJobIds() {
        List<String> joblist = new ArrayList<String>();
        for (int i=0; i < this.jobInfo.size();i++){
            joblist.add(this.jobInfo.get(i).getJobId());
        }

        return joblist;
    }

    /**
     * One instance per submitted job. maxInputRowNumber is set at submission, while the two result
     * fields are filled only after awaitCompletion, just before outputJobResult reads them.
     */
    private class JobInfo{
        private String jobId;
        private int maxInputRowNumber;
        private GetJobInfoResult jobInfoResult;
        private MultiValuedMap<String, BatchResultRowBean> jobResultRecords;

        public String getJobId() {
            return jobId;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        public GetJobInfoResult getJobInfoResult() {
            return jobInfoResult;
        }

        public void setJobInfoResult(GetJobInfoResult jobInfoResult) {
            this.jobInfoResult = jobInfoResult;
        }

        public MultiValuedMap<String, BatchResultRowBean> getJobResultRecords() {
            return jobResultRecords;
        }

        public void setJobResultRecords(MultiValuedMap<String, BatchResultRowBean> jobResultRecords) {
            this.jobResultRecords = jobResultRecords;
        }

        public int getMaxInputRowNumber() {
            return maxInputRowNumber;
        }

        public void setMaxInputRowNumber(int maxInputRowNumber) {
            this.maxInputRowNumber = maxInputRowNumber;
        }
    }

    private List<JobInfo> jobInfo = new ArrayList<JobInfo>();

    /**
     * Normalizes a value so that an input cell and the same value echoed in a result CSV give
     * equal text. Blank or null becomes empty, times are rendered through Time, numeric types
     * through Double (for example "1.50" and "1.5" both become "1.5"), and dates through
     * dateFormatForBulkString; CRLF becomes LF. Values that fail to parse pass through unchanged.
     */
    private String convertFormat(String s, String type ){
        if(OperationUtil.isNullOrBlank(s)){
            return "";
        } else if( !(type.equals("DATE") || type.equals("DATETIME")) && type.equals("TIME")){
           Time tm = OperationUtil.convertTimeType(s);
           if(tm != null){
               s = tm.toString();
           }

        } else if (type.equals("DOUBLE") || type.equals("PERCENT") || type.equals("CURRENCY")){
           try{
               Double.parseDouble(s);
               s = new Double(s).toString();
           }catch(NumberFormatException e){
           }

        }else if(type.equals("DATE") || type.equals("DATETIME")){
            Object obj = CommonUtil.convertDateType(s);
            if(obj != null){
                s = OperationUtil.dateFormatForBulkString((Date)obj, type);
            }
        }

       return s.replace("\r\n", "\n");
    }
}
