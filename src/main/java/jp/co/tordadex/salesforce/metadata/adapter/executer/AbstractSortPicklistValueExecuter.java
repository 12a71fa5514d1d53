/*
 * Reorders the values of one existing Salesforce picklist field through the Metadata API. init
 * reads and validates the operation properties: object name, picklist field and optional result
 * polling. exec reads value full names from the input table in row order and sends one update.
 * post writes the counts and the first asynchronous result to the result map and the log.
 * createUpdateMetadata loads the current field definition and rebuilds each named value from its
 * existing attributes through existingValueSet, which fills the shared picklistValue field. It
 * wraps the values in one CustomField update whose value order is the row order, and only the
 * listed values are included.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.metadata.v290.CustomField;
import com.sforce.soap.metadata.v290.FieldType;
import com.sforce.soap.metadata.v290.ForecastCategories;
import com.sforce.soap.metadata.v290.Picklist;
import com.sforce.soap.metadata.v290.PicklistValue;
import com.sforce.soap.metadata.v290.UpdateMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.SortPicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * init must run before exec, because exec uses inputSchema and the properties that init sets. post
 * then reports the counters and the asynchronous result that exec leaves behind.
 */
public abstract class AbstractSortPicklistValueExecuter extends AbstractExecuter {
    /** SortPicklistValueプロパティフィアル */
    private SortPicklistValueProperty property;
    /** オペレーション入力スキーマ */
    private String[] inputSchema;

    /** 選択リスト値読み込み件数 */
    private int readCount = 0;
    /**
     * Value under construction. createUpdateMetadata replaces it for each full name and
     * existingValueSet fills it in place, so it only has meaning inside that loop.
     */
    private PicklistValue picklistValue = null;
    /** 非同期処理戻り値 */
    private AsyncResult resultAsyncResult = new AsyncResult();

    /**
     * コンストラクタ。
     * 
     * @param config 設定
     * @param ctx コンテキスト
     * @param rs リソース
     */
    public AbstractSortPicklistValueExecuter(OperationConfiguration config,
            OperationContext ctx,
            Resource rs) throws Exception {
        super(config, ctx, rs);
    }

    /**
     * オペレーションのプロパティを読み込み、必須チェックを行います。<br/>
     * 
     */
    @Override
    protected void init() throws Exception {
        //プロパティフィアルの読み込み
        this.property = new SortPicklistValueProperty(config, context, resource);
        // オペレーション入力スキーマの設定
        this.inputSchema = OperationConst.COLUMN_SORT_PICKLISTVALUE_FILED_NAME;

        // tableName and picklistField are inherited fields. createUpdateMetadata joins them as
        // object.field to name the field that is updated.
        this.tableName = property.getTableName();
        this.picklistField = property.getPicklistField();

        this.logWriter.write("finfo.start.compile.operation",
                new String[] {this.tableName, OperationConst.META_SORT_PICKLISTVALUE_LABEL() });
        this.logWriter.write("debug.constraint",
                new String[] {OperationConst.LAB_TABLE(), this.tableName });
        this.logWriter.write("debug.constraint",
                new String[] {OperationConst.LAB_PICKLIST_FIELD(), this.picklistField });

        // The polling settings are read before initRequiredCheck, which needs them to decide
        // whether to validate the wait and interval values.
        this.isGetResult = property.isGetResult();
        this.waitForStartWatch = property.getWaitForStartWatch();
        this.watchInterval = property.getWatchInterval();

        this.logWriter.write("debug.constraint",
                new String[] {OperationConst.LAB_IS_GET_RESULT(), String.valueOf(this.isGetResult) });
        if (this.isGetResult) {
            this.logWriter.write("debug.constraint",
                    new String[] {OperationConst.LAB_WAIT_FOR_START_WATCH(), this.waitForStartWatch });
            this.logWriter.write("debug.constraint",
                    new String[] {OperationConst.LAB_WATCH_INTERVAL(), this.watchInterval });
        }

        //必須チェック
        this.initRequiredCheck();

        // Each schema entry is logged as (index:name), so input columns can be matched to their
        // schema positions.
        for (int i = 0; i < inputSchema.length; i++) {
            String iLogSchema = "(" + i + ":" + inputSchema[i] + ")";
            this.logWriter.write("debug.constraint",
                    new String[] {OperationConst.LAB_SCHEMA(), iLogSchema });
        }
    }
    
