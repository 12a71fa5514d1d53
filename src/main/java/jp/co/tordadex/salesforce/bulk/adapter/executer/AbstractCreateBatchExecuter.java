/*
 * Splits the input table into CSV batches and submits them to an existing open Bulk API job, and
 * records one output row for each submitted batch. init reads the batch settings and builds the
 * foreign-key map. It rejects any schema with a base64 column and prepares the output builder.
 * exec reads the rows and fetches and checks the job on the first row. It collects a header and
 * row strings in one reused byte buffer and submits that buffer whenever the row limit or the byte
 * limit would be passed. post publishes the counts and the built batch table; the base class
 * always runs init, exec and post in that order.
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
import com.sforce.async.ContentType;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.CreateBatchProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.RelationshipRowBean;

/**
 * バルクAPIで、バッチ作成を行う場合の Abstract Executer です。
 */
public abstract class AbstractCreateBatchExecuter extends AbstractExecuter {

    /** バッチ作成用プロパティ **/
    protected CreateBatchProperty property;

    /** １バッチの行数上限 **/
    protected int batchSize;    // max rows for one batch

    /** 入力レコード読み込み件数 **/
    protected int readCount = 0; // read data count.

    /** バッチ作成数 **/
    protected int createdBatchCount = 0;

    /** スキーマ内のAPI項目名 **/
    protected String[] apiNames;

    /** スキーマ内のデータ型 **/
    protected String[] dataTypes;

    /** オブジェクト名 **/
    protected String tableName;

    /** ジョブID **/
    protected String jobId;

    /** nullは空文字とみなすかの区分 **/
    protected boolean isReplaceNull;

    /** リレーションシップのベースカラム名 **/
    protected String[] relationshipBaseColumnApiName;

    /** リレーションシップ名 **/
    protected String[] relationshipName;

    /** 外部キーのAPI項目名 **/
    protected String[] relationshipExternalKeyApi;

    /** リレーションのある外部キー情報(ベースカラム、リレーション先、外部キー) **/
    protected Map<String,RelationshipRowBean> useForeignKeyColumnMap;

    /** バッチ情報出力用データビルダー **/
    protected TableDataBuilder builder = null; // batch info list

    /** salesforceのJOB情報 **/
    protected JobInfo job;

    /** ポリモーフィック型の項目 **/
    protected List<String> polymorphicFields = new ArrayList<String>();

    public AbstractCreateBatchExecuter(
            OperationConfiguration config,
            OperationContext context,
            Resource resource) throws Exception {
        super(config, context, resource);
    }

    @Override
    protected void init() throws Exception {
        // Every schema, relationship and null-handling setting is copied into fields here because
        // exec builds each row string from them and checkTargetJob compares the job against them.
        property = new CreateBatchProperty(config, context, resource);
        tableName = property.getTableName();
        jobId = property.getJobId();
        apiNames = property.getApiNames();
        dataTypes = property.getDataTypes();
        batchSize = property.getBatchSize();
        relationshipBaseColumnApiName = property.getRelationshipBaseColumnApiName();
        relationshipName = property.getRelationshipName();
        relationshipExternalKeyApi = property.getRelationshipExternalKeyApi();
        isReplaceNull = property.isRepraceNull();
        // 外部キー情報を設定
        useForeignKeyColumnMap = OperationUtil.getUseForeignKeyColumnMap(relationshipBaseColumnApiName, relationshipExternalKeyApi, relationshipName);                
        logWriter.write("finfo.start.create.batch",
                new String[]{ jobId });
        logWriter.write("debug.constraint",
                new String[]{ OperationConst.LAB_TABLE(), property.getTableName() });
        logWriter.write("debug.constraint",
                new String[]{ OperationConst.LAB_BULK_BATCH_SIZE(), String.valueOf(batchSize) });
        // Each debug entry pairs the label and the API name at the same index, so the two schema
        // arrays are expected to have the same length.
        for (int i = 0; i < property.getLabelNames().length; i++) {
            String str = "(" + i + ":" + property.getLabelNames()[i] + ","
                    + property.getApiNames()[i] + ")";
            logWriter.write("debug.constraint",
                    new String[]{ OperationConst.LAB_SCHEMA(), str });
        }

        // base64チェック
        String base64ColName = OperationUtil.getBase64ColumnNameFromSchema(apiNames, dataTypes);
        // The run stops here, before any job request, if any schema column is base64.
        if(base64ColName != null){
            throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.exist.base64", new String[]{base64ColName}));
        }
        // For the API versions listed in the base class, polymorphicFields stays the empty list it
        // was given at declaration, and the header is built from that.
        if(isVersionRelationshipsForPolymorphicFields()) {
            polymorphicFields = property.getRelationshipsForPolymorphicFields();
        }
        // The builder must exist before exec calls startConstruction on it.
        initCreateBuilder();
    }

