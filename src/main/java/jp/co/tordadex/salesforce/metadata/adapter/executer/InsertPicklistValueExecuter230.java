/*
 * Reads table rows, turns each valid row into a Salesforce metadata picklist value under the
 * configured table and picklist field, and sends these values in batches through the metadata
 * create call of the SforceManager230 taken from the resource. init must run before exec because
 * it fixes the schemas, the operation settings and the output builder. post then publishes the
 * builder result and the counters. Rows that fail validation are recorded by their 1-based row
 * number and are never sent. A second pass over the same input pairs each remaining row, in order,
 * with the next async result. When result retrieval is on, the returned ids are polled in groups
 * of ten until done, and those final results replace the create results.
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
import com.sforce.soap.metadata.v230.Metadata;
import com.sforce.soap.metadata.v230.PicklistValue;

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
 * Relies on state inherited from AbstractExecuter: sforce, tableName, picklistField, idList,
 * startResultCount, metadataLimit, the polling settings and the success, error and in-progress
 * counters. The methods below read and update these fields directly.
 */
public class InsertPicklistValueExecuter230 extends AbstractExecuter {
    /** 非同期結果リスト */
    private List<AsyncResult> asyncResultList = new ArrayList<AsyncResult>();

    /** オペレーション共通パラメータ */
    private BaseOperationProperty property;

    /** 入力スキーマ */
    private String[] inputSchema;

    /** 出力スキーマ */
    private String[] outputSchema;

    /** 読み込みカウント */
    private int readCount = 0;

    /** 非同期結果追加行 */
    private int asyncResultRow = 0;

    /** 行毎エラーメッセージを保持 */
    private Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();

    /** 行毎エラーステータスを保持 */
    private Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();

    /** 出力ビルダー */
    private TableDataBuilder builder = null;

    /**
     * コンストラクタです。
     * @param config オペレーションコンフィグレーション
     * @param opContext オペレーションコンテキスト
     * @param resource リソース
     * @throws Exception 
     */
    public InsertPicklistValueExecuter230(OperationConfiguration config, OperationContext opContext, Resource resource) throws Exception {
        super(config, opContext, resource);
        // The resource must yield an SforceManager230; any other manager type fails this cast with
        // a ClassCastException when the executer is built.
        this.sforce = (SforceManager230) ResourceAccessUtil.getSforceManager(resource);
    }

