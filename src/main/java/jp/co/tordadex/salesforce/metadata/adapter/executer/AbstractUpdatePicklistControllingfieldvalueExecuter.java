/*
 * Turns input rows that pair a picklist value name with a controlling field value into one
 * Salesforce metadata update, which rewrites the controlling-value mapping of a dependent
 * picklist. init reads and validates the operation properties. exec groups the rows by picklist
 * value, and createUpdateMetadata merges those groups into the field definition read after
 * getRetrieve and sends it as a single update. post copies the kept async result into the output
 * map and logs the counts. Inherited fields such as tableName, picklistField, fieldBean and
 * asyncResultList carry state between these steps, so init must run before exec and exec before
 * post.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdatePicklistControllingfieldvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

import org.apache.commons.collections.MultiHashMap;

/**
 * リストデータの依存選択リスト値を更新します。
 * <p>
 * 項目定義の詳細及び必須や入力・出力は、以下を参照してください。<p>
 * <table border='1'>
 * <tr>
 * <th>PUT/DBI</th>
 * <td> -- </td>
 * </tr>
 * <tr>
 * <th>OUT</th>
 * <td> result_async_id VARCHAR(R) </td>
 * </tr>
 * <tr>
 * <th>OUT</th>
 * <td> result_async_done VARCHAR(R) </td>
 * </tr>
 * <tr>
 * <th>OUT</th>
 * <td> result_async_state VARCHAR(R) </td>
 * </tr>
 * <tr>
 * <th>OUT</th>
 * <td> result_async_statusCode VARCHAR(R) </td>
 * </tr>
 * <tr>
 * <th>OUT</th>
 * <td> result_async_message VARCHAR(R) </td>
 * </tr>
 * </table>
 */
public abstract class AbstractUpdatePicklistControllingfieldvalueExecuter extends AbstractExecuter {

	/**
	 * UpdatePicklistControllingfieldvalueのプロパティ設定
	 */
	private UpdatePicklistControllingfieldvalueProperty property;

	/**
	 * スキーマ
	 */
	private String[] inputSchema;

	/**
	 * 読み込み件数
	 */
	private int readCount = 0;

	/**
	 * 制御項目名
	 */
	private String controllerFieldName;

	/**
	 * AsyncResult
	 */
	private AsyncResult resultAsyncResult = new AsyncResult();

	/**
	 * picklist要素
	 */
	private PicklistBean picklistBeans = null;

	/**
	 * コンストラクタ
	 *
	 * @param configuration コンフィグレーション
	 * @param context オペレーションコンテキスト
	 * @param resource リソース
	 * @throws Exception
	 */
	public AbstractUpdatePicklistControllingfieldvalueExecuter(
			OperationConfiguration configuration,
			OperationContext context,
			Resource resource)
			throws Exception {
		super(configuration, context, resource);
	}


