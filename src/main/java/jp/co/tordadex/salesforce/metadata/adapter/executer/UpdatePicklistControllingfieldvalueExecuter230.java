/*
 * Changes the controlling-field values of one picklist field's values, then submits that field's
 * definition as a single metadata update. exec reads the input rows and groups each row's
 * controllValueName under its picklist value fullName. createUpdateMetadata calls getRetrieve,
 * which waits on a retrieve job through getAsyncResultIsRetrieve and unzips the object
 * definitions, to fill fieldBean. It then rewrites the picklist and builds the CustomField that
 * outputAsyncResultList submits. When isGetResult is set, getAsyncResults230 polls the update job
 * in batches until it finishes. post turns resultAsyncResult and the success, error and
 * in-progress counters into resultMap entries and log lines. init must run before exec, because
 * exec and its helpers read the table, field and polling values that init stores.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v230.AsyncRequestState;
import com.sforce.soap.metadata.v230.AsyncResult;
import com.sforce.soap.metadata.v230.CustomField;
import com.sforce.soap.metadata.v230.FieldType;
import com.sforce.soap.metadata.v230.ForecastCategories;
import com.sforce.soap.metadata.v230.Picklist;
import com.sforce.soap.metadata.v230.PicklistValue;
import com.sforce.soap.metadata.v230.RetrieveResult;
import com.sforce.soap.metadata.v230.UpdateMetadata;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdatePicklistControllingfieldvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

import org.apache.commons.collections.MultiHashMap;

/**
 * 選択リスト項目の制御の値更新を行います
 */
public class UpdatePicklistControllingfieldvalueExecuter230 extends AbstractExecuter {
    /** プロパティ */
    private UpdatePicklistControllingfieldvalueProperty property;

    /**入力SCHEMA */
    private String[] inputSchema;

    /**実行データの件数 */
    private int readCount = 0;

    /** 制御項目名 */
    private String controllerFieldName;

    /** 非同期処理結果 */
    private AsyncResult resultAsyncResult = new AsyncResult();

    /** 選択リスト */
    private PicklistBean picklistBeans = null;

    /** 非同期結果リスト */
    private List<AsyncResult> asyncResultList = new ArrayList<AsyncResult>();
    /**
     * コンストラクタ
     */
    public UpdatePicklistControllingfieldvalueExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
        super(config, context, resource);