    /**
     * 初期化処理です。
     * @throws Exception
     */
    @Override
    protected void init() throws Exception {
        // パラメータ取り出し
        property = new BaseOperationProperty(config, context, resource);
        // The order of inputSchema gives the key for each input column in paramMap. Column i of a
        // row is stored under inputSchema[i].
        inputSchema = OperationConst.COLUMN_PUT_INSERT_PICKLISTVALUE;
        outputSchema = OperationConst.COLUMN_ASYNC_RESULT;

        // Stored on the superclass because createMetadataPicklistValue joins them into every
        // value's full name.
        super.tableName = property.getTableName();
        super.picklistField = property.getPicklistField();

        // コンパイルログ出力
        logWriter.write("finfo.start.compile.operation", new String[] { tableName, OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL() });
        logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
        logWriter.write("debug.constraint", new String[] { OperationConst.LAB_PICKLIST_FIELD(), picklistField });
        // waitForStartWatch and watchInterval stay strings here. They are parsed as whole seconds
        // only in getAsyncResult230, so a non-numeric value fails during polling, not during init.
        super.isGetResult = property.isGetResult();
        super.waitForStartWatch = property.getWaitForStartWatch();
        super.watchInterval = property.getWatchInterval();
        logWriter.write("debug.constraint", new String[] { OperationConst.LAB_IS_GET_RESULT(), String.valueOf(isGetResult) });
        // The polling settings are logged only when results will be fetched, since only that path
        // uses them.
        if (isGetResult) {
            logWriter.write("debug.constraint", new String[] { OperationConst.LAB_WAIT_FOR_START_WATCH(), waitForStartWatch });
            logWriter.write("debug.constraint", new String[] { OperationConst.LAB_WATCH_INTERVAL(), watchInterval });
        }
        // 必須チェック
        super.initRequiredCheck();

        // スキーマ
        for (int i = 0; i < inputSchema.length; i++) {
            // For example, index 0 with schema name fullName logs "(0:fullName)".
            String data = "(" + i + ":" + inputSchema[i] + ")";
            logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), data });
        }

        // ビルダー初期作成
        initCreateBuilder();
    }

    /**
     * 出力ビルダーを初期作成します。
     * @throws Exception
     */
    private void initCreateBuilder() throws Exception {
        // カラムタイプ定義の取得
        int[] columnTypes = new int[inputSchema.length + outputSchema.length];

        // 全てVARCHAR型
        for (int i = 0; i < inputSchema.length; i++) {
            // 全てVARCHAR型
            columnTypes[i] = 9;
        }

        // After all the input columns come six output columns. Each row written by putOutputData
        // must supply exactly one value per entry of this array.
        columnTypes[inputSchema.length + 0] = 2;   // done
        columnTypes[inputSchema.length + 1] = 7;   // rownum
        columnTypes[inputSchema.length + 2] = 9;   // id
        columnTypes[inputSchema.length + 3] = 9;   // message
        columnTypes[inputSchema.length + 4] = 9;   // state
        columnTypes[inputSchema.length + 5] = 9;   // status_code

        // DataBuilderの取得
        builder = DataBuilderFactory.newTableDataBuilder(columnTypes, property.isLargeData());
    }

    /**
     * 主な処理です。
     * @throws Exception
     */
    @Override
    protected void exec() throws Exception {
        // The same input object is iterated twice: once here to build requests and once more in
        // outputResult to write rows. It must therefore allow a second iterator from the start.
        Object input = inputData.get("main_data");
        TableRowIterator iterator = null;
        List<Metadata> metadataList = new ArrayList<Metadata>();
        AsyncResult[] asyncResults = null;

        AsyncResult[] asyncResultArray = null;
        int counter = 0;
        Map<String, Object> paramMap = null;

        // Construction is closed at the end of exec only when nothing throws.
        builder.startConstruction();

        try {
            iterator = DataParserFactory.newTableRowIterator(input);

            while (iterator.hasNext()) {
                // 読み込みカウント
                addReadCount();

                Row row = iterator.next();

                // データカウントチェック
                OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);

                // 入力ソースの対応関係整理
                paramMap = new LinkedHashMap<String, Object>();
                Column[] columns = new Column[row.getColumnCount()];
                // Every value is kept as its string form, so later checks and casts treat all
                // parameters as String or null.
                for (int i = 0; i < row.getColumnCount(); i++) {
                    Column column = row.getColumn(i);

                    Column putColumn = new Column(column.getType());
                    putColumn.setData(column.getData());
                    columns[i] = putColumn;

                    // カラムの値を取得
                    String columnValue = column.getStringValue();

                    // マップを構成
                    paramMap.put(inputSchema[i], columnValue);

                    // ログ出力
                    logWriter.write("debug.param", new String[]{ String.valueOf(readCount), String.valueOf(i), columnValue });
                }

                Metadata metadata = null;

                // Metadata作成
                metadata = createMetadataPicklistValue(paramMap);

                // リストに追加
                if (null != metadata) {
                    metadataList.add(metadata);
                    // counter counts only queued rows, so invalid rows do not fill a batch.
                    counter++;
                }

                // 10件ごとにcreate実行
                if (metadataLimit == counter) {
                    // With a limit of 10 and 25 valid rows, create is called here twice with 10
                    // values each. The last 5 are sent after the loop.
                    outputAsyncResultList(metadataList);

                    // A fresh list and a reset counter start the next batch.
                    metadataList = new ArrayList<Metadata>();
                    counter =0;
                }
            }

            if (0 < metadataList.size()) {
                // Sends the final partial batch. When no row was valid, no create call is made at
                // all.
                outputAsyncResultList(metadataList);
            }

            // 配列に変換
            asyncResults = asyncResultList.toArray(new AsyncResult[] {});

            // リザルト取得
            if(true == isGetResult && 0 < asyncResultList.size()) {
                // ログ出力
                String[] idArray = outputLogFromAsyncResultId230(asyncResults);
                asyncResultArray = getAsyncResults230(idArray);
                outputResult(input, asyncResultArray);

            } else {
                // Without polling, the counters use the states exactly as create returned them. An
                // empty array is possible when every row was invalid, and outputResult then writes
                // only validation-error rows.
                countUp230(asyncResults);
                outputResult(input, asyncResults);
            }
            
        } catch (Exception e) {
            // Rethrows unchanged. The finally block still closes the iterator, but endConstruction
            // is skipped.
            throw e;

        } finally {
            if (iterator != null) {
                iterator.close();
            }
        }
        builder.endConstruction();
    }

    /**
     * createを実行し、非同期結果をリストに追加します。
     * 
     * @param metadataList リクエスト要素
     * @throws Exception 例外
     */
    private void outputAsyncResultList(List<Metadata> metadataList) throws Exception {
        // metadata List
        Metadata[] metadataArray = metadataList.toArray(new Metadata[] {});
        AsyncResult[] asyncResultArray = null;

        // Each create result is expected to line up with one submitted value, in submission order.
        asyncResultArray = (AsyncResult[]) sforce.doCreate(metadataArray);

        for (int i = 0; i < asyncResultArray.length; i++) {
            // A null or blank result stops the whole operation with an exception. Results from
            // earlier batches remain in asyncResultList.
            if (OperationUtil.isNullOrBlank(asyncResultArray[i])) {
                throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
            }
            // Appending in order keeps results aligned with the valid input rows. outputResult
            // relies on that alignment by position.
            asyncResultList.add(asyncResultArray[i]);
        }
    }
    /**
     * 事後処理です。
     * @throws Exception
     */
    @Override
    protected void post() throws Exception {
        // 結果格納
        resultMap.put("RESULT", builder.getResult());
        // The counters come from the superclass. error_count includes rows rejected by validation,
        // added in putOutputData, as well as results in the Error state.
        resultMap.put("read_count", readCount);
        resultMap.put("insert_count", succesCount);
        resultMap.put("error_count", errorCount);
        resultMap.put("inprogress_count", inprogressCount);

        // カウントログ出力
        logWriter.write("info.result.detail.count", new String[] { OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL(), String.valueOf(readCount), String.valueOf(succesCount), String.valueOf(errorCount), String.valueOf(inprogressCount) });
        // オペレーション終了ログ
        logWriter.write("finfo.end.operation", new String[] { OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL() });
    }

    /**
     * 入力されたデータ数をカウントします。
     */
    private void addReadCount() {
        readCount++;
    }

    /**
     * 入力値をPicklistValueに設定します。
     * @param paramMap 入力値
     * @return PicklistValue。入力値が不正な場合はnull
     * @throws Exception
     */
    private Metadata createMetadataPicklistValue(Map<String, Object> paramMap) throws Exception {
        String fullName = null;
        // For example, table Account, picklist field Industry and input fullName Energy give the
        // full name Account.Industry.Energy.
        String fieldFullName = tableName + "." + picklistField;

        // All values come from Column.getStringValue in exec. They are held as Object only so they
        // can go through the null-or-blank checks.
        String color = (String) paramMap.get("color");
        String description = (String) paramMap.get("description");
        String reverseRole = (String) paramMap.get("reverseRole");
        Object isdefault = paramMap.get("default");
        Object allowEmail = paramMap.get("allowEmail");
        Object closed = paramMap.get("closed");
        Object converted = paramMap.get("converted");
        Object cssExposed = paramMap.get("cssExposed");
        Object highPriority = paramMap.get("highPriority");
        Object reviewed = paramMap.get("reviewed");
        Object won = paramMap.get("won");
        Object forecastCategory = paramMap.get("forecastCategory");
        Object probability = paramMap.get("probability");

        PicklistValue picklist = new PicklistValue();

        fullName = (String) paramMap.get("fullName");
        // fullName is the only required input. When it is missing, the message and the status are
        // stored under the current row number and the row is dropped.
        if (OperationUtil.isNullOrBlank(fullName)) {
            logWriter.write("warn.invalid.required.param", new String[] { "fullName" });
            errorMessageMap.put(readCount, logWriter.getMessage("warn.invalid.required.param", new String[] { "fullName" }));
            errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
            return null;
        } else {
            picklist.setFullName(fieldFullName + "." + fullName);
        }

        // Optional text fields are set only when they are non-blank; otherwise they stay unset on
        // the PicklistValue.
        if (!OperationUtil.isNullOrBlank(color)) {
            picklist.setColor(color);
        }

        if (!OperationUtil.isNullOrBlank(description)) {
            picklist.setDescription(description);
        }

        if (!OperationUtil.isNullOrBlank(reverseRole)) {
            picklist.setReverseRole(reverseRole);
        }

        // The text must match a ForecastCategories constant name as given. When valueOf rejects
        // it, the row is dropped with an enum-mismatch status.
        if (!OperationUtil.isNullOrBlank(forecastCategory)) {
            try {
                picklist.setForecastCategory(ForecastCategories.valueOf(forecastCategory.toString()));
            } catch (Exception e) {
                logWriter.write("warn.does.not.exsit.to", new String[] { "forecastCategory", forecastCategory.toString() });
                // The same message text that is logged is stored, so it also appears in the row's
                // output message column.
                errorMessageMap.put(readCount, logWriter.getMessage("warn.does.not.exsit.to", new String[] { "forecastCategory", forecastCategory.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH");
                return null;
            }
        }

        if (!OperationUtil.isNullOrBlank(probability)) {
            // The cast to String holds because every map value was built from getStringValue. A
            // value that is not an integer string marks the row as an illegal data type.
            if (OperationUtil.isIntValueString((String) probability)) {
                picklist.setProbability(OperationUtil.checkNumericParameter("probability", (String) probability));
            } else {
                // IntデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Int", probability.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Int", probability.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        /** Boolean項目 */
        if (!OperationUtil.isNullOrBlank(isdefault)) {

            // convertBooleanType returns null for text it does not accept, and a null marks the
            // row as an illegal data type. It is called twice: once to test the value and once to
            // set it.
            if ( null != (CommonUtil.convertBooleanType(isdefault))) {
                picklist.setDefault((Boolean) CommonUtil.convertBooleanType(isdefault));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", isdefault.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", isdefault.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        // Each flag follows the same test-then-set pattern. Because every failure returns at once,
        // only the first bad field in this order is reported. A row with a bad forecastCategory
        // and a bad won reports only forecastCategory.
        if (!OperationUtil.isNullOrBlank(allowEmail)) {
            if (null != (CommonUtil.convertBooleanType(allowEmail))) {
                picklist.setAllowEmail((Boolean) CommonUtil.convertBooleanType(allowEmail));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", allowEmail.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", allowEmail.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        if (!OperationUtil.isNullOrBlank(closed)) {
            if (null != (CommonUtil.convertBooleanType(closed))) {
                picklist.setClosed((Boolean) CommonUtil.convertBooleanType(closed));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", closed.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", closed.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        if (!OperationUtil.isNullOrBlank(converted)) {
            if (null != (CommonUtil.convertBooleanType(converted))) {
                picklist.setConverted((Boolean) CommonUtil.convertBooleanType(converted));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", converted.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", converted.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        if (!OperationUtil.isNullOrBlank(cssExposed)) {
            if (null != (CommonUtil.convertBooleanType(cssExposed))) {
                picklist.setCssExposed((Boolean) CommonUtil.convertBooleanType(cssExposed));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", cssExposed.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", cssExposed.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        if (!OperationUtil.isNullOrBlank(highPriority)) {
            if (null != (CommonUtil.convertBooleanType(highPriority))) {
                picklist.setHighPriority((Boolean) CommonUtil.convertBooleanType(highPriority));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", highPriority.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", highPriority.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }
        if (!OperationUtil.isNullOrBlank(reviewed)) {
            if (null != (CommonUtil.convertBooleanType(reviewed))) {
                picklist.setReviewed((Boolean) CommonUtil.convertBooleanType(reviewed));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", reviewed.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", reviewed.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        if (!OperationUtil.isNullOrBlank(won)) {
            if (null != (CommonUtil.convertBooleanType(won))) {
                picklist.setWon((Boolean) CommonUtil.convertBooleanType(won));
            } else {
                // BooleanデータタイプじゃなかったらWarning
                logWriter.write("warn.data.type", new String[] { "Boolean", won.toString() });
                errorMessageMap.put(readCount, logWriter.getMessage("warn.data.type", new String[] { "Boolean", won.toString() }));
                errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
        }

        // Reached only when every supplied field passed, so the row is queued for create.
        return picklist;
    }

    /**
     * エラーが発生した行とそうでない行でそれぞれ非同期リクエストの結果を格納します。
     * @param input 入力
     * @param asyncResultArray 非同期リクエスト
     * @throws Exception
     */
    private void outputResult(Object input, AsyncResult[] asyncResultArray) throws Exception {
        Row row = null;
        TableRowIterator iterator = null;
        int rowCount = 0;

        try {
            // Starts again from the first input row so that every input row, valid or not, gets an
            // output row.
            iterator = DataParserFactory.newTableRowIterator(input);

            while (iterator.hasNext()) {
                // rowCount is 1-based, matching the readCount keys used when errors were recorded.
                rowCount++;

                row = iterator.next();

                // Valid rows take the next result at asyncResultRow, and putOutputData advances
                // that index. For rows 1 to 3 with row 2 invalid, row 1 gets result 0 and row 3
                // gets result 1.
                if (!errorMessageMap.containsKey(rowCount)) {
                    // 非同期失敗log
                    if (asyncResultArray[asyncResultRow].getState().equals(AsyncRequestState.Error)) {
                        // Results in the Error state are logged with the row number, id, state,
                        // status code and message before they are written.
                        logWriter.write("warn.api.fault.async", new String[] { 
                                String.valueOf(rowCount), 
                                asyncResultArray[asyncResultRow].getId(),
                                asyncResultArray[asyncResultRow].getState().toString(),
                                asyncResultArray[asyncResultRow].getStatusCode().toString(), 
                                asyncResultArray[asyncResultRow].getMessage()
                        });
                    }

                    // 非同期結果を格納
                    putOutputData(row, rowCount, asyncResultArray[asyncResultRow]);
                } else {
                    // バリデーションエラーの行
                    logWriter.write("warn.fault.msg", new String[] { String.valueOf(rowCount), errorMessageMap.get(rowCount) });

                    // No result is consumed here. putOutputData writes the recorded message and
                    // status instead.
                    putOutputData(row, rowCount, null);
                }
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
     * 処理結果を格納します。
     * @param row 入力データ
     * @param rowCount 何件目か
     * @param asyncResult 非同期リクエスト
     * @throws Exception
     */
    private void putOutputData(Row row, int rowCount, AsyncResult asyncResult) throws Exception {
        // Each output row holds the input column values, then the row number, then five result
        // values.
        builder.startRow();

        // 入力ソースの出力
        for (Object value : row.getColumnValues()) {
            builder.column(value);
        }
        // The row number is written for both valid rows and rejected rows.
        builder.column(rowCount);

        if (!errorMessageMap.containsKey(rowCount)) {
            builder.column(asyncResult.getDone());
            builder.column(asyncResult.getId());
            builder.column(asyncResult.getMessage());

            // A missing state or status code is written as null; otherwise the enum constant name
            // is written.
            if (OperationUtil.isNullOrBlank(asyncResult.getState())) {
                builder.column(null);

            } else {
                builder.column(asyncResult.getState().name());
            }

            if (OperationUtil.isNullOrBlank(asyncResult.getStatusCode())) {
                builder.column(null);

            } else {
                builder.column(asyncResult.getStatusCode().name());
            }

            // Advancing the shared index here, and only for valid rows, is what keeps the pairing
            // in outputResult aligned.
            asyncResultRow++;
        } else {
            // Rejected rows never reached Salesforce, so done and id are null. The literal "Error"
            // fills the state column, and the recorded status fills the status column.
            builder.column(null);
            builder.column(null);
            builder.column(errorMessageMap.get(rowCount));
            builder.column("Error");
            builder.column(errorStatusMap.get(rowCount));

            // Counted here because countUp230 sees only results of rows that were sent.
            errorCount++;
        }
        builder.endRow();
    }

    /**
     * 非同期処理IDのログ出力します。
     * 
     * @param arrAsyncResult 非同期結果
     * @return 非同期処理ID
     * @throws Exception
     */
    private String[] outputLogFromAsyncResultId230(AsyncResult[] arrAsyncResult) throws Exception {
        AsyncResult asyncResult = null;
        String id = null;
        // The ids keep the order of the results, and the log numbers them from 1.
        String[] arrId = new String[arrAsyncResult.length];

        for (int i = 0; i < arrAsyncResult.length; i++) {
            asyncResult = arrAsyncResult[i];
            id = asyncResult.getId();

            arrId[i] = id;
            logWriter.write("debug.result.detail.async.id", new String[] { String.valueOf(i + 1), id });
        }

        return arrId;
    }

    /**
     * 非同期処理結果を取得します。
     * 
     * @param arrId 非同期処理ID
     * @return 非同期結果
     * @throws Exception
     */
    private AsyncResult[] getAsyncResults230(String[] arrId) throws Exception {
        // 結果取得
        logWriter.write("finfo.get.start", new String[] { MessageConst.WORD_RESULT() });

        // watch waitForStartWatch
        logWriter.write("finfo.wait.for.start.watch", new String[] { waitForStartWatch });
        // watch watchInterval
        logWriter.write("finfo.watch.state", new String[] { watchInterval });

        // 非同期処理リスト初期化
        asyncResultList = new ArrayList<AsyncResult>();
        // asyncResultList was reset just above, so the create results are discarded and replaced
        // by the polled ones. The inherited idList is expected to be empty here, because each poll
        // clears it.
        try {
            // 非同期処理結果取得
            for (String id : arrId) {
                idList.add(id);
                // 10件ごとにrequest投げる
                if (idList.size() % 10 == 0) {
                    getAsyncResult230();
                }
            }
            if (0 < idList.size()) {
                getAsyncResult230();
            }
        } catch (Exception e) {
            // Any failure during polling is wrapped in a new Exception.
            throw new Exception(e);
        }
        // Results are appended group by group, in the order the ids were collected.
        return asyncResultList.toArray(new AsyncResult[] {});
    }

    /**
     * カウントアップします。
     * 
     * @param arrAsyncResult 非同期結果
     */
    private void countUp230(AsyncResult[] arrAsyncResult) {
        // Completed counts as success and Error counts as error. Every other state, including a
        // null state, counts as in progress.
        for (AsyncResult asyncResult : arrAsyncResult) {
            // success
            if (AsyncRequestState.Completed.equals(asyncResult.getState())) {
                addSuccesCount();
            // error
            } else if (AsyncRequestState.Error.equals(asyncResult.getState())) {
                addErrorCount();
            // inprogress
            } else {
                addInprogressCount();
            }
        }
    }

    /**
     * 非同期処理の状態を完了まで監視し、結果を取得します。
     * 
     * @throws Exception
     */
    private void getAsyncResult230() throws Exception {
        AsyncResult[] asyncResultArray = null;
        AsyncResult asyncResult = null;
        boolean isCompleted = false;
        int interval = 0;
        int count = 1;
        // Snapshot of the ids collected so far. The same group is checked on every pass of the
        // loop below.
        String[] arrId = idList.toArray(new String[] {});
        int len = arrId.length;

        // wait for startWatch sec
        long watchStartMilli = Integer.parseInt(waitForStartWatch) * 1000;
        try {
            Thread.sleep(watchStartMilli);
        } catch (InterruptedException e) {
        }
        
        // count
        logWriter.write("info.watch.state.count.result_one", new String[] { String.valueOf(startResultCount), String.valueOf(startResultCount + len - 1), String.valueOf(count) });

        // watch asyncResult
        interval = Integer.parseInt(watchInterval) * 1000;
        // Status checks repeat until every result in the group reports done, and there is no upper
        // limit on the number of passes.
        while (!isCompleted) {
            asyncResultArray = (AsyncResult[]) sforce.doCheckStatus(arrId);
            // The scan stops at the first result that is not done, so isCompleted ends up true
            // only when all results are done. asyncResult is left on that first unfinished result,
            // and its state is logged below.
            for (AsyncResult element : asyncResultArray) {
                asyncResult = element;
                isCompleted = asyncResult.isDone();
                if (isCompleted) {
                    continue;
                } else {
                    break;
                }
            }

            if (isCompleted) {
                // isCompleted is true here, so continue leaves the loop without another sleep.
                continue;
            } else {
                try {
                    // Waits the watch interval, in seconds times 1000, between status checks. An
                    // interrupt only shortens the wait.
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                }
                String state = asyncResult.getState().name();
                // count is the number of status checks made, starting from 1 for the first one.
                count++;
                // count
                logWriter.write("info.watch.state.count.result", new String[] { String.valueOf(startResultCount), String.valueOf(startResultCount + len - 1), String.valueOf(count), state });

            }
        }
        // Moves the logged range on for the next group. If startResultCount begins at 1, a first
        // group of 10 logs 1 to 10 and the next group starts at 11.
        startResultCount += len;
        // Final results are appended and counted, and idList is cleared so that the next group
        // starts empty.
        for (AsyncResult element : asyncResultArray) {
            asyncResultList.add(element);
        }

        // カウントアップ
        countUp230(asyncResultArray);

        // idList 初期化
        idList.clear();
    }
    
}