    /**
     * TableDataBuilder初期化
     * 
     * @throws Exception
     */
    private void initCreateBuilder() throws Exception{
        // One type code is given per output column, in the order id, state, state_message,
        // createddate, row_count; putOutputData must write its columns in this same order.
        builder = DataBuilderFactory.newTableDataBuilder(new int[]{
                // id
                9,
                // state
                9,
                // state_message
                9,
                // createddate
                10,
                // row_count
                2
        }, property.isLargeData());
    }

    @Override
    protected void exec() throws Exception {
        // The input table is read from the "main_data" entry of the input map.
        Object mainData = inputData.get("main_data");
        TableRowIterator in = null;
        builder.startConstruction();

        try {
            in = DataParserFactory.newTableRowIterator(mainData);
            // One buffer and one stream are reused for the whole run, and the same buffer is
            // handed to createBatch for each batch.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Autoflush makes each print reach bout at once, so bout.size() in the limit check
            // counts every byte already written, header included.
            PrintStream ps = new PrintStream(bout, true, "UTF-8");
            int currentBatchCount = 0;
            String headerRow = null;

            while (in.hasNext()) {
                // The job is fetched and checked only when a first row exists, so empty input
                // makes no job call and creates no batch; the header string is built once and
                // reused for every batch.
                if(readCount == 0){
                    // get job info
                    job = getJobInfo();
                    // check target job
                    checkTargetJob();
                    // create header
                    headerRow = OperationUtil.createHeaderString(apiNames, useForeignKeyColumnMap ,polymorphicFields);
                }

                Row row = in.next();
                readCount++;
                // readCount is already incremented, so the row string receives the 1-based
                // position of this row in the input.
                String s = OperationUtil.createRowString(row, this.apiNames, this.dataTypes,readCount, logWriter, this.useForeignKeyColumnMap, isReplaceNull, this.isVersionTimeFieldZeroPadding());

                // バッチサイズを超えた場合、または10Mbyte超えた場合、バッチ登録を行う
                if (currentBatchCount + 1 > batchSize
                        || bout.size() + s.getBytes("UTF-8").length > OperationConst.BULK_MAX_BYTE_PER_BATCH) {
                    // The flush happens before the current row is added, so the row that would
                    // pass a limit opens the next batch. With batchSize 3, rows 1 to 3 fill a
                    // batch, and row 4 sees 3 + 1 > 3, submits the batch with count 3 and resets
                    // the counter.
                    putOutputData(createBatch(bout), currentBatchCount);

                    currentBatchCount = 0;
                }

                // Each batch begins with the header row, written only when the counter is zero.
                if (currentBatchCount == 0) {
                    addRow(headerRow, ps, bout);
                }
                addRow(s, ps, bout);
                // The counter counts data rows only; the header is not included in row_count.
                currentBatchCount++;
            }

            // 読み込みデータが存在する場合、createBatchを行う
            if (currentBatchCount != 0) {
                // This submits the last, partly filled batch. When no row was read, the counter is
                // zero and nothing is submitted.
                putOutputData(createBatch(bout), currentBatchCount);
            }
        } finally {
            // The iterator is closed even when a batch submission fails; in that case
            // endConstruction is skipped and the exception propagates.
            if (in != null) {
                in.close();
            }
        }
        builder.endConstruction();
    }

    @Override
    protected void post() throws Exception {
        // read_count covers every input row, and created_batch_count covers only submissions that
        // returned.
        resultMap.put("job_id", jobId);
        resultMap.put("read_count", readCount);
        resultMap.put("created_batch_count", createdBatchCount);
        resultMap.put("RESULT", builder.getResult());

        logWriter.write("info.success.create.batch", new String[]{
                String.valueOf(readCount), String.valueOf(createdBatchCount) });
        logWriter.write("finfo.end.create.batch.operation", new String[]{
                property.getTableName(), OperationConst.META_CREATE_BATCH_LABEL() });
    }

    /**
     * jobInfoの情報を取得します。
     * 
     * @return ジョブ情報
     * @throws Exception
     */
    protected JobInfo getJobInfo() throws Exception {
        // The job is looked up by the configured jobId, and its state, object, operation and
        // external id field are logged before they are checked.
        JobInfo job = sforce.doGetJobInfo(jobId);
        logWriter.write("finfo.get.job.info", new String[]{
                job.getState().name(),
                job.getObject(),
                job.getOperation().name(),
                job.getExternalIdFieldName()
        });
        return job;
    }

