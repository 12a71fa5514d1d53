/*
 * Adds picklist values to one record type's picklist field through the Metadata API, with one
 * value per input row. init copies and checks the properties, and must run before exec, which
 * reads the table name, record type and schema that init sets. exec turns each row into a
 * column-name map, retrieves and parses the object's metadata to find the record type and field,
 * then sends all rows as one UpdateMetadata. When result retrieval is on, it polls the returned
 * ids in batches of ten through getAsyncResult, which shares idList, asyncResultList and the
 * result counters with the other methods. post then copies the counts and one AsyncResult into
 * resultMap and logs a summary.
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
import com.sforce.soap.metadata.v230.PicklistValue;
import com.sforce.soap.metadata.v230.RecordType;
import com.sforce.soap.metadata.v230.RecordTypePicklistValue;
import com.sforce.soap.metadata.v230.RetrieveResult;
import com.sforce.soap.metadata.v230.UpdateMetadata;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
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
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdateRecordtypepicklistvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

/**
 * UpdateRecordtypepicklistvalue
 * レコードタイプ毎のピックリストを追加する
 *
 */
public class UpdateRecordtypepicklistvalueExecuter230 extends AbstractExecuter{

	/**
	 * Property bean built in init; the values it holds are copied into the inherited fields, and
	 * only init reads it.
	 */
	private UpdateRecordtypepicklistvalueProperty property;
	/**
	 * Column names in input order: exec stores each row's column idx under inputSchema[idx], after
	 * checkSchemaAndDataColumnCount has run for that row.
	 */
	private String[] inputSchema;
	/** 読み込み件数 */
	private int readCount = 0;
	/**
	 * Starts as an empty AsyncResult so that post can call its getters even when exec never
	 * replaces it, for example when there are no input rows.
	 */
	private AsyncResult resultAsyncResult = new AsyncResult();
	/** 処理結果リスト */
	private List<AsyncResult> asyncResultList = new ArrayList<AsyncResult>();

	/**
     * コンストラクタ
     */
	public UpdateRecordtypepicklistvalueExecuter230(OperationConfiguration config,
			OperationContext context, Resource resource) throws Exception{
		// sforce must be a SforceManager230, or this cast throws; every doUpdate, doRetrieve and
		// status call in this class goes through it.
		super(config, context, resource);
		sforce = (SforceManager230)ResourceAccessUtil.getSforceManager(resource);
	}