        // The manager is cast to the 230 variant because each API call below casts its return
        // value to v230 types such as AsyncResult and RetrieveResult.
        this.sforce = (SforceManager230) ResourceAccessUtil.getSforceManager(resource);
    }

    /**
     * プロパティ初期化
     */
    protected void init() throws Exception {
        // プロパティクラス作成
        this.property = new UpdatePicklistControllingfieldvalueProperty(this.config,this.context,this.resource);
        // 入力スキーマ・カラム名を取得
        this.inputSchema = OperationConst.COLUMN_PUT_CONTROLLER_FILED_NAME;
        // オペレーションプロパティから設定値を取得
        super.tableName = this.property.getTableName();  // テーブル名
        // Both values go into superclass fields; getRetrieve and createUpdateMetadata later read
        // them to locate the object and the picklist field.
        super.picklistField = this.property.getPicklistField(); // 選択リスト項目
        // インプットパラメータを制約情報として出力
        this.logWriter.write("finfo.start.compile.operation", new String[]{this.tableName,OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL()});
        this.logWriter.write("debug.constraint", new String[]{OperationConst.LAB_TABLE(),this.tableName});
        this.logWriter.write("debug.constraint", new String[]{OperationConst.LAB_PICKLIST_FIELD(),super.picklistField});
        // This name must later equal the retrieved picklist's existing controlling field,
        // otherwise createUpdateMetadata rejects the operation.
        this.controllerFieldName = this.property.getControllerFieldName();
        // The polling settings stay as strings and are parsed with Integer.parseInt only when
        // polling runs; for example "5" becomes 5000 ms in getAsyncResult.
        super.isGetResult=property.isGetResult();
        super.waitForStartWatch=property.getWaitForStartWatch();
        super.watchInterval=property.getWatchInterval();
        this.logWriter.write("debug.constraint", new String[]{OperationConst.LAB_IS_GET_RESULT(),String.valueOf(this.isGetResult)});
        // The two wait settings are logged only when results will be fetched, which matches
        // initRequiredCheck validating them only in that case.
        if(this.isGetResult){
            this.logWriter.write("debug.constraint", new String[]{OperationConst.LAB_WAIT_FOR_START_WATCH(),this.waitForStartWatch});
            this.logWriter.write("debug.constraint", new String[]{OperationConst.LAB_WATCH_INTERVAL(),this.watchInterval});
        }
        // パラメータチェック
       this.initRequiredCheck();
        // Logs each schema column as "(index:name)"; exec uses the same names as keys, so the
        // schema must contain the names "fullName" and "controllValueName".
        for (int i = 0; i < this.inputSchema.length; i++) {
            String paramName = "("+i+":"+this.inputSchema[i]+")";
            this.logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(),paramName});
        }
    }
    /**
     * readCount is both the 1-based row number passed to the column-count check and the read_count
     * reported by post.
     */
    private void addReadCount(){
        this.readCount++;
    }
    /**
     * 入力パラメータチェック
     */
    protected void initRequiredCheck() throws Exception {
        //TABLE名
        if (OperationUtil.isNullOrBlank(this.tableName)) {
            // A blank table name stops the operation before any API call; the message names the
            // table label.
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                    new String[]{OperationConst.LAB_TABLE()}));
        }
        //選択リスト項目
        if (OperationUtil.isNullOrBlank(this.picklistField)) {
            // A blank picklist field is rejected the same way, since getRetrieve needs it to find
            // the field definition.
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                    new String[]{OperationConst.LAB_PICKLIST_FIELD()}));
        }

        // Range checks for the two intervals run only when results are fetched, because
        // getAsyncResult, the only code that parses them, runs only then.
        if (this.isGetResult) {
            //処理実行を待機する間隔
            OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(), String.valueOf(this.waitForStartWatch), OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
            //ジョブの状態を確認する間隔
            OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(), String.valueOf(this.watchInterval), OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
        }
    }

    /**
     * 主処理
     */
    protected void exec() throws Exception {
        //入力値を取得
        Object mainData = this.inputData.get("main_data");

        //テーブル行反復子宣言
        TableRowIterator tableIt = null;
        // 添付対象データを格納
        Map<String, String> controllingFieldValueMap = new LinkedHashMap<String, String>();

        // 選択リスト項目
        MultiHashMap controllingFieldValueupdMap = new MultiHashMap();
        //入力併合
        try {
            // The iterator over main_data is closed in the finally block on both the success path
            // and the failure path.
            tableIt = DataParserFactory.newTableRowIterator(mainData);

            // 更新対象の一致check
            int tableIndex = 0;
            String controllerFieldName = null;
            String id = null;
            String tempId = null;
            // Each row adds one (fullName, controllValueName) pair; no API call happens until all
            // rows are read, so a bad row aborts the whole operation.
            while (tableIt.hasNext()) {
                // The counter is raised before the schema check so the first row is reported as
                // row 1.
                this.addReadCount();
                Row dataRow = tableIt.next();

                //スキーマとカラム数に齟齬が無いかチェックします
                OperationUtil.checkSchemaAndDataColumnCount(this.inputSchema, dataRow, this.readCount, this.logWriter);

                //テーブル行を生成
                Column[] row = new Column[dataRow.getColumnCount()];
                // controllingFieldValueMap is keyed by schema column name and overwritten on every
                // row, so the two lookups just after this loop always see the current row's
                // values.
                for (int i = 0; i < dataRow.getColumnCount(); i++) {
                    Column column = dataRow.getColumn(i);
                    Column tmp = new Column(column.getType());
                    tmp.setData(column.getData());
                    row[i] = tmp;

                    // データを文字列に変換
                    String value = column.getStringValue();
                    // 添付データへ保存
                    controllingFieldValueMap.put(this.inputSchema[i], value);
                    //パス以外のパラメータ項目を出力
                    this.logWriter.write("debug.param", new String[]{String.valueOf(this.readCount),String.valueOf(i),value});
                }
                String fullName = controllingFieldValueMap.get("fullName");
                String controllValueName = controllingFieldValueMap.get("controllValueName");
                // Only fullName is required; controllValueName is stored as read, and several rows
                // may share one fullName. For example, rows (A,x), (A,y) give A two controlling
                // values.
                if(OperationUtil.isNullOrBlank(fullName)){
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                            new String[]{"fullName"}));
                }
                //管理対象Mapにfullnameをキーに制御の値を入れる
                controllingFieldValueupdMap.put(fullName, controllValueName);
                tableIndex += 1;// list要素番号
            }
            // 添付データの内容を格納できている
            if (0 < controllingFieldValueMap.size()) {
                // Step1.取得した選択リスト項目の 制御の値(controlling field values)を設定
                UpdateMetadata createUpdateMetadata = createUpdateMetadata(controllingFieldValueupdMap);
                // Step2.選択リスト項目の 制御の値(controlling field values)を更新
                this.outputAsyncResultList(createUpdateMetadata);
            }


            //セッションとリクエストを使用し非同期スクリプトを実行
            //非同期結果を取得する設定の場合
            AsyncResult[] results = asyncResultList.toArray(new AsyncResult[0]);
            //処理番号をログに出力
            String[] outputLogFromAsyncResultId = this.outputLogFromAsyncResultId230(results);
            // When no rows were read, no update was sent, the ID array is empty and
            // resultAsyncResult keeps its initial empty AsyncResult for post.
            if (outputLogFromAsyncResultId.length > 0) {
                //非同期結果を取得する設定の場合
                if (this.isGetResult) {
                    // 結果を取得
                    AsyncResult[] results_get = this.getAsyncResults230(outputLogFromAsyncResultId);
                    // One UpdateMetadata is submitted per run, so the first polled result is the
                    // one post reports; the polled results were already counted inside
                    // getAsyncResult.
                    this.resultAsyncResult = results_get[0];
                } else {
                    //結果を取得しない
                    this.countUp230(results);
                    // Without polling, the states come straight from the update call; anything not
                    // Completed or Error is counted as in progress.
                    this.resultAsyncResult = results[0];
                }
            }
        } catch (Exception ex) {
            // The exception is rethrown unchanged; the finally block still closes the row
            // iterator.
            throw ex;
        } finally {
            if (tableIt != null) {
                tableIt.close();
            }
        }
    }
    /**
     * 非同期結果リストのIDを取得ログ出力する
     * @throws Exception
     */
    private String[] outputLogFromAsyncResultId230(AsyncResult[] results) throws Exception {
        // IDs are kept in result order, and the log numbers them from 1.
        String[] asyncResultId = new String[results.length];
        for (int i = 0; i < results.length; i++) {
            String tmpContinueKey = null;
            AsyncResult result = results[i];
            String id = result.getId();
            asyncResultId[i] = id;
            this.logWriter.write("debug.result.detail.async.id", new String[]{String.valueOf(1 + i),id});
        }
        return asyncResultId;
    }

    /**
     * For each result, Completed raises the success count, Error raises the error count, and every
     * other state raises the in-progress count; a null state also falls into the last branch
     * because the enum's equals returns false for null.
     */
    private void countUp230(AsyncResult[] results){
        for (AsyncResult result : results) {
            if(AsyncRequestState.Completed.equals(result.getState())){
                this.addSuccesCount();
            }else if(AsyncRequestState.Error.equals(result.getState())){
                this.addErrorCount();
            }else{
                this.addInprogressCount();
            }
        }
    }
    /**
     * 非同期結果を取得
     */
    private AsyncResult[] getAsyncResults230(String[] getASyncResultId) throws Exception {
        // Logs the start of result fetching together with the initial wait and the polling
        // interval.
        this.logWriter.write("finfo.get.start", new String[]{MessageConst.WORD_RESULT()});
        this.logWriter.write("finfo.wait.for.start.watch", new String[]{this.waitForStartWatch});
        this.logWriter.write("finfo.watch.state", new String[]{this.watchInterval});

        // The list is replaced so that it ends up holding only the polled final results, not the
        // results returned by the update call.
        asyncResultList = new ArrayList<AsyncResult>();

        try {
            //非同期結果内容取得
            for (String id : getASyncResultId) {
                // IDs accumulate in idList and each tenth ID triggers a poll of that batch; for 25
                // IDs, polls run after IDs 10 and 20, and the remaining 5 are polled after the
                // loop.
                idList.add(id);
                //非同期結果を10件取得
                if (idList.size() % 10 == 0) {
                    this.getAsyncResult();
                }
            }
            //未取得の非同期結果を取得する
            if (0 < idList.size()) {
                this.getAsyncResult();
            }
        } catch (Exception ex) {
            // Any failure is wrapped in a new Exception with the original as its cause.
            throw new Exception(ex);
        }
        return asyncResultList.<AsyncResult>toArray(new AsyncResult[0]);
    }

    /**
     * SalesforceSOAP-APIを呼び出し非同期処理結果を取得します
     */
    protected void getAsyncResult() throws Exception {
        // Polls every ID currently in idList: waits waitForStartWatch seconds once, then repeats
        // the status check every watchInterval seconds until every result reports done.
        AsyncResult[] result = null;
        AsyncResult async = null;
        boolean getDone = false;

        String[] asyncResultId = idList.toArray(new String[0]);
        boolean isDone = false;

        AsyncResult getAsyncResult = null;
        int asyncSize = asyncResultId.length;
        // Seconds become milliseconds; for example "3" becomes 3000.
        long wairWatch = Integer.parseInt(waitForStartWatch) * 1000;

        int countWatch=1;
        //処理スレッド待ち
        try {
            // An interrupt only ends this wait early and is otherwise ignored.
            Thread.sleep(wairWatch);
        } catch (InterruptedException ex) {
        }

        // Logs the batch as a range of result numbers; with startResultCount 11 and 10 IDs it
        // shows 11 to 20 and watch count 1.
        this.logWriter.write("info.watch.state.count.result_one", new String[]{String.valueOf(this.startResultCount),String.valueOf(startResultCount+asyncSize-1),String.valueOf(countWatch)});

        long watchInterval = Integer.parseInt(this.watchInterval) * 1000;
        //ジョブが完了するまで非同期結果を取得を続ける
        while (!isDone) {
            //非同期処理結果を取得
            try {
                getAsyncResult = null;
                //非同期処理結果を取得
                result = (AsyncResult[]) sforce.doCheckStatus(asyncResultId);
                //ジョブの処理状態を確認
                for (AsyncResult aResult:result){
                    getAsyncResult = aResult;
                    getDone = getAsyncResult.isDone();
                    if (!getDone) {
                        break;
                    }
                }
                isDone = getDone;
            } catch (Exception e) {
                throw e;
            }
            //ジョブが終了していない場合にのみ待機
            if (!isDone) {
                //指定された期間待機.
                try {
                    Thread.sleep(watchInterval);
                } catch (InterruptedException ex) {
                }
                // The logged state belongs to the first pending result found in the last check.
                String state = getAsyncResult.getState().name();
                countWatch++;
                this.logWriter.write("info.watch.state.count.result",new String[]{String.valueOf(this.startResultCount),String.valueOf(startResultCount+asyncSize-1),String.valueOf(countWatch),state});
            }
        }
        //リストに非同期処理結果を追加
        this.startResultCount += asyncSize;
        // The final statuses are stored and tallied once per batch; clearing idList afterwards
        // lets the next batch of ten start empty, which the size % 10 test in getAsyncResults230
        // relies on.
        for (AsyncResult r : result) {
            asyncResultList.add(r);
        }
        //処理結果を集計
        this.countUp230(result);
        //IDリストをクリア
        idList.clear();
    }

    /**
     * 選択リスト項目 制御の値(controlling field values) 更新します
     */
    private void outputAsyncResultList(UpdateMetadata createUpdateMetadata) throws Exception {
        //SalesforceSOAP-APIを呼び出しカスタムフィールド情報を選択リスト項目 制御の値(controlling field values)更新する
        AsyncResult[] results = (AsyncResult[]) sforce.doUpdate(new UpdateMetadata[]{createUpdateMetadata});

        // Each returned result is checked, and a null one aborts with an error; otherwise the
        // results are kept in asyncResultList for exec.
        for (int i = 0; i < results.length; i++) {
            if(OperationUtil.isNullOrBlank(results[i])){
                throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
            }
            asyncResultList.add(results[i]);
        }
    }

    /* (非 Javadoc)
     * @see AbstractExecuter#post()
     */
    protected void post() throws Exception {
        // 実行結果を出力
        this.resultMap.put("read_count", Integer.valueOf(this.readCount));
        // 非同期処理結果
        this.resultMap.put("result_async_done", this.resultAsyncResult.getDone());
        // The ID, message and done flag come from whichever result exec last stored, or from the
        // initial empty AsyncResult when no update was sent.
        this.resultMap.put("result_async_id", this.resultAsyncResult.getId());
        this.resultMap.put("result_async_message", this.resultAsyncResult.getMessage());
        // State and status code are written as strings when present, and as null otherwise, so the
        // keys are always present in resultMap.
        if(!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState())){
            this.resultMap.put("result_async_state", this.resultAsyncResult.getState().toString());
        }else{
            this.resultMap.put("result_async_state", null);
        }
        if(!OperationUtil.isNullOrBlank(this.resultAsyncResult.getStatusCode())){
            this.resultMap.put("result_async_statusCode", this.resultAsyncResult.getStatusCode().toString());
        }else{
            this.resultMap.put("result_async_statusCode", null);
        }

        //非同期処理でエラーの場合は非同期処理結果出力
        if(!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState())
            && this.resultAsyncResult.getState().equals(AsyncRequestState.Error)){
            // A warning with the job's ID, state, status code and message is logged only when the
            // reported state is Error.
            this.logWriter.write("warn.api.fault.async.one", new String[]{
                    this.resultAsyncResult.getId(),
                    this.resultAsyncResult.getState().toString(),
                    this.resultAsyncResult.getStatusCode().toString(),
                    this.resultAsyncResult.getMessage()
            });
        }
        // 実行ログを出力
        String resultStr = null;
        // A single-word outcome is chosen when a counter equals 1, checked in the order success,
        // error, in progress; for example, counts 1/0/0 give the success word.
        if (this.succesCount == 1) {
            resultStr = MessageConst.WORD_SUCCESS();
        }else if (this.errorCount == 1) {
            resultStr = MessageConst.WORD_ERROR();
        }else if (this.inprogressCount == 1) {
            resultStr = MessageConst.WORD_INPROGRESS();
        }
        if (resultStr != null) {
            this.logWriter.write("info.result.detail.one.judge",new String[] { OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL(), String.valueOf(this.readCount),resultStr});
        } else {
            this.logWriter.write("info.result.detail.count",new String[]{
                OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL(),
                String.valueOf(this.readCount),
                String.valueOf(this.succesCount),
                String.valueOf(this.errorCount),
                String.valueOf(this.inprogressCount)
            });
        }
        // Logs the end of the operation under its label.
        this.logWriter.write("finfo.end.operation", new String[]{OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL()});
    }

    /**
     * 選択リスト項目 制御の値(controlling field values) を設定します
     */
    private UpdateMetadata createUpdateMetadata(MultiHashMap controllingFieldValueupdMap) throws Exception {
        // Step1.カスタムフィールドを取得
        this.getRetrieve();
        // getRetrieve has just set fieldBean; its picklist object is edited in place below and
        // later read by createPicklists.
        picklistBeans = this.fieldBean.getPicklist();
        // Only PICKLIST and MULTISELECTPICKLIST fields are accepted, compared without regard to
        // case.
        if (!("PICKLIST".equalsIgnoreCase(this.fieldBean.getType()))
                && !("MULTISELECTPICKLIST".equalsIgnoreCase(this.fieldBean.getType()))) {
                throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_PICKLIST());
            }
        // The configured controller must equal the field's existing controlling field, so this
        // operation edits the values of an existing dependency and does not set up a new one.
        if(!this.controllerFieldName.equals(picklistBeans.getControllingField())){
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_NOT_PICKLIST_CONTROLLINGFIELD(),
                    new String[]{this.controllerFieldName}));
        }
        //リストメタデータを宣言
        UpdateMetadata updateMetadata = new UpdateMetadata();
        //テーブル名
        String tableName = this.tableName;
        //カラム名
        String colFullName = this.picklistField;
        //フルネームを設定
        String fullName = tableName+"."+colFullName;

        List<PicklistValueBean> pvBean = new ArrayList();
        Boolean isValue = false;
        // Each distinct fullName is visited once. The MultiHashMap returns every controllValueName
        // put under that key, in input order; for example rows (A,x), (A,y), (B,x) give A → [x, y]
        // and B → [x].
        Iterator<String> it = controllingFieldValueupdMap.keySet().iterator();
        int vCnt = 0;
        // Step2.取得した選択リスト項目制御の値(controlling field values)を設定
        while (it.hasNext()) {
            vCnt++;
            String key = it.next();
            List list = (List) controllingFieldValueupdMap.get(key);
            // Step3.取得したカスタムフィールドに該当する選択リスト項目を検証
            isValue = false;
            // The key must match a retrieved picklist value's fullName exactly, including case; an
            // unknown value aborts the update before anything is sent.
            for(int k=0; k<this.fieldBean.getPicklist().getPicklistValues().size(); k++){
                if(key.equals(this.fieldBean.getPicklist().getPicklistValues().get(k).getFullName())){
                    isValue = true;
                    break;
                }
            }
            // Step4.取得したカスタムフィールドに該当する選択リスト項目がない場合エラーを出力
            if(!isValue){
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(),
                        new String[]{key}));
            }
            // Step5.取得したカスタムフィールドに該当する選択リスト項目を取得
            for(int u=0; u<picklistBeans.getPicklistValues().size(); u++){
                if(key.equals(picklistBeans.getPicklistValues().get(u).getFullName())){
                    picklistBeans.getPicklistValues().get(u).setControllingFieldValues(list);
                    break;
                }
            }
            // Step6.取得した選択リスト項目の制御の値（controlling field values）をログに出力
            this.logWriter.write("debug.picklistcontrollingfieldvalue.exec.param", new String[]{String.valueOf(vCnt), key, list.toString()});
        }
        //選択リスト項目
        Picklist picklist = new Picklist();
        // Step6.選択リスト項目を取得(Picklist)
        picklist.setPicklistValues(createPicklists());
        // Step7.制御項目を設置(Picklist)
        picklist.setControllingField(this.controllerFieldName);
        // Step8.選択リスト項目を並べ替え(Picklist)
        if (!OperationUtil.isNullOrBlank(this.fieldBean.getPicklist().getSorted())) {
            // Sorted is copied only when the retrieved text is non-blank; Boolean.valueOf gives
            // true only for "true" in any case.
            picklist.setSorted(Boolean.valueOf(this.fieldBean.getPicklist().getSorted()));
        }
        //カスタムフィールド
        CustomField customField = new CustomField();
        // Step9.ラベル名を設置(CustomField)
        customField.setLabel(this.fieldBean.getLabel());
        // Step10.説明を設置(CustomField)
        if (!OperationUtil.isNullOrBlank(this.fieldBean.getDescription())) {
            customField.setDescription(this.fieldBean.getDescription());
        }
        // Step11.ヘルプテキストを設置(CustomField)
        if (!OperationUtil.isNullOrBlank(this.fieldBean.getInlineHelpText())) {
            customField.setInlineHelpText(this.fieldBean.getInlineHelpText());
        }
        // Type is set again from the retrieved type string; only a multi-select picklist also
        // carries visibleLines, parsed from its string form.
        if ("PICKLIST".equalsIgnoreCase(this.fieldBean.getType())) {
            // Step12.選択リスト(Picklist)を設定
            customField.setType(FieldType.Picklist);
        } else if ("MULTISELECTPICKLIST".equalsIgnoreCase(this.fieldBean.getType())) {
         // Step13.選択リスト(Multiselect picklist)を設定
            customField.setType(FieldType.MultiselectPicklist);
            customField.setVisibleLines(Integer.valueOf(this.fieldBean.getVisibleLines()));
        }
        // Step13.選択リスト項目のフルネームを設定
        customField.setFullName(fullName);
        // Step14.選択リスト項目を設定
        customField.setPicklist(picklist);
        // Step15.メタデータとフルネームを設定
        updateMetadata.setMetadata(customField);
        // currentName equals the new fullName (table, a dot, then field; for example "Obj.Fld"),
        // so the update targets the existing field without renaming it.
        updateMetadata.setCurrentName(fullName);
        return updateMetadata;
    }

    /**
     * カスタムフィールド情報(リスト)を取得します
     */
    private PicklistValue[] createPicklists() throws Exception {
        // Builds one API PicklistValue per retrieved value in the same order, so all existing
        // values are re-sent along with the edited controlling values.
        List<PicklistValueBean> pvList = picklistBeans.getPicklistValues();
        PicklistValue[] pvArray = new PicklistValue[pvList.size()];
        for (int i = 0; i < pvList.size(); i++) {
            pvArray[i] = new PicklistValue();
            // フルネーム
            pvArray[i].setFullName(pvList.get(i).getFullName());
            // 制御の値(controlling field values)
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getControllingFieldValues())){
                // The controlling-value list is copied into a String array for the API type.
                pvArray[i].setControllingFieldValues(pvList.get(i).getControllingFieldValues().toArray(new String[0]));
            }
            // 既定値
            if(!OperationUtil.isNullOrBlank(pvList.get(i).get_default())){
                // Boolean properties are stored as strings in the beans and converted with
                // Boolean.valueOf, so any text other than "true" (ignoring case) becomes false.
                pvArray[i].setDefault(Boolean.valueOf(pvList.get(i).get_default()));
            }
            // 色
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getColor())){
                pvArray[i].setColor(pvList.get(i).getColor());
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getAllowEmail())){
                pvArray[i].setAllowEmail(Boolean.valueOf(pvList.get(i).getAllowEmail()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getClosed())){
                pvArray[i].setClosed(Boolean.valueOf(pvList.get(i).getClosed()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getConverted())){
                pvArray[i].setConverted(Boolean.valueOf(pvList.get(i).getConverted()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getCssExposed())){
                pvArray[i].setCssExposed(Boolean.valueOf(pvList.get(i).getCssExposed()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getDescription())){
                pvArray[i].setDescription(pvList.get(i).getDescription());
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getForecastCategory())){
                // ForecastCategories.valueOf throws IllegalArgumentException for a name that is
                // not one of the enum's constants.
                pvArray[i].setForecastCategory(ForecastCategories.valueOf(pvList.get(i).getForecastCategory()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getHighPriority())){
                pvArray[i].setHighPriority(Boolean.valueOf(pvList.get(i).getHighPriority()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getProbability())){
                // Integer.valueOf throws NumberFormatException for non-numeric probability text.
                pvArray[i].setProbability(Integer.valueOf(pvList.get(i).getProbability()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getReverseRole())){
                pvArray[i].setReverseRole(pvList.get(i).getReverseRole());
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getReviewed())){
                pvArray[i].setReviewed(Boolean.valueOf(pvList.get(i).getReviewed()));
            }
            if(!OperationUtil.isNullOrBlank(pvList.get(i).getWon())){
                pvArray[i].setWon(Boolean.valueOf(pvList.get(i).getWon()));
            }
        }
        return pvArray;
    }

    /**
     * カスタムフィールド情報を更新に必要なカスタムフィールド情報取得します
     */
    protected void getRetrieve() throws Exception {
        //取得したい対象を指定します
        String [] types = {this.tableName};
        //カスタムフィールド情報の取得
        AsyncResult getResult = (AsyncResult) sforce.doRetrieve(types);
        //非同期処理が完了するとIDを非同期処理で使用するのでIDの検証および取得を行います
        String id = this.getAsyncResultIsRetrieve(getResult.getId());

        // The ID returned by the wait step may belong to a resubmitted retrieve job, not to the
        // first one.
        RetrieveResult resBeans = (RetrieveResult) sforce.doCheckRetrieveStatus(id);

        //取得した処理結果結果をObjectBean、ZIP解凍を行います
        Map<String,ObjectBean> obmap = getObjectBeanFromRetrieveResult(resBeans);
        // The map is keyed by the object name taken from each zip entry's file name, so the lookup
        // is exact and case-sensitive; a missing object aborts.
        this.objBean = obmap.get(this.tableName);
        if(null == this.objBean){
            throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit", new String[]{this.tableName}));
        }
        // フィールドbeanの生成
        if(null != this.picklistField){
            List<FieldBean> fbs = this.objBean.getFields();
            for (FieldBean fb:fbs) {
                if(this.picklistField.equalsIgnoreCase(fb.getFullName())){
                    this.fieldBean = fb;
                    break;
                }
            }
            if(null==this.fieldBean){
                throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit.to", new String[]{this.tableName,this.picklistField}));
            }
        }
        // レコードタイプbeanの生成
        if(null != this.recordType){
            List<RecordTypeBean> rts = this.objBean.getRecordTypes();
            for (RecordTypeBean rt:rts) {
                if(this.recordType.equalsIgnoreCase(rt.getLabel())){
                    this.record = rt;
                    break;
                }
            }
            if(null==this.record){
                throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit.to", new String[]{this.tableName,this.recordType}));
            }
        }
    }

    /**
     * SOAP-APIのResult(RetrieveResult)からカスタムフィールド定義の情報を取得し
     * Zip解凍を行いParseを含めたのメタ情報に必要な取得しその取得したメタ情報をObjectBeanに加工して返します.
     * @param result
     * @return
     * @throws Exception
     */
    public static Map<String,ObjectBean> getObjectBeanFromRetrieveResult(RetrieveResult result) throws Exception {
        ZipEntry entry = null;
        ZipInputStream zipIn = null;
        String objectName = null;
        Map<String,ObjectBean> obMap = new HashMap<String, ObjectBean>();
        //ZIPファイルを解凍します、テーブル毎のカスタムフィールド定義の情報が格納されているObjectを選択し、ObjectBeanに格納
        zipIn = new ZipInputStream(new ByteArrayInputStream(result.getZipFile()));
        entry = zipIn.getNextEntry();
        //カスタムフィールド定義の情報(ObjectBean)の取得
        while (entry != null) {
            String entryName = entry.getName();
            // Drops the first path segment, so "root/objects/Obj.object" becomes
            // "objects/Obj.object" and passes the test below.
            entryName = entryName.substring(entryName.indexOf("/")+1);
            if(entryName.startsWith("objects/")){
                // The name is the text between the last slash and the last dot of the full entry
                // name; for example "root/objects/Obj.object" gives "Obj".
                objectName = entry.getName().substring(entry.getName().lastIndexOf("/") + 1, entry.getName().lastIndexOf("."));
                List<Integer> list = new ArrayList<Integer>();
                int read = 0;
                // Reads the current entry one byte at a time until -1, which marks the end of this
                // entry rather than of the whole zip.
                while ((read = zipIn.read()) != -1) {
                    list.add(read);
                }
                byte[] bytes = new byte[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    bytes[i] = (byte) list.get(i).intValue();
                }
                ObjectBean ob = ObjectFileParser.parseObjectFileToBean(objectName, new ByteArrayInputStream(bytes));
                // A later entry with the same object name replaces an earlier one.
                obMap.put(objectName, ob);
            }
            // Entries outside objects are skipped; getNextEntry moves past any unread data.
            entry = zipIn.getNextEntry();
        }
        return obMap;
    }

    /**
     * Retrieveの非同期結果確認
     * Retrieveの非同期アクセスを実行した時の、Retrieveジョブの状態を確認し、
     * ジョブ状態が以外の状態のもには再度Retrieveのリクエストを送信し指定された回数まで再チャレンジを行う。
     * */
    protected String getAsyncResultIsRetrieve(String id) throws Exception {
        // Waits for the retrieve job, checking one ID at a time, and returns the ID of the job
        // that finished; all settings come from the resource as strings.
        AsyncResult getAyncResult = null;
        //Retrieveジョブ実行中のチェック開始待ち（秒）
        String wairWatch = (String) ResourceAccessUtil.getRetrieve_wait_for_start_watch(resource);
        //ジョブの状態をチェックする間隔（秒）
        String retrieveInterval = (String) ResourceAccessUtil.getRetrieve_watch_interval(resource);
        //処理を繰り返す回数
        long loopLimit = Integer.valueOf((String) ResourceAccessUtil.getRetrieve_watch_limit(resource));
        // 再取得回数
        long retryCountLoopLimit = Integer.valueOf((String) ResourceAccessUtil.getRetrieve_retry_lmit(resource));
        boolean getDone = false;

        //獲得処理結果カウント
        int countWatch=1;
        //リトライ回数をカウント
        int countLoop=0;
        AsyncResult condition = null;

        // Logs the retrieve wait, interval, watch limit and retry limit before any waiting starts.
        this.logWriter.write("finfo.get.start", new String[]{MessageConst.WORD_FIELD()});
        this.logWriter.write("finfo.wait.for.start.watch", new String[]{wairWatch});
        this.logWriter.write("finfo.watch.state", new String[]{retrieveInterval});
        this.logWriter.write("finfo.watch.count.limit", new String[]{String.valueOf(loopLimit)});
        this.logWriter.write("finfo.retry.count.limit", new String[]{String.valueOf(retryCountLoopLimit)});

        //Retrieveジョブ実行中のチェック開始待ち(ms)
        long waitForStartMillis = Integer.parseInt(wairWatch)*1000;
        try {
            // A single initial wait happens before the first status check; an interrupt only
            // shortens it.
            Thread.sleep(waitForStartMillis);
        } catch (InterruptedException ex) { }

        this.logWriter.write("info.watch.state.count.one",
                new String[]{MessageConst.WORD_FIELD_INFORMATION(),String.valueOf(countWatch)});

        //ジョブが完了するまでステータスを確認
        long watchIntervalMillis = Integer.parseInt(retrieveInterval)*1000;
        // countWatch numbers the checks made for the current job, starting at 1, and each pending
        // check waits watchIntervalMillis before the next one.
        while (!getDone) {
            getAyncResult = null;
            AsyncResult[] results = (AsyncResult[]) sforce.doCheckStatus(new String[]{id});
            // Only one ID is sent, so the first element is the job's status.
            getAyncResult = results[0];
            getDone = getAyncResult.isDone();
            if (getDone) {//処理完了時ループ終了
                break;
            }
            //loopLimit回数以上Retrieveのjobに失敗
            if (0 < retryCountLoopLimit) {
                //リトライ回数を確認
                if(loopLimit == countWatch){
                    // With retries, reaching loopLimit resubmits the retrieve and restarts the
                    // count; for example, loopLimit 3 and retry limit 1 allow 3 checks, one
                    // resubmit and 3 more checks, and the sixth pending check throws.
                    if(countLoop == retryCountLoopLimit){
                        throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_RETRY(),
                                new String[]{String.valueOf(countLoop)}));
                    }
                    // リトライ回数を加算
                    countWatch = 0;// 状態確認用カウントを０に
                    // countWatch is reset to 0 so the increment below makes the resubmitted job's
                    // first check number 1.
                    countLoop++;// リトライ回数を加算
                    //リトライ回数を記録
                    this.logWriter.write("warn.retrive.retry.count", new String[]{String.valueOf(countLoop)});
                    //再度Retrieveを実行
                    id = ((AsyncResult) sforce.doRetrieve(new String[]{this.tableName})).getId();
                }
            } else {
                //ジョブを指定期間繰り返してもあきらめる
                if(loopLimit == countWatch){
                    // Without retries, the loopLimit-th pending check fails; for example,
                    // loopLimit 3 allows exactly 3 checks.
                    throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_WATCH(),
                            new String[]{String.valueOf(countWatch)}));
                }
            }
            //指定された期間待機.
            try {
                Thread.sleep(watchIntervalMillis);
            } catch (InterruptedException ex) {
            }
            // The state of the pending check is logged with the watch number that the next check
            // will use.
            String state = getAyncResult.getState().name();
            countWatch++;
            this.logWriter.write("info.watch.state.count",
                    new String[]{MessageConst.WORD_FIELD_INFORMATION(),String.valueOf(countWatch),state});
        }
        // A job that finished in any state other than Completed raises an exception with its
        // status code and message.
        if (AsyncRequestState.Completed != getAyncResult.getState()) {
            throw new SalesforceAdapterIllegalStateException(getAyncResult.getStatusCode() + " msg: " + getAyncResult.getMessage());
        }
        // Returns the finished job's ID, which getRetrieve passes to the retrieve-status call.
        return getAyncResult.getId();
    }
}