	/**
	 * Reads the properties into fields that exec and createUpdateMetadata use, logs them and then
	 * validates them, so an invalid required or numeric property throws before any row is read.
	 */
	@Override
	protected void init() throws Exception {
		property = new UpdatePicklistControllingfieldvalueProperty(config, context, resource);

		// The fixed schema names each input column by its position, and exec uses those names to
		// key each row's values.
		this.inputSchema = OperationConst.COLUMN_PUT_CONTROLLER_FILED_NAME;
		this.tableName = property.getTableName();
		this.picklistField = property.getPicklistField();

		// ログ出力
		logWriter.write("finfo.start.compile.operation", new String[]{this.tableName, OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL()});
		logWriter.write("debug.constraint", new String[]{OperationConst.LAB_TABLE(), this.tableName});
		logWriter.write("debug.constraint", new String[]{OperationConst.LAB_PICKLIST_FIELD(), this.picklistField});

		// Optionalプロパティ
		this.controllerFieldName = this.property.getControllerFieldName();
		// These optional properties must be set before initRequiredCheck below, because it reads
		// isGetResult, waitForStartWatch and watchInterval.
		this.isGetResult = this.property.isGetResult();
		this.waitForStartWatch = this.property.getWaitForStartWatch();
		this.watchInterval = this.property.getWatchInterval();

		// ログ出力
		logWriter.write("debug.constraint", new String[]{OperationConst.LAB_IS_GET_RESULT(), String.valueOf(this.isGetResult)});
		// The polling settings are logged only when results will be polled, which is also the only
		// case in which initRequiredCheck validates them.
		if(isGetResult){
			logWriter.write("debug.constraint", new String[]{OperationConst.LAB_WAIT_FOR_START_WATCH(), this.waitForStartWatch});
			logWriter.write("debug.constraint", new String[]{OperationConst.LAB_WATCH_INTERVAL(), this.watchInterval});
		}
		this.initRequiredCheck();

		
		// Each schema entry is logged as "(index:name)", so a name at position 1 appears as
		// "(1:name)".
		for(int cnt=0; cnt<inputSchema.length; cnt++){
			String schemaStr = "(" + cnt + ":" + inputSchema[cnt] + ")";
			logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(), schemaStr});
		}
	}

	/**
	 * Reads the "main_data" table and groups each row's controlling value under its picklist value
	 * name. It then sends one update built from those groups and keeps one async result for post.
	 * The iterator is closed in finally whether or not an exception is thrown.
	 */
	@Override
	protected void exec() throws Exception {
		Object data = this.inputData.get("main_data");
		TableRowIterator iterator = null;
		// mapRows is reused across rows and never cleared, so each row overwrites the previous
		// row's values by column name; after the loop its size is nonzero only if at least one row
		// was read.
		Map<String, String> mapRows = new LinkedHashMap<String, String>();
		// MultiHashMap keeps a list of values per key, so the rows (A, X), (A, Y), (B, Z) give A →
		// [X, Y] and B → [Z].
		MultiHashMap multiHashMap = new MultiHashMap();

		try {
			iterator = DataParserFactory.newTableRowIterator(data);
			int successSize = 0;
			UpdateMetadata[] updateMetadatas = null;

			while (iterator.hasNext()) {
				// readCount is incremented before the column check, so the row number passed to
				// the check and to the debug log starts at 1.
				this.addReadCount();
				Row tempRow = iterator.next();
				// This check runs before the loop below, which indexes inputSchema by each column
				// position of the row.
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, tempRow, readCount, logWriter);

				Column[] columns = new Column[tempRow.getColumnCount()];
				for (int colCnt = 0; colCnt < tempRow.getColumnCount(); colCnt++) {
					Column c = tempRow.getColumn(colCnt);
					Column column = new Column(c.getType());
					column.setData(c.getData());
					columns[colCnt] = column;

					// columnName:columnValueの組み合わせを作成
					String columnValue = c.getStringValue();
					// Keying by schema name lets the lookups below find "fullName" and
					// "controllValueName" by name rather than by column position.
					mapRows.put(inputSchema[colCnt], columnValue);

					logWriter.write("debug.param", new String[]{
							String.valueOf(readCount),
							String.valueOf(colCnt),
							columnValue});
				}

				Object obj_fullname = mapRows.get("fullName");
				// A blank controlling value is not rejected; it is added to its group as it is.
				Object obj_value = mapRows.get("controllValueName");

				// nullもしくは空文字チェック
				if(OperationUtil.isNullOrBlank(obj_fullname)){
					// A blank picklist value name fails the whole run, and nothing is sent,
					// because createUpdateMetadata is called only after the loop finishes.
					throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{"fullName"}));
				}

				// 同一APIName毎に値を格納
				multiHashMap.put(obj_fullname, obj_value);
				successSize++;
			}

			// The update is built and sent only when at least one row was read; with no rows
			// nothing is sent and resultAsyncResult keeps the empty instance created with the
			// field.
			if (0 < mapRows.size()) {
				this.outputAsyncResultList(createUpdateMetadata(multiHashMap));

			}
			// outputLogFromAsyncResultId takes the ids of the collected results, and a result is
			// chosen below only when there is at least one id.
			AsyncResult[] results = this.asyncResultList
					.toArray(new AsyncResult[0]);
			String[] ids = outputLogFromAsyncResultId(results);
			// 取得対象が存在すれば、isGetResultがtrueの場合は結果を取得し、falseの場合は送信結果をそのまま設定します。
			if (0 < ids.length) {
				// With isGetResult the ids are polled through getAsyncResults and the first result
				// is kept; otherwise the results go to countUp and results[0] is kept as returned
				// by the send. Only index 0 is used because each run sends a single
				// UpdateMetadata.
				if (isGetResult) {
					resultAsyncResult = super.getAsyncResults(ids)[0];
				} else {
					countUp(results);
					resultAsyncResult = results[0];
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
	 * updateMetadataでリクエストを送信し、結果のAsyncResultをリストに追加します。
	 *
	 * @param works 更新するメタデータ
	 * @throws Exception
	 */
	private void outputAsyncResultList(UpdateMetadata works) throws Exception {
		// 送信
		AsyncResult[] results = this.sforce.doUpdate(new UpdateMetadata[]{works});
		// 結果内容を確認してAsyncResultListに追加
		for (int index = 0; index < results.length; index++) {
			// A null or blank entry in the response fails the operation instead of being stored in
			// asyncResultList.
			if (OperationUtil.isNullOrBlank(results[index])) {
				throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}
			this.asyncResultList.add(results[index]);
		}
	}

	/**
	 * Publishes read_count and the kept async result's fields to resultMap. state and statusCode
	 * are stored in string form, or null when blank, so their toString calls never see null.
	 */
	@Override
	protected void post() throws Exception {

		this.resultMap.put("read_count", this.readCount);
		this.resultMap.put("result_async_done", this.resultAsyncResult.getDone());
		this.resultMap.put("result_async_id", this.resultAsyncResult.getId());
		this.resultMap.put("result_async_message", this.resultAsyncResult.getMessage());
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

		// The warning is logged only when the kept result's state is AsyncRequestState.Error.
		if (!OperationUtil.isNullOrBlank(this.resultAsyncResult.getState()) && (this.resultAsyncResult.getState().equals(AsyncRequestState.Error))) {
			logWriter.write("warn.api.fault.async.one", new String[]{
					this.resultAsyncResult.getId(),
					this.resultAsyncResult.getState().toString(),
					this.resultAsyncResult.getStatusCode().toString(),
					this.resultAsyncResult.getMessage()});
		}

		// The one-word verdict comes from the first count equal to 1, checked in the order
		// success, error, in progress. For example, succesCount 1 with the others 0 logs the
		// success word; if no count is 1, the line with all three counts is logged instead.
		String oneRequestResult = null;
		if(this.succesCount==1){
			oneRequestResult = MessageConst.WORD_SUCCESS();
		}else if(this.errorCount==1){
			oneRequestResult = MessageConst.WORD_ERROR();
		}else if(this.inprogressCount==1){
			oneRequestResult = MessageConst.WORD_INPROGRESS();
		}

		if(oneRequestResult != null){
			// 1件の場合、結果のみを出力
			logWriter.write("info.result.detail.one.judge", new String[]{OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL(), String.valueOf(this.readCount), oneRequestResult});
		}else{
			// 結果件数を出力（成功・エラー・処理中）
			logWriter.write("info.result.detail.count", new String[]{
					OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL(),
					String.valueOf(this.readCount),
					String.valueOf(this.succesCount),
					String.valueOf(this.errorCount),
					String.valueOf(this.inprogressCount)});
		}
		logWriter.write("finfo.end.operation", new String[]{OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL()});
	}

	/**
	 * 読み込み件数をインクリメントします。
	 *
	 */
	private void addReadCount() {
		this.readCount++;
	}

	/**
	 * updateMetadataを作成
	 *
	 * @param multiHashMap APIName,依存選択リスト値のリスト
	 * @return updateMetadata
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private UpdateMetadata createUpdateMetadata(MultiHashMap multiHashMap) throws Exception {
		// fieldBean is read only after super.getRetrieve() runs. picklistBeans keeps the picklist
		// taken from it, and the value edits below are made on that object so that createPicklists
		// sees them.
		super.getRetrieve();

		picklistBeans = this.fieldBean.getPicklist();

		// Only a PICKLIST or MULTISELECTPICKLIST field, compared ignoring case, can be updated;
		// any other type throws before anything is built.
		if(!"PICKLIST".equalsIgnoreCase(this.fieldBean.getType())
				&& !"MULTISELECTPICKLIST".equalsIgnoreCase(this.fieldBean.getType()) ){
			throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_PICKLIST());
		}

		// The configured controller field name must equal the picklist's current controlling field
		// exactly, including case, so this operation changes only the mappings and not which field
		// controls the picklist.
		if(!this.controllerFieldName.equals(this.picklistBeans.getControllingField())){
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_NOT_PICKLIST_CONTROLLINGFIELD(), new String[]{this.controllerFieldName}));
		}


		UpdateMetadata updateMetadata = new UpdateMetadata();
		// For example, table "Account" and field "Region__c" give "Account.Region__c". This string
		// is used both as the metadata's full name and as its current name, so no rename is
		// requested.
		String fullName = this.tableName + "." + this.picklistField;

		int obj_cnt = 0;
		List values = new ArrayList<Object>();
		Boolean equal = false;

		// Keys come out in the map's hash order, not the input order, so obj_cnt in the debug log
		// numbers the groups in that order; each group's list keeps its values in row order.
		Iterator<?> multiIte = multiHashMap.keySet().iterator();
		while(multiIte.hasNext()){
			obj_cnt++;
			String obj_api = (String)multiIte.next();
			values = (List)multiHashMap.get(obj_api);
			equal = false;

			//選択リスト値に存在するかどうかチェック
			for(int cnt=0; cnt<this.fieldBean.getPicklist().getPicklistValues().size(); cnt++){
				// Each key must exactly match the full name of an existing picklist value; the
				// first unknown name throws and nothing is sent.
				if(obj_api.equals(this.fieldBean.getPicklist().getPicklistValues().get(cnt).getFullName())){
					equal = true;
					break;
				}
			}
			if(!equal){
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(), new String[]{obj_api}));
			}

			// The matching value's controlling values are replaced by the whole group list, not
			// merged, while values with no input rows keep what was retrieved.
			for(int cnt=0; cnt<this.picklistBeans.getPicklistValues().size(); cnt++){
				if(obj_api.equals(this.picklistBeans.getPicklistValues().get(cnt).getFullName())){
					this.picklistBeans.getPicklistValues().get(cnt).setControllingFieldValues(values);
					break;
				}
			}
			logWriter.write("debug.picklistcontrollingfieldvalue.exec.param", new String[]{String.valueOf(obj_cnt), obj_api, values.toString()});
		}

		// sorted is copied only when the retrieved text is non-blank, and Boolean.valueOf yields
		// true only for "true" in any case.
		Picklist picklist = new Picklist();
		picklist.setPicklistValues(this.createPicklists());
		picklist.setControllingField(this.controllerFieldName);
		if(!OperationUtil.isNullOrBlank(this.fieldBean.getPicklist().getSorted())){
			picklist.setSorted(Boolean.valueOf(this.fieldBean.getPicklist().getSorted()));
		}

		// The label is always copied; the description and inline help are copied only when
		// non-blank.
		CustomField customField = new CustomField();
		customField.setLabel(this.fieldBean.getLabel());
		if(!OperationUtil.isNullOrBlank(this.fieldBean.getDescription())){
			customField.setDescription(this.fieldBean.getDescription());
		}
		if(!OperationUtil.isNullOrBlank(this.fieldBean.getInlineHelpText())){
			customField.setInlineHelpText(this.fieldBean.getInlineHelpText());
		}
		if("PICKLIST".equalsIgnoreCase(this.fieldBean.getType())){
			customField.setType(FieldType.Picklist);

		}else if("MULTISELECTPICKLIST".equalsIgnoreCase(this.fieldBean.getType())){
			customField.setType(FieldType.MultiselectPicklist);
			// Multiselect fields also carry visibleLines; Integer.valueOf throws
			// NumberFormatException if the retrieved text is not a decimal integer.
			customField.setVisibleLines(Integer.valueOf(this.fieldBean.getVisibleLines()));
		}
		customField.setFullName(fullName);
		customField.setPicklist(picklist);
		updateMetadata.setMetadata(customField);
		updateMetadata.setCurrentName(fullName);

		return updateMetadata;
	}

	/**
	 * tableName and picklistField are required. The wait and interval settings are range-checked,
	 * in their string form, only when results will be polled.
	 */
	@Override
	protected void initRequiredCheck() throws Exception {
		if (OperationUtil.isNullOrBlank(tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_TABLE()}));
		}
		if (OperationUtil.isNullOrBlank(picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_PICKLIST_FIELD()}));
		}
		if(this.isGetResult){
			OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(), String.valueOf(this.waitForStartWatch), OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
			OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(), String.valueOf(this.watchInterval), OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
		}
	}

	/**
	 * 選択リスト値を作成します
	 *
	 * @return PicklistValue[]
	 * @throws Exception
	 */
	private PicklistValue[] createPicklists() throws Exception{

		// Converts every retrieved picklist value, including those the input did not touch, so the
		// full list goes out with the update. fullName is always copied, and each optional
		// attribute only when non-blank, so blank attributes are left unset rather than sent as
		// empty.
		List<?> ary = this.picklistBeans.getPicklistValues();
		PicklistValue[] pvvs = new PicklistValue[ary.size()];
		for(int cnt=0; cnt<ary.size(); cnt++){
			pvvs[cnt] = new PicklistValue();

			pvvs[cnt].setFullName(((PicklistValueBean)ary.get(cnt)).getFullName());

			// These are the lists set in createUpdateMetadata for grouped names, or the retrieved
			// lists for all other values.
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getControllingFieldValues())){
				pvvs[cnt].setControllingFieldValues(((PicklistValueBean)ary.get(cnt)).getControllingFieldValues().toArray(new String[0]));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).get_default())){
				// Boolean.valueOf gives true only for "true" ignoring case, so other non-blank
				// text such as "yes" becomes false; the same holds for each boolean attribute
				// below.
				pvvs[cnt].setDefault(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).get_default()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getColor())){
				pvvs[cnt].setColor(((PicklistValueBean)ary.get(cnt)).getColor());
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getAllowEmail())){
				pvvs[cnt].setAllowEmail(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getAllowEmail()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getClosed())){
				pvvs[cnt].setClosed(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getClosed()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getConverted())){
				pvvs[cnt].setConverted(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getConverted()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getCssExposed())){
				pvvs[cnt].setCssExposed(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getCssExposed()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getDescription())){
				pvvs[cnt].setDescription(((PicklistValueBean)ary.get(cnt)).getDescription());
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getForecastCategory())){
				// The text must exactly name a ForecastCategories constant, or valueOf throws.
				pvvs[cnt].setForecastCategory(ForecastCategories.valueOf(((PicklistValueBean)ary.get(cnt)).getForecastCategory()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getHighPriority())){
				pvvs[cnt].setHighPriority(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getHighPriority()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getProbability())){
				// The probability must be a decimal integer string; for example "75" becomes 75,
				// and other text throws NumberFormatException.
				pvvs[cnt].setProbability(Integer.valueOf(((PicklistValueBean)ary.get(cnt)).getProbability()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getReverseRole())){
				pvvs[cnt].setReverseRole(((PicklistValueBean)ary.get(cnt)).getReverseRole());
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getReviewed())){
				pvvs[cnt].setReviewed(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getReviewed()));
			}
			if(!OperationUtil.isNullOrBlank(((PicklistValueBean)ary.get(cnt)).getWon())){
				pvvs[cnt].setWon(Boolean.valueOf(((PicklistValueBean)ary.get(cnt)).getWon()));
			}
		}
		// The array keeps the order of the retrieved list.
		return pvvs;
	}
}