    /**
     * jobInfoの情報のチェックを行います。
     */
    protected void checkTargetJob() {
        // This needs job to be set by getJobInfo first. The checks run in a fixed order: Open
        // state, CSV content type, the same object name, then rules for the schema that depend on
        // the operation.
        JobStateEnum jobState = job.getState();
        ContentType conType = job.getContentType();
        String fromTable = job.getObject();
        OperationEnum operation = job.getOperation();

        // ステータスチェック
        if(!jobState.equals(JobStateEnum.Open)){
            // 「Jobのステータスが不正です。」対象JobのステータスがOpen以外の場合は処理中断
            throw new SalesforceAdapterIllegalStateException(
                    logWriter.getMessage(
                            "error.job.state.not.open",
                            new String[]{ jobState.name() }));
        }
        // CONTENT TYPEチェック
        if(!conType.equals(ContentType.CSV)){
            // 「Jobのコンテントタイプが不正です。」対象JobのコンテントタイプがCSV以外の場合、処理中断
            throw new SalesforceAdapterIllegalStateException(
                    logWriter.getMessage(
                            "error.job.content.not.csv",
                            new String[]{  }));
        }
        // オブジェクトチェック
        if(!fromTable.equals(tableName)){
            // 「Jobのオブジェクトが不正です。」対象Jobのオブジェクトが条件で指定されたオブジェクトと異なる場合、処理中断
            throw new SalesforceAdapterIllegalArgumentException(
                    logWriter.getMessage(
                            "error.notmatch.table.with.job",
                            new String[]{ fromTable }));
        }

        // For update the schema must hold Id plus at least one more column. Id present with length
        // 1 means only Id, which leaves nothing to update.
        if (operation.equals(OperationEnum.update)) {
            // 更新の場合で対象スキーマにIDを含まない場合、処理中断
            if (!OperationUtil.isExistsIdInSchema(apiNames)) {
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage(
                        "error.schema.not.exist.id", new String[0]));
            }
            // 更新の場合で対象スキーマにIDのみの場合、処理中断
            if (apiNames.length == 1) {
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage(
                        "error.not.exist.update.column", new String[0]));
            }
        } else if (operation.equals(OperationEnum.upsert)) {
            // UPSERTの場合で対象スキーマに外部IDを含まない場合、処理中断
            String externalIdFieldName = job.getExternalIdFieldName();
            // For upsert the job's external id field, not the configured one, must appear among
            // the schema API names.
            if (!OperationUtil.isExistsColumnInSchema(apiNames, externalIdFieldName)) {
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage(
                        "error.schema.not.exist.externalid", new String[]{
                                externalIdFieldName
                        }));
            }
        } else if (operation.equals(OperationEnum.delete)) {
            // 削除の場合で対象スキーマがID以外を含む場合、処理中断
            if (!OperationUtil.isOnlyIdInSchema(apiNames)) {
                // For delete the schema must be Id alone. Other operations, such as insert, get no
                // schema rule here.
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage(
                        "error.schema.not.only.id", new String[0]));
            }
        }
    }

    /**
     * 下位クラスでoverrideします。
     * 
     * @param row 入力行データ
     * @param ps Printstream
     * @param bout ByteArrayOutputStream
     */
    protected void addRow(String row, PrintStream ps, ByteArrayOutputStream bout) {
        // By default the string is printed as given into the shared buffer; subclasses override
        // this to change how a row is written.
        ps.print(row);
    }

    /**
     * JOBにデータを加え、batchを作成します。
     * 
     * @param bout
     *            ByteArrayOutputStream
     * @throws Exception
     *             例外
     */
    protected BatchInfo createBatch(ByteArrayOutputStream bout) throws Exception {
        // createdBatchCount grows only after the submission returns, so a failed submission is
        // never counted.
        BatchInfo info = OperationUtil.createBatch(sforce, job, bout);
        createdBatchCount++;
        logWriter.write("finest.created.batch", new String[]{info.getId()});
        return info;
    }

    /**
     * バッチ情報をput
     * 
     * @param info
     *            バッチ情報
     * @param count
     *            入力行数
     */
    protected void putOutputData(BatchInfo info, int count) throws Exception {
        // Each call adds one output row describing a submitted batch. count is the number of data
        // rows in it without the header, and createddate is the Date of the batch's created
        // timestamp.
        builder.startRow();
        // id
        builder.column(info.getId());
        // state
        builder.column(info.getState().name());
        // state_message
        builder.column(info.getStateMessage());
        // createddate
        builder.column(info.getCreatedDate().getTime());
        // row_count
        builder.column(count);
        builder.endRow();
    }
}