    /**
     * 選択リスト値の並び替え処理を開始します。
     * 
     * @exception Exception
     */
    @Override
    protected void exec() throws Exception {
        // main_dataの取得
        Object mainData = inputData.get("main_data");
        // 入力データのレコードイテレータ
        TableRowIterator it = null;
        Object throwError = null;
        try {
            // mainData is the input table. Each row names one picklist value, and the row order
            // becomes the new value order.
            it = DataParserFactory.newTableRowIterator(mainData);
            int dataCount = 0;
            // 並び替え対象の選択リスト値一覧
            List<String> updateResourseList = new ArrayList<String>();

            String[] dataSchema = null;
            Row row = null;
            String value = null;
            while (it.hasNext()) {
                // readCount is incremented before the row is checked, so the column-count check
                // and the debug log see the 1-based number of the current row.
                this.addReadCount();
                row = it.next();
                // データのカラム数チェック
                OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);
                // row毎の値をスキーマ名をkeyにmapに格納
                Map<String, String> dataMap = new LinkedHashMap<String, String>();
                Column[] cols = new Column[row.getColumnCount()];
                for (int i = 0; i < row.getColumnCount(); i++) {
                    Column col = row.getColumn(i);
                    Column wkCol = new Column(col.getType());
                    wkCol.setData(col.getData());
                    cols[i] = wkCol;

                    value = col.getStringValue();
                    // Column values are keyed by the schema name at the same index, which relies
                    // on the column-count check above having accepted the row.
                    dataMap.put(inputSchema[i], value);
                    this.logWriter.write("debug.param",
                            new String[] {String.valueOf(readCount), String.valueOf(i), value });
                }

                // Only the fullName column is used. A missing or blank name is still added here
                // and is rejected in createUpdateMetadata, so one bad row stops the whole update
                // before anything is sent.
                String fullName = dataMap.get("fullName");
                updateResourseList.add(fullName);

                dataCount++;
            }

            // All rows go into a single update request. With no rows nothing is sent, and
            // resultAsyncResult keeps its empty initial value.
            if (0 < updateResourseList.size()) {
                this.outputAsyncResultList(createUpdateMetadata(updateResourseList));
            }

            // ログ出力(非同期ID)
            AsyncResult[] createResults = asyncResultList.toArray(new AsyncResult[0]);
            // asyncIds is empty when no update was sent, and in that case the result handling
            // below is skipped.
            String[] asyncIds = this.outputLogFromAsyncResultId(createResults);

            // 未完了を確認し完了ステータスをログ出力
            if (asyncIds.length > 0) {
                // getResult有効の場合大元の呼び出し処理を行う
                if (isGetResult) {
                    // With polling enabled, the inherited getAsyncResults supplies the final
                    // result. Only the first result is kept, which matches the single request sent
                    // above.
                    resultAsyncResult = super.getAsyncResults(asyncIds)[0];
                } else {
                    // Without polling, the counters are updated from the immediate results, and
                    // the first result is reported as returned.
                    this.countUp(createResults);
                    resultAsyncResult = createResults[0];
                }
            }
        } catch (Exception e) {
            // Exceptions are rethrown unchanged. The finally block still closes the iterator
            // whether the loop ends normally or fails.
            throw e;
        } finally {
            // イテレータのクローズ処理
            if (it != null) {
                it.close();
            }
        }
    }

    /**
     * 
     * 選択リスト値並び替えを実行し非同期結果をリストに追加します。<br/>
     * @param metadata 更新メタデータ
     * 
     * @exception Exception
     * 
     */
    private void outputAsyncResultList(UpdateMetadata metadata) throws Exception {
        // 選択リスト値更新
        AsyncResult[] results = super.sforce.doUpdate(new UpdateMetadata[] {metadata });
        // Every returned result is checked. A null or blank result aborts with an error before it
        // is added to asyncResultList.
        for (int i = 0; i < results.length; i++) {
            if (OperationUtil.isNullOrBlank(results[i])) {
                throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
            }
            asyncResultList.add(results[i]);
        }
    }

    /**
     * 
     * 選択リストの選択リスト値並び替えにおける後処理です。<br/>
     * 
     * @exception Exception
     * 
     */
    @Override
    protected void post() throws Exception {
        // The success count is stored under the delete_count key.
        resultMap.put("read_count", readCount);
        resultMap.put("delete_count", succesCount);
        resultMap.put("error_count", errorCount);
        resultMap.put("inprogress_count", inprogressCount);
        resultMap.put("result_async_done", this.resultAsyncResult.getDone());
        resultMap.put("result_async_id", this.resultAsyncResult.getId());
        resultMap.put("result_async_message", this.resultAsyncResult.getMessage());
        // The state and status code may be null, for example on the initial AsyncResult when
        // nothing was sent. They are then stored as null instead of being converted with toString.
        if (!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState())) {
            resultMap.put("result_async_state", this.resultAsyncResult.getState().toString());
        } else {
            resultMap.put("result_async_state", null);
        }
        if (!OperationUtil.isNullOrBlank(this.resultAsyncResult.getStatusCode())) {
            resultMap.put("result_async_statusCode", this.resultAsyncResult.getStatusCode().toString());
        } else {
            resultMap.put("result_async_statusCode", null);
        }

        // A warning is logged only when the reported state is Error.
        if (!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState())
                && this.resultAsyncResult.getState().equals(AsyncRequestState.Error)) {
            this.logWriter.write("warn.api.fault.async.one",
                    new String[] {this.resultAsyncResult.getId(), this.resultAsyncResult.getState().toString(),
                            this.resultAsyncResult.getStatusCode().toString(),
                            this.resultAsyncResult.getMessage() });
        }

        //1件の場合は件数ではなく"success"/"error"/"inprogress"の文言を出力
        String resultLogParameter = null;
        // The checks run in the order success, error, in progress. With counts 1/0/0 the success
        // word is logged. With 2/0/0 or 0/0/0 nothing matches, and the detailed counts are logged
        // instead.
        if (succesCount == 1) {
            resultLogParameter = MessageConst.WORD_SUCCESS();
        } else if (errorCount == 1) {
            resultLogParameter = MessageConst.WORD_ERROR();
        } else if (inprogressCount == 1) {
            resultLogParameter = MessageConst.WORD_INPROGRESS();
        }

        if (resultLogParameter != null) {
            this.logWriter.write("info.result.detail.one.judge",
                    new String[] {
                            OperationConst.META_SORT_PICKLISTVALUE_LABEL(), String.valueOf(readCount),
                            resultLogParameter });
        } else {
            this.logWriter.write("info.result.detail.count",
                    new String[] {
                            OperationConst.META_SORT_PICKLISTVALUE_LABEL(),
                            String.valueOf(readCount), String.valueOf(succesCount), String.valueOf(errorCount),
                            String.valueOf(inprogressCount) });
        }

        this.logWriter.write("finfo.end.operation",
                new String[] {OperationConst.META_SORT_PICKLISTVALUE_LABEL() });
    }

    /**
     * 
     * 選択リスト値読み込み件数をカウントアップします。<br/>
     * 
     */
    private void addReadCount() {
        readCount++;
    }

    /**
     * Builds the single update for the field. The order of fnList becomes the order of the
     * picklist values. Each value is looked up among the existing values and copied with its
     * attributes. The label, description, help text, type and controlling field come from
     * fieldBean, so the update carries them over. Throws on a blank full name, a name that is not
     * an existing value, or a field that is neither a picklist nor a multi-select picklist.
     */
    private UpdateMetadata createUpdateMetadata(List<String> fnList) throws Exception {
        //選択リストを含む親項目を取得
        super.getRetrieve();
        //更新リクエスト格納用メタデータ
        UpdateMetadata metadata = new UpdateMetadata();
        //選択リスト値リスト
        List<PicklistValue> picklistValueList = new ArrayList<PicklistValue>();
        //親項目完全参照名格納用
        String cstParentFieldFullName = tableName + "." + picklistField;
        // Each entry becomes a new PicklistValue in the shared picklistValue field, which
        // existingValueSet fills before it is added. Duplicates are not removed, so a name listed
        // twice is added twice.
        for (String fullName : fnList) {
            //選択リスト値初期化
            picklistValue = new PicklistValue();
            //必須チェック:完全参照名
            if (!OperationUtil.isNullOrBlank(fullName)) {
                picklistValue.setFullName(fullName);
                //既存選択リスト値取得
                existingValueSet(fullName);
                //選択リスト値リストセット
                picklistValueList.add(picklistValue);
            } else {
                throw new SalesforceAdapterIllegalArgumentException(
                        CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                                new String[] {"fullName" }));
            }
        }
        //選択リスト項目の型チェック
        if (!"PICKLIST".equalsIgnoreCase(fieldBean.getType())
                && !"MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType())) {
            // The type check runs after the values are built, so an unknown value name is reported
            // before a wrong field type.
            throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_PICKLIST());
        }
        //選択リストオブジェクト
        Picklist plt = new Picklist();
        plt.setPicklistValues(picklistValueList.toArray(new PicklistValue[0]));
        // The controlling field is copied, so a dependent picklist keeps its controller after the
        // update.
        plt.setControllingField(fieldBean.getPicklist().getControllingField());
        // Sorting is turned off so the values keep the given row order instead of being sorted
        // alphabetically.
        plt.setSorted(false);

        //項目オブジェクト
        CustomField fld = new CustomField();

        //項目ラベルセット
        fld.setLabel(fieldBean.getLabel());

        //説明セット
        if (!OperationUtil.isNullOrBlank(fieldBean.getDescription())) {
            fld.setDescription(fieldBean.getDescription());
        }
        //ヘルプテキストセット
        if (!OperationUtil.isNullOrBlank(fieldBean.getInlineHelpText())) {
            fld.setInlineHelpText(fieldBean.getInlineHelpText());
        }
        //型セット
        if ("PICKLIST".equalsIgnoreCase(fieldBean.getType())) {
            fld.setType(FieldType.Picklist);
        } else if ("MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType())) {
            fld.setType(FieldType.MultiselectPicklist);
            // Multi-select fields also carry the visible line count taken from the existing field.
            fld.setVisibleLines(Integer.valueOf(fieldBean.getVisibleLines()));
        }
        //フルネームセット
        fld.setFullName(cstParentFieldFullName);
        //選択リストセット
        fld.setPicklist(plt);
        //更新オブジェクトセット
        metadata.setMetadata(fld);
        //更新対象メタデータフルネーム
        metadata.setCurrentName(cstParentFieldFullName);

        return metadata;
    }

    /**
     * Rejects a blank object name or a blank picklist field. The wait and interval values are
     * checked as numbers within their configured ranges, but only when result polling is on;
     * otherwise they are not checked.
     */
    @Override
    protected void initRequiredCheck() throws Exception {
        //テーブル名の必須チェック
        if (OperationUtil.isNullOrBlank(tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                            new String[] {OperationConst.LAB_TABLE() }));
        }

        //ピックリストの必須チェック
        if (OperationUtil.isNullOrBlank(picklistField)) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                            new String[] {OperationConst.LAB_PICKLIST_FIELD() }));
        }

        if (isGetResult) {
            //WaitForStartWatchの必須＆数値チェック
            OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(),
                    String.valueOf(waitForStartWatch),
                    OperationConst.MIN_WAIT_FOR_START_WATCH,
                    OperationConst.MAX_WAIT_FOR_START_WATCH);

            //WatchIntervalの必須＆数値チェック
            OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(), String.valueOf(watchInterval),
                    OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
        }
    }

    /**
     * Finds the value among the existing picklist values by exact, case-sensitive full name,
     * stopping at the first match. It then copies each non-blank stored attribute onto
     * picklistValue, so the update keeps settings such as default, color and controlling values.
     * Flag strings become booleans through Boolean.valueOf, where only "true" in any letter case
     * gives true.
     */
    private void existingValueSet(String value) throws Exception {
        String pltIndex = null;
        // 指定選択リストの存在確認
        for (int i = 0; i < fieldBean.getPicklist().getPicklistValues().size(); i++) {
            if (value.equals(fieldBean.getPicklist().getPicklistValues().get(i).getFullName())) {
                pltIndex = String.valueOf(i);
                break;
            }
        }
        // No match means the name is not an existing value of this field. It is rejected rather
        // than created as a new value.
        if (pltIndex == null) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(), new String[] {value }));
        }
        //既存選択リスト値セット
        PicklistValueBean pltVls = fieldBean.getPicklist().getPicklistValues().get(Integer.valueOf(pltIndex));

        //依存選択リスト値のセット
        if (!OperationUtil.isNullOrBlank(pltVls.getControllingFieldValues())) {
            // Controlling values are copied as an array, so a dependent value stays tied to the
            // same controlling values.
            picklistValue.setControllingFieldValues(pltVls.getControllingFieldValues().toArray(new String[0]));
        }
        //既定値のセット
        if (!OperationUtil.isNullOrBlank(pltVls.get_default())) {
            picklistValue.setDefault(Boolean.valueOf(pltVls.get_default()));
        }
        //色のセット
        if (!OperationUtil.isNullOrBlank(pltVls.getColor())) {
            picklistValue.setColor(pltVls.getColor());
        }
        //メール許可のセット
        if (!OperationUtil.isNullOrBlank(pltVls.getAllowEmail())) {
            picklistValue.setAllowEmail(Boolean.valueOf(pltVls.getAllowEmail()));
        }
        //クローズのセット
        if (!OperationUtil.isNullOrBlank(pltVls.getClosed())) {
            picklistValue.setClosed(Boolean.valueOf(pltVls.getClosed()));
        }
        //転換のセット
        if (!OperationUtil.isNullOrBlank(pltVls.getConverted())) {
            picklistValue.setConverted(Boolean.valueOf(pltVls.getConverted()));
        }
        //CSS公開のセット
        if (!OperationUtil.isNullOrBlank(pltVls.getCssExposed())) {
            picklistValue.setCssExposed(Boolean.valueOf(pltVls.getCssExposed()));
        }
        //optyの説明
        if (!OperationUtil.isNullOrBlank(pltVls.getDescription())) {
            picklistValue.setDescription(pltVls.getDescription());
        }
        //optyの予測カテゴリ
        if (!OperationUtil.isNullOrBlank(pltVls.getForecastCategory())) {
            // The stored category name is turned into the ForecastCategories constant of the same
            // name.
            picklistValue.setForecastCategory(ForecastCategories.valueOf(pltVls.getForecastCategory()));
        }
        //高優先度のセット
        if (!OperationUtil.isNullOrBlank(pltVls.getHighPriority())) {
            picklistValue.setHighPriority(Boolean.valueOf(pltVls.getHighPriority()));
        }
        //optyの確率
        if (!OperationUtil.isNullOrBlank(pltVls.getProbability())) {
            // The stored probability is converted to an Integer before it is set.
            picklistValue.setProbability(Integer.valueOf(pltVls.getProbability()));
        }
        //optyの逆のロール
        if (!OperationUtil.isNullOrBlank(pltVls.getReverseRole())) {
            picklistValue.setReverseRole(pltVls.getReverseRole());
        }
        //optyのレビュー
        if (!OperationUtil.isNullOrBlank(pltVls.getReviewed())) {
            picklistValue.setReviewed(Boolean.valueOf(pltVls.getReviewed()));
        }
        //optyの獲得
        if (!OperationUtil.isNullOrBlank(pltVls.getWon())) {
            picklistValue.setWon(Boolean.valueOf(pltVls.getWon()));
        }
    }
}