	/**
	 * 初期化処理
	 */
	@Override
	protected void init() throws Exception {

		// プロパティを取得します。
		this.property = new UpdateRecordtypepicklistvalueProperty(this.config,this.context,this.resource);
		// The schema is fixed for this operation and does not come from the properties.
		this.inputSchema = OperationConst.COLUMN_PUT_UPDATE_RECORDTYPEPICKLISTVALUE;

		// プロパティ、リソースの情報をDTOに設定します。
		super.tableName							= property.getTableName(); // Table
		super.picklistField						= property.getPicklistField(); // Field
		// This value is later matched against record type labels, not full names,
		// case-insensitively in getRetrieve.
		super.recordType						= property.getRecodeType(); // Name
		this.logWriter.write("finfo.start.compile.operation",		// オブジェクト「{0}」の、メタデータ「{1}」の処理を開始します。
				new String[] { this.tableName,
								OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL() });
		this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_TABLE(), this.tableName});
		this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_RECODE_TYPE(), this.recordType});
		this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD(), this.picklistField});

		// オプションプロパティの初期化
		super.isGetResult					= property.isGetResult();

		// Both wait values stay strings; getAsyncResult parses them with Integer.parseInt and
		// multiplies by 1000 to get milliseconds.
		super.waitForStartWatch					= property.getWaitForStartWatch();
		super.watchInterval						= property.getWatchInterval();
		// デバッグ情報に出力
		this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_IS_GET_RESULT(), String.valueOf(this.isGetResult) });
		// The wait values only matter when polling is on, so they are logged only then.
		if(isGetResult){
			// プロパティ「{0}」に「{1}」を指定しました。
			this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_WAIT_FOR_START_WATCH(), this.waitForStartWatch	});
			this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_WATCH_INTERVAL(), this.watchInterval			});
		}

		// 必須パラメータチェック
		this.initRequiredCheck();

		// スキーマ情報をデバッグ情報に出力
		for (int i = 0; i < this.inputSchema.length; i++) {
			// プロパティ「{0}」に「{1}」を指定しました。
			String debugSchema = "(" + i + ":" + this.inputSchema[i] + ")";
			this.logWriter.write("debug.constraint",new String[] { OperationConst.LAB_SCHEMA(), debugSchema});
		}
	}

	/**
	 * 入力パラメータの値＠開始時にチェック
	 * 指定された項目のチェックを行い、不正な場合はExceptionをthrowします。
	 * @throws Exception
	 * 指定された項目のいずれかが不正だった場合
	 */
	@Override
	protected void initRequiredCheck() throws Exception {
		// オプション以外の入力パラメータチェック
		if(OperationUtil.isNullOrBlank(this.tableName)){
			// プロパティ「{0}」に値が指定されていません。
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM() ,new String[] { OperationConst.LAB_TABLE() }));
		}

		// Nameチェック
		if(OperationUtil.isNullOrBlank(this.recordType)){
			// プロパティ「{0}」に値が指定されていません。
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM() ,new String[] { OperationConst.LAB_RECODE_TYPE() }));
		}

		// PicklistFieldチェック
		if(OperationUtil.isNullOrBlank(this.picklistField)){
			// プロパティ「{0}」に値が指定されていません。
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM() ,new String[] { OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD() }));
		}

		//オプションチェック
		if(isGetResult){
			// Range checks run only when isGetResult is true; otherwise the wait values are
			// neither checked nor used, because getAsyncResults230 is only called when polling.
			OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(), 	String.valueOf(this.waitForStartWatch), 	OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
			OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(), 			String.valueOf(this.watchInterval), 	OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
		}
	}

	/**
	 * 読み取り件数をカウントアップします。
	 */
	private void addReadCount(){
		// readCount is also the 1-based row number passed to the schema check and to the debug
		// logs.
		readCount++;
	}

	/**
	 * 実処理
	 * 入力パラメータを処理し、結果をOutputします。
	 */
	@Override
	protected void exec() throws Exception {

		// UpdateMetadata用入力パラメータリスト
		Object obj =  inputData.get("main_data");
		TableRowIterator itr = null;
		Row row = null;
		String value = null;
		Map<String, String> orgInputParam = null;
		// One ordered map per row; all rows are later combined into a single UpdateMetadata rather
		// than one request per row.
		List<Map<String, String>> iInputParam = new ArrayList<Map<String, String>>();

		try{
			// The iterator reads main_data and is closed in the finally block, whether or not an
			// exception occurs.
			itr = DataParserFactory.newTableRowIterator(obj);
			while(itr.hasNext()){
				Column[]forLogColumn = null;
				//inputテーブルのデータをorgInputParamへ格納&型チェック
				addReadCount(); //読み取り件数カウントアップ
				row = itr.next();
				// readCount has already been incremented, so the row number given to the check is
				// 1-based.
				OperationUtil.checkSchemaAndDataColumnCount(this.inputSchema, row, this.readCount, this.logWriter);
				orgInputParam = new LinkedHashMap<String, String>();
				forLogColumn = new Column[row.getColumnCount()];
				for(int idx=0; idx < row.getColumnCount();idx++){
					Column column = row.getColumn(idx);
					Column col = new Column(column.getType());
					col.setData(column.getData());
					forLogColumn[idx] = col;
					value = column.getStringValue();
					//リクエストパラメータ用のMapに追加
					orgInputParam.put(this.inputSchema[idx], value);
					//Debug情報
					this.logWriter.write("debug.param", new String[] {String.valueOf(this.readCount),String.valueOf(idx),value});
				}
				iInputParam.add(orgInputParam);
			}

			//処理実行
			if(0 < iInputParam.size()){
				//引数をもとにUpdateMetadataを作成する
				outputAsyncResultList(createUpdateMetadata(iInputParam));
			}

			// Holds the results that doUpdate returned; with no input rows it is empty,
			// asyncResultIds is empty and resultAsyncResult keeps its initial empty value.
			AsyncResult[] resultListArray = this.asyncResultList.toArray(new AsyncResult[0]);
			// 処理結果Debug情報出力
			String[] asyncResultIds = outputLogFromAsyncResultId230(resultListArray);
			// isGetResult true polls the ids again, and asyncResultList is replaced with the
			// polled results; false counts states as they came back from doUpdate.
			if (0 < asyncResultIds.length ){
				// isGetResultがtrueの場合、処理結果チェックを実行。
				if(isGetResult){
					// 取得したAsyncResultIdリストを渡して新たにResultを取得する
					this.resultAsyncResult = getAsyncResults230(asyncResultIds)[0];
				}else{
					// isGetResultがfalseの場合、現在の状態で件数をカウント。
					countUp230(resultListArray);
					// Only the first result is kept for post, since a single UpdateMetadata is
					// submitted.
					this.resultAsyncResult = resultListArray[0];
				}
			}
		} catch (Exception e) {
			// Rethrown unchanged, so the finally block only closes the iterator.
			throw e;
		}finally{
			if( itr!=null)
				itr.close();
		}
	}
	/**
	 * 処理結果取得
	 * @throws Exception
	 */
	@Override
	protected void getAsyncResult() throws Exception {

		// Asyncインターフェースチェックリストを作成する
		AsyncResult[] ar = null;
		AsyncResult asyncResult = null;
		AsyncResult[]resultArray = null;
		//Async Idリストを作成する
		String[] asyncIds = idList.toArray(new String[idList.size()]);
		// isDone ends true only when every result in the batch reports done.
		boolean isDone = false;
		String state = null;

		// 監視回数は1から開始します
		int count = 1;
		// Initial wait before the first poll of each batch; for example "5" gives 5000 ms. The
		// product is computed as an int before widening to long.
		long waitTimeMilliSecs = Integer.parseInt(waitForStartWatch) * 1000;
		try {
			// An interrupt is ignored and polling continues.
			Thread.sleep(waitTimeMilliSecs);
		} catch (InterruptedException ie) {
		}
		// Logs the range of result numbers this batch covers; with startResultCount 1 and 10 ids
		// it shows 1 to 10.
		logWriter.write("info.watch.state.count.result_one",
				new String[] {
						String.valueOf(startResultCount),
						String.valueOf((startResultCount-1) + asyncIds.length),
						String.valueOf(count) });

		long waitTimeWatch = Integer.parseInt(watchInterval) * 1000;
		// This loop has no poll limit; it ends only when the whole batch is done or doCheckStatus
		// throws.
		while (!isDone) {
			// 処理結果取得
			ar = (AsyncResult[]) sforce.doCheckStatus(asyncIds);

			// 処理結果確認
			resultArray = ar;
			// The scan stops at the first result that is not done, so asyncResult then points to
			// that result and its state is the one logged below.
			for (int i = 0, len = resultArray.length; i < len; i++) {
				asyncResult = resultArray[i];
				isDone = asyncResult.isDone();

				if(isDone == false){
					break;
				}
			}

			// 処理未完了の場合、定期待機
			if (!isDone) {
				try {
					Thread.sleep(waitTimeWatch);
				} catch (InterruptedException ie) {
				}

				// The state comes from the poll before the sleep, not a fresh one.
				state = asyncResult.getState().name();

				// 状態monitorの出力
				// 情報：待機間隔分（{0} から {1}）の {2} 回目の処理結果は {3}。
				logWriter.write("info.watch.state.count.result",
						new String[] {
								String.valueOf(startResultCount),
								String.valueOf((startResultCount-1) + asyncIds.length),
								String.valueOf(++count), state });
			}
		}
		// startResultCount更新
		startResultCount += asyncIds.length;

		// 処理結果リストに追加
		for(AsyncResult readData:resultArray){
			// Only the final poll's results are added; countUp230 then tallies them, and idList is
			// cleared so the next batch starts empty.
			asyncResultList.add(readData);
		}
		// 処理結果件数カウントアップ
		countUp230(resultArray);

		// 次回取得の為に初期化
		idList.clear();

	}

	/**
	 * 処理結果IDをログ出力
	 * @param resultList -
	 * @return AsyncResultIdリスト
	 * @throws Exception -
	 */
	private String[] outputLogFromAsyncResultId230(AsyncResult[] resultList) throws Exception {
		// The id array is parallel to resultList, and log numbering starts at 1.
		String[] AsyncResultIdList = new String[resultList.length];
		String id = null;
		for(int i=0; i< resultList.length ; i++){
			AsyncResult result = resultList[i];
			//Async Idリストを作成する
			id = result.getId();
			AsyncResultIdList[i] = id;
			// 処理履歴を出力: レコード{0}件目の Async ID は {1} です。
			this.logWriter.write("debug.result.detail.async.id", new String[] {String.valueOf(1+i),id});
		}
		return AsyncResultIdList;
	}

	/**
	 * 引数を基に処理結果を出力します。
	 *
	 * @param metadata メタデータ
	 * @throws Exception 例外
	 */
	private void outputAsyncResultList(
			UpdateMetadata metadata) throws Exception {
		// 処理結果の生成
		AsyncResult[] ar = (AsyncResult[])sforce.doUpdate(new UpdateMetadata[] { metadata });
		// Each returned result must be non-null; results before a null one have already been added
		// when the exception is thrown.
		for(int i=0; i<ar.length ; i++){
			if(OperationUtil.isNullOrBlank(ar[i])){
				// 非同期処理結果の取得に失敗しました
				throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}
			asyncResultList.add(ar[i]);
		}
	}

	// 処理結果件数カウントアップ
	private void countUp230(AsyncResult[] resultList){
		// Completed counts as success and Error as error; any other state, including a null state,
		// counts as in progress, since equals is called on the constant.
		for(AsyncResult result : resultList){
			if(AsyncRequestState.Completed.equals(result.getState())){
				addSuccesCount();
			}else if(AsyncRequestState.Error.equals(result.getState())){
				addErrorCount();
			}else{
				addInprogressCount();
			}
		}
	}

	/**
	 * 処理結果を取得します。
	 *
	 * @param ids 非同期処理IDの配列
	 * @return AsyncResultのリスト
	 * @throws Exception 例外
	 */
	private AsyncResult[] getAsyncResults230(String[] ids)
			throws Exception {
		logWriter.write("finfo.get.start", new String[] { MessageConst.WORD_RESULT() });
		this.logWriter.write("finfo.wait.for.start.watch", new String[] { this.waitForStartWatch });
		this.logWriter.write("finfo.watch.state", new String[] { this.watchInterval } );

		// Reset so that the returned array holds only polled results, not the ones doUpdate
		// returned earlier.
		this.asyncResultList = new ArrayList<AsyncResult>();
		try {

			// Ids are polled in batches of ten: 23 ids poll at the 10th and 20th, then the last 3
			// are polled after the loop.
			for (String id : ids) {
				idList.add(id);

				// 一定数読み込んだら処理実行
				if (idList.size() % 10 == 0) {
					getAsyncResult();
				}
			}
			// 残りを実行する
			if (0 < idList.size()){
				getAsyncResult();
			}

		} catch (Exception e) {
			// Any failure is wrapped in a plain Exception with the original as its cause.
			throw new Exception(e);
		}
		// The caller keeps only element 0 of this array.
		return this.asyncResultList.toArray(new AsyncResult[0]);

	}

	/**
	 * 後処理
	 * 処理結果をresultMapに設定します。
	 */
	@Override
	protected void post() throws Exception {

		// The counters were filled by countUp230, either from the doUpdate results or from the
		// polled results.
		this.resultMap.put("read_count",this.readCount);
		this.resultMap.put("update_count",succesCount);
		this.resultMap.put("error_count",errorCount);
		this.resultMap.put("inprogress_count",inprogressCount);
		// With no input rows these values come from the empty AsyncResult created with the field.
		this.resultMap.put("result_async_done",resultAsyncResult.getDone());
		this.resultMap.put("result_async_id",resultAsyncResult.getId());
		this.resultMap.put("result_async_message",resultAsyncResult.getMessage());

		// A missing state or status code is stored as null instead of calling toString on it.
		if(OperationUtil.isNullOrBlank(resultAsyncResult.getState())){
			this.resultMap.put("result_async_state",null);
		}else{
			this.resultMap.put("result_async_state",resultAsyncResult.getState().toString());
		}

		if(OperationUtil.isNullOrBlank(resultAsyncResult.getStatusCode())){
			this.resultMap.put("result_async_statusCode",null);
		}else{
			this.resultMap.put("result_async_statusCode",resultAsyncResult.getStatusCode().toString());
		}

		// A warning is written only for an Error state; a missing state writes nothing.
		if (OperationUtil.isNullOrBlank(resultAsyncResult.getState())) {
			// 非同期処理結果ステータスが取得できない場合は何もしない

		}else if(resultAsyncResult.getState().equals(AsyncRequestState.Error)){
			// API実行エラー：処理失敗時にワーニングを出力します。
			// Async id : {0} ,Async status : {1} ,Status code : {2} Message: {3}
			this.logWriter.write("warn.api.fault.async.one" ,
					new String[] {resultAsyncResult.getId(),
							resultAsyncResult.getState().toString(),
							resultAsyncResult.getStatusCode().toString(),
							resultAsyncResult.getMessage()
					});
		}
		// The first counter equal to 1 decides the word, in the order success, error, in progress;
		// with success 1 and error 1 it is success. When all counters are 0 the full count message
		// is used.
		String judgeWord = null;
		if(succesCount == 1) judgeWord = MessageConst.WORD_SUCCESS();
		else if(errorCount == 1)	judgeWord = MessageConst.WORD_ERROR();
		else if(inprogressCount == 1) judgeWord = MessageConst.WORD_INPROGRESS();

		// いずれかの件数が1件の場合は判定結果のみ出力し、件数を出さない
		if(judgeWord != null){
			// レコード{0}件は {1} {2} です。
			this.logWriter.write("info.result.detail.one.judge",
					new String[] {	OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL(),
						  String.valueOf(readCount),
						  judgeWord
					});
		}else{
			// リクエストレコード{0}件 のうち、{1} 件は、{2}、{3} 件は、{4}、 {5} 件は {6} です。
			this.logWriter.write("info.result.detail.count",
					new String[] {	OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL(),
						  String.valueOf(readCount),
						  String.valueOf(succesCount),
						  String.valueOf(errorCount),
						  String.valueOf(inprogressCount)
					});
		}

		// Marks the end of the operation in the log after the summary.
		this.logWriter.write("finfo.end.operation", 	new String[] { OperationConst.META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL()});
	}

	/**
	 * UpdateMetadataを作成し、戻します。
	 *
	 * @param paramList 変更対象情報
	 * @return UpdateMetadata
	 * @throws Exception 例外
	 */
	private	UpdateMetadata createUpdateMetadata(List<Map<String, String>> paramList)throws Exception{

		//***************
		//Metadataを取得
		//***************
		getRetrieve();

		//fullName : TableName.RecodeType-fullName
		//CurrentName : fullName
		//Metadata : filedMetadataを設定
		//***************
		//Metadata設定
		//***************
		String fullName = this.record.getFullName();
		// The record type bean found by getRetrieve must have a full name, or no update is built.
		if(OperationUtil.isNullOrBlank(fullName)){
			// プロパティ「{0}」に値が指定されていません。
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM() ,new String[] {"fullName" }));
		}
		// The record type name is qualified by the object; table "Obj__c" and record name "TypeA"
		// give "Obj__c.TypeA".
		fullName = this.tableName + "." + fullName;
		RecordType rt = new RecordType();
		rt.setFullName(fullName);

		PicklistValue[] plv = null;
		// One PicklistValue per input row, in row order, named by the row's "value" entry; a row
		// without that key gives a null name.
		plv = new PicklistValue[paramList.size()];
		PicklistValue picklistValue = null;
		for(int i=0; i<paramList.size() ; i++){
			picklistValue = new PicklistValue();
			//Valueの設定
			picklistValue.setFullName(paramList.get(i).get("value"));
			plv[i] = picklistValue;
		}

		// A single picklist entry is sent, for the configured field only, carrying every input
		// value.
		RecordTypePicklistValue rtpv = new RecordTypePicklistValue();
		//picklistフィールドの設定
		rtpv.setPicklist(this.picklistField);
		//picklistフィールド値の設定
		rtpv.setValues(plv);
		RecordTypePicklistValue[] recordTypePicklistValue = {rtpv};
		//recordTypePicklistValueをrecordTypeに設定
		rt.setPicklistValues(recordTypePicklistValue);

		// The label, and the optional fields below when present, are copied from the retrieved
		// record type so they are sent along with the new picklist values.
		rt.setLabel(this.record.getLabel());

		//activeは必須項目ではない
		if(!OperationUtil.isNullOrBlank(this.record.getActive())){
			// The stored active flag is a string, converted to Boolean by CommonUtil before it is
			// set.
			rt.setActive((Boolean)CommonUtil.convertBooleanType( this.record.getActive() ));
		}

		//descriptionは必須項目ではない
		if(!OperationUtil.isNullOrBlank(this.record.getDescription())){
			rt.setDescription(this.record.getDescription());
		}

		//businessProcessは必須項目ではない
		if(!OperationUtil.isNullOrBlank(this.record.getBusinessProcess())){
			rt.setBusinessProcess(this.record.getBusinessProcess());
		}


		//***************
		//UpdateMetadata作成
		//***************
		UpdateMetadata updateMetadata = new UpdateMetadata();
		// The current name equals the metadata full name, so the record type is updated in place
		// rather than renamed.
		updateMetadata.setCurrentName(fullName);
		updateMetadata.setMetadata(rt);

		return updateMetadata;
	}

	/**
	 * ObjectBeanからFieldBeanとRecordTypeBeanを取得する
	 * @throws Exception -
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void getRetrieve() throws Exception{

		//***************
		//非同期処理を実行
		//***************
		//当該Tableのメタデータを取得
		RetrieveResult result = null;
		// Only this table is retrieved; getAsyncResultIsRetrieve may issue a new retrieve, so the
		// id it returns is the one used for the result.
		AsyncResult ar = (AsyncResult) sforce.doRetrieve(new String[] { tableName });
		//非同期メタデータ取得処理が完了したかチェック
		String id = getAsyncResultIsRetrieve(ar.getId());
		//非同期メタデータ取得完了後に処理
		result = (RetrieveResult) sforce.doCheckRetrieveStatus(id);


		//**********************
		//RetrieveResultを分解して当該Tableのobjectデータを取得
		//**********************
		objBean = this.getObjectBeanFromRetrieveResult(result).get(tableName);
		// Map keys are entry file names without extension, so this lookup is case-sensitive,
		// unlike the field and record type matches below.
		if(objBean ==null){
			// 指定されたオブジェクト「{0}」は存在しません。
			throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit", new String[] {tableName}));
		}

		//**********************
		//ObjectBeanから指定されたフィールドのFieldBeanを取得
		//**********************
		//Picklistの値をチェックする場合、フィールドとしての存在チェックを行う
		if(picklistField != null){
			// The first field whose full name matches, ignoring case, is taken; init has already
			// rejected a blank field name.
			List<FieldBean> fields = objBean.getFields();
			for(FieldBean b : fields){
				if(picklistField.equalsIgnoreCase(b.getFullName())){
					fieldBean = b;
					break;
				}
			}
			if(fieldBean == null){
				// 指定されたオブジェクト「{0}」にフィールド「{1}」は存在しません。
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[] {tableName, picklistField }));
			}

		}
		//**********************
		//ObjectBeanからRecordTypeBeanを取得
		//**********************
		if(recordType != null){
			// Record types are matched by label, ignoring case, and the first match wins; its full
			// name is used later in createUpdateMetadata.
			List<RecordTypeBean> records = objBean.getRecordTypes();
			for(RecordTypeBean b : records){
				if(recordType.equalsIgnoreCase(b.getLabel())){
					record = b;
					break;
				}
			}
			if(record == null){
				// 指定されたオブジェクト「{0}」に対してレコードタイプ「{1}」は存在しません。
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[] {tableName, recordType }));
			}
		}

	}

	/**
	 *  メタデータの取得結果を解析し、オブジェクト名とObjectBeanのMapを戻します。
	 *
	 * @return オブジェクト名をキーとするObjectBeanのMap
	 */
	private Map<String,ObjectBean> getObjectBeanFromRetrieveResult(RetrieveResult result) throws Exception {
		ObjectBean b = null;
		Map<String, ObjectBean> objectBeans = new HashMap<String, ObjectBean>();

		//取得結果のZipを展開する。
		byte[]data = result.getZipFile();
		// The whole retrieved zip is read from memory, one entry at a time.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
		ZipEntry entry = null;
		entry = in.getNextEntry();
		byte[] targetBytes = null;
		List<Integer> bai = null;
		int byt;
		ByteArrayInputStream inSmall = null;
		// Only entries whose path after the first "/" starts with "objects/" are parsed;
		// "pkg/objects/Obj__c.object" gives the table name "Obj__c", taken between the last "/"
		// and the last ".".
		while(entry != null){

			//objects配下のファイルのみ処理
			if(entry.getName().substring(entry.getName().indexOf("/")+1).startsWith("objects/")){
				//Table名を取得
				String tableName = entry.getName().substring(entry.getName().lastIndexOf("/")+1, entry.getName().lastIndexOf("."));
				//エントリーの内容を読み取り、ObjectFileParserに渡してObjectBeanを取得
				bai = new ArrayList<Integer>();
				// read returns -1 at the end of the current zip entry, so this collects just that
				// entry's bytes.
				while ((byt = in.read()) != -1) {
					bai.add(byt);
				}
				// The boxed byte list is copied into a plain array for the parser.
				targetBytes = new byte[bai.size()];
				for(int i=0; i<bai.size() ; i++){
					targetBytes[i] = (byte)((int)bai.get(i));
				}
				inSmall = new ByteArrayInputStream(targetBytes);
				b = ObjectFileParser.parseObjectFileToBean(tableName, inSmall);
				// If two entries share a table name, the later one replaces the earlier.
				objectBeans.put(tableName, b);
			}
			// Moving to the next entry also skips any unread bytes of entries that were not
			// parsed.
			entry = in.getNextEntry(); //次のエントリーを取得
		}
		return objectBeans;
	}
	/**
	 * retrieve処理の完了を確認する
	 *
	 * @param id AsyncResultId
	 * @return AsyncResultId
	 * @throws Exception 例外
	 */
	protected String getAsyncResultIsRetrieve(String id) throws Exception {
		//処理完了待ち時間
		String retrieve_wait_for_start_watch = (String)ResourceAccessUtil.getRetrieve_wait_for_start_watch(resource);
		//処理完了状況確認間隔時間
		String retrieve_watch_interval = (String)ResourceAccessUtil.getRetrieve_watch_interval(resource);
		//処理完了状況確認上限回数
		long watch_limit = Integer.valueOf((String)ResourceAccessUtil.getRetrieve_watch_limit(resource));
		//処理完了状況確認間隔時間リトライ回数
		long retry_lmit = Integer.valueOf((String)ResourceAccessUtil.getRetrieve_retry_lmit(resource));

		//後処理に必要な変数
		AsyncResult ar = null;
		// The three timing settings come from the resource as strings; the watch and retry limits
		// are parsed from strings too.
		boolean isDone = false;
		// Initial wait in milliseconds; for example "10" gives 10000.
		long waitTimeMilliSecs = Integer.parseInt(retrieve_wait_for_start_watch) * 1000;
		//監視回数は1から開始します
		int count = 1;
		//リトライ回数は開始時はゼロです
		int retry_count = 0;

		long waitTimeWatch = 0;

		logWriter.write("finfo.get.start", new String[] { MessageConst.WORD_FIELD() });
		logWriter.write("finfo.wait.for.start.watch", new String[] { retrieve_wait_for_start_watch });
		logWriter.write("finfo.watch.state", new String[] { retrieve_watch_interval } );
		logWriter.write("finfo.watch.count.limit", new String[] { String.valueOf(watch_limit) } );
		logWriter.write("finfo.retry.count.limit", new String[] { String.valueOf(retry_lmit) } );

		try {
			Thread.sleep(waitTimeMilliSecs);
		} catch (InterruptedException ie) {
		}
		logWriter.write("info.watch.state.count.one", new String[] { MessageConst.WORD_FIELD_INFORMATION(), String.valueOf(count) });

		waitTimeWatch = Integer.parseInt(retrieve_watch_interval) * 1000;

		// count is the number of polls for the current retrieve id and starts at 1 for the first
		// poll.
		while (!isDone) {

			// One id is polled at a time, and ar keeps the last answer for the checks after the
			// loop.
			ar = ((AsyncResult[])sforce.doCheckStatus(new String[] { id }))[0];

			isDone = ar.isDone();

			// 処理未完了の場合、リトライ処理の確認を行う
			if (isDone) break;

			// A retry limit above 0 allows a new retrieve when the watch limit is reached;
			// otherwise reaching it fails at once.
			if(0 < retry_lmit){

				// Trace with watch limit 3 and retry limit 1: the 3rd poll starts a new retrieve
				// and resets count, and the 3rd poll of the new id throws, so there are 6 polls in
				// all. A watch limit below 1 is never equal to count, so the loop then never stops
				// for the limit.
				if (watch_limit != count) {

				} else if (retry_count == retry_lmit) {
					// 処理完了状態を確認する間隔処理の限界を超えました。
					throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_RETRY(), new String[] {String.valueOf(retry_count)}));
				} else {
					// count is reset to 0 so that the increment after the sleep makes the first
					// poll of the new id number 1.
					count = 0;
					retry_count++;
					logWriter.write("warn.retrive.retry.count", new String[] { String.valueOf(retry_count)});

					// 再度フィールドのretrieveを行う。
					AsyncResult retry_ar = (AsyncResult) sforce.doRetrieve(new String[] { tableName });
					// The new id is polled from the next pass; ar still holds the old id's result
					// until then.
					id = retry_ar.getId();

				}
			}else{
				// デフォルト処理：処理完了状態を確認する間隔処理の限界を超えました。
				if (watch_limit != count) {
				} else {
					// Without retries, the poll numbered watch_limit that is still not done ends
					// the wait with an exception.
					throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_WATCH(), new String[] {String.valueOf(count)}));
				}
			}

			// 定期待機
			try {
				// Interrupts during the interval wait are ignored.
				Thread.sleep(waitTimeWatch);
			} catch (InterruptedException ie) {
			}

			// The logged state comes from the poll before the sleep.
			String state = ar.getState().name();

			count++;

			// 定期的な状態モニタの出力
			// 情報：{0}の作成 {1} 回目の処理結果は {2} です。
			logWriter.write("info.watch.state.count", new String[] { MessageConst.WORD_FIELD_INFORMATION(), String.valueOf(count), state });
		}
		//処理状況から処理の成功判定
		if (ar.getState() != AsyncRequestState.Completed) {
			// A retrieve that finished in any state other than Completed fails with its status
			// code and message.
			throw new SalesforceAdapterIllegalStateException(ar.getStatusCode()+" msg: "+ar.getMessage());
		}
		// Returns the id of the latest retrieve, which differs from the argument when a retry took
		// place.
		return ar.getId();
	}

}
