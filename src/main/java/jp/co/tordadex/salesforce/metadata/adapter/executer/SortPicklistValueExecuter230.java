/*
 * Sorts the values of one picklist field by rebuilding that field's metadata, with its values in
 * the order the input rows give them, and submitting it as one update. init loads the properties
 * and checks them, and exec collects each row's fullName column. createUpdateMetadata first runs
 * getRetrieve, which issues a retrieve, polls it, unzips the result and parses the object file,
 * then copies each named value's existing attributes through the shared value field.
 * outputAsyncResultList sends the update; exec then polls its status or counts it at once, and
 * post reports the counters and the kept AsyncResult.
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
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.SortPicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

/**
 * 選択リスト値のソートインターフェースのExecuter
 *
 */
public class SortPicklistValueExecuter230 extends AbstractExecuter {

	// 属性情報
	private SortPicklistValueProperty property = null;

	// 入力スキーマ
	private String[] inputSchema = null;

	// 読込カウント
	private int readCount = 0;

	// 選択リスト値
	private PicklistValue value = null;

	// 結果情報
	private AsyncResult resultAsyncResult = new AsyncResult();

	// AsyncResult用のリスト
	private List<AsyncResult> asyncResultList = new ArrayList<AsyncResult>();



	/**
	 * コンストラクタ
	 * @param config OperationConfiguration
	 * @param context OperationContext
	 * @throws Exception
	 */
	public SortPicklistValueExecuter230(OperationConfiguration config,
			OperationContext context,
			Resource resource)
			throws Exception {
		super(config, context, resource);
		// The manager is cast to the version-specific type, so a resource holding another manager
		// type fails here with ClassCastException.
		sforce = (SforceManager230) ResourceAccessUtil.getSforceManager(resource);
	}



	/**
	 * スーパークラスの各種属性を設定する
	 */
	@Override
	protected void init() throws Exception {

		// inputSchema gives column names in positional order; exec maps the j-th input column to
		// inputSchema[j].
		property = new SortPicklistValueProperty(config, context, resource);
		inputSchema = OperationConst.COLUMN_SORT_PICKLISTVALUE_FILED_NAME;

		// These superclass fields must be set before initRequiredCheck runs, because that check
		// reads tableName and picklistField.
		super.tableName = property.getTableName();
		super.picklistField = property.getPicklistField();

		// 処理名及び属性情報をログへ出力
		logWriter.write("finfo.start.compile.operation", new String[] { tableName, OperationConst.META_SORT_PICKLISTVALUE_LABEL() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_PICKLIST_FIELD(), picklistField });

		// waitForStartWatch and watchInterval are kept as strings; they are range-checked and
		// later parsed only when isGetResult is true.
		super.isGetResult = property.isGetResult();
		super.waitForStartWatch = property.getWaitForStartWatch();
		super.watchInterval = property.getWatchInterval();
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_IS_GET_RESULT(), String.valueOf(isGetResult) });
		if (isGetResult) {
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_WAIT_FOR_START_WATCH(), waitForStartWatch });
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_WATCH_INTERVAL(), watchInterval });
		}

		// 必須チェック
		this.initRequiredCheck();

		// 入力スキーマ情報のログ出力
		String label = null;
		for (int i = 0; i < inputSchema.length; i++) {
			label = "(" + i + ":" + inputSchema[i] + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), label });
		}

	}

	/**
	 * 読込カウントを加算する
	 */
	private void addReadCount() {
		readCount++;
	}

	/**
	 * 必須チェック
	 * @throws Exception
	 */
	@Override
	protected void initRequiredCheck() throws Exception {

		// A null or blank table name stops the operation before any API call is made.
		if (OperationUtil.isNullOrBlank(tableName)) {
			// 項目[ {1}] は必須です。
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { OperationConst.LAB_TABLE() }));
		}

		// The picklist field is required because getRetrieve and createUpdateMetadata both look
		// the field up by this name.
		if (OperationUtil.isNullOrBlank(picklistField)) {
			// 項目[ {1}] は必須です。
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { OperationConst.LAB_PICKLIST_FIELD() }));
		}

		// The two polling parameters are validated against their min and max constants only when
		// results will actually be polled.
		if (isGetResult) {
			// オブジェクト作成開始後の処理結果確認を開始するまでの秒数
			OperationUtil.checkNumericParameter(
					OperationConst.LAB_WAIT_FOR_START_WATCH(),
					String.valueOf(super.waitForStartWatch),
					OperationConst.MIN_WAIT_FOR_START_WATCH,
					OperationConst.MAX_WAIT_FOR_START_WATCH);
			// オブジェクト作成処理が完了するまで待つ秒数
			OperationUtil.checkNumericParameter(
					OperationConst.LAB_WATCH_INTERVAL(),
					String.valueOf(super.watchInterval),
					OperationConst.MIN_WATCH_INTERVAL,
					OperationConst.MAX_WATCH_INTERVAL);
		}

	}



	/**
	 * INPUTした選択リスト項目値のフィールド完全修飾名を元に選択リスト項目値のソートを行う
	 */
	@Override
	protected void exec() throws Exception {

		// The input table is read from the main_data entry of inputData and walked row by row.
		Object inputTable = inputData.get("main_data");
		TableRowIterator itr = null;
		Row row = null;
		try {
			itr = DataParserFactory.newTableRowIterator(inputTable);

			int i = 0;
			List<String> fullNameList = new ArrayList<String>();
			AsyncResult[] results = null;
			while (itr.hasNext()) {
				addReadCount();
				row = itr.next();

				// 入力情報チェック
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);

				// The map is keyed by schema column name, so a row with more columns than
				// inputSchema would overrun the array with ArrayIndexOutOfBoundsException.
				Map<String, String> paramMap = new LinkedHashMap<String, String>();
				Column [] targetColumns = new Column[row.getColumnCount()];

				for (int j = 0; j < row.getColumnCount(); j++) {
					Column targetColumn = row.getColumn(j);
					Column outputColumn =  new Column(targetColumn.getType());
					outputColumn.setData(targetColumn.getData());
					targetColumns[j]	=  outputColumn;
					String rowData = targetColumn.getStringValue();
					paramMap.put(inputSchema[j], rowData);
					logWriter.write("debug.param", new String[] { String.valueOf(readCount), String.valueOf(j), rowData });
				}

				// 選択リスト値のフィールド完全修飾名を取得
				fullNameList.add(paramMap.get("fullName"));
				i++;

			}

			// With no input rows no update is sent, asyncResultList stays empty, id is empty, and
			// resultAsyncResult keeps its blank default for post.
			if (0 < fullNameList.size() ) {
				// SforceManagerを使ってSalesforceにデータを送る
				outputAsyncResultList(createUpdateMetadata(fullNameList));
			}

			// 非同期処理結果を配列に変換
			results = asyncResultList.toArray(new AsyncResult[0]);

			// 非同期処理のIDをログ出力
			String[] id = outputLogFromAsyncResultId230(results);

			// Only the first async result is kept for post; one UpdateMetadata is sent per run.
			if(id.length > 0) {
				// When polling, counting happens inside getAsyncResult on the final states;
				// otherwise the states as returned by doUpdate are counted directly.
				if (isGetResult) {
					// 処理結果確認
					resultAsyncResult = getAsyncResults230(id)[0];
				} else {
					// 成功件数・異常件数カウント
					countUp230(results);
					resultAsyncResult = results[0];
				}
			}

		} catch (Exception e) {
			// The exception is rethrown unchanged; the finally block still closes the iterator on
			// both success and failure.
			throw e;
		} finally {
			if (itr != null) {
				itr.close();
			}
		}

	}



	/**
	 * 非同期処理のID情報出力
	 * @param results
	 * @throws Exception
	 */
	private String[] outputLogFromAsyncResultId230(AsyncResult[] results) throws Exception{

		String asyncId = null;

		// 非同期処理のIDを出力
		String[] id = new String[results.length];
		// id is filled in parallel with results, and the log uses a 1-based index, so results[0]
		// is logged as 1.
		for (int num = 0; num < results.length; num++) {

		asyncId = results[num].getId();
		id[num] = asyncId;

		// AyncResult情報
		logWriter.write("debug.result.detail.async.id", new String[] { String.valueOf((num + 1)) , asyncId });

		}
		return id;
	}


	/**
	 * 非同期処理結果リストに追加
	 * @param um
	 * @throws Exception
	 */
	private void outputAsyncResultList(UpdateMetadata um) throws Exception {

		// The single metadata object is wrapped in an array because doUpdate takes a batch.
		UpdateMetadata[] ums = new UpdateMetadata[] { um };

		// 更新処理
		AsyncResult[] results = (AsyncResult[]) sforce.doUpdate(ums);
		for (int num = 0; num < results.length; num++) {
			// A null entry in the response aborts the run instead of being added to the result
			// list.
			if (OperationUtil.isNullOrBlank(results[num])) {
				throw new SalesforceAdapterIllegalArgumentException(
						MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}
			asyncResultList.add(results[num]);
		}

	}


	/**
	 * 非同期処理のIDを10件ずつまとめて処理状態を確認し、完了した時点の取得値を返却
	 * @param idList
	 * @return
	 * @throws Exception
	 */
	private AsyncResult[] getAsyncResults230(String[] idList) throws Exception {

		logWriter.write("finfo.get.start", new String[] { MessageConst.WORD_RESULT() });
		logWriter.write("finfo.wait.for.start.watch", new String[] { waitForStartWatch });
		logWriter.write("finfo.watch.state", new String[] { watchInterval });
		// The list is replaced, so the returned array holds only the polled status results, not
		// the ones from doUpdate.
		asyncResultList = new ArrayList<AsyncResult>();
		try {

				// IDs are checked in batches of ten: with 23 IDs getAsyncResult runs at sizes 10
				// and 20, and then once for the remaining 3. After an exact multiple of ten,
				// idList is already cleared, so the final call is skipped.
				for (String id : idList) {
					super.idList.add(id);

					// idListの件数が10の倍数の場合
					if (super.idList.size() % 10 == 0) {
						// 更新処理状態取得
						getAsyncResult();
					}
				}

				// 最終バッチ後の端数分処理
				if (0 < super.idList.size()) {
					// 更新処理状態取得
					getAsyncResult();
				}

		} catch (Exception e) {
			// Any failure while polling is rethrown wrapped in a plain Exception.
			throw new Exception(e);
		}
		return asyncResultList.toArray(new AsyncResult[0]);
	}


	/**
	 * 更新処理の処理状態を取得
	 */
	protected void getAsyncResult() throws Exception {

		// 返却値
		AsyncResult[] results = null;

		// 非同期処理の結果
		AsyncResult result = null;

		// 非同期処理の完了ステータス
		boolean isDone = false;

		// プロパティファイルから取得し設定
		// Sforseでの処理開始を待つ秒数
		long waitForStartMillis = Integer.parseInt(waitForStartWatch) * 1000;
		// オブジェクト作成処理状態確認の間隔(ミリ秒）
		long interVal = Integer.parseInt(watchInterval) * 1000;

		// idListから、IDリスト全件を、ID配列にコピー
		String[] id = idList.toArray(new String[0]);

		// 確認回数（カウント開始）
		int count = 1;

		// Waits before the first status check; an interrupt is swallowed and the check simply
		// starts early.
		try {
			Thread.sleep(waitForStartMillis);
		} catch (InterruptedException e1) {
		}
		// The logged range counts across batches: if startResultCount is 1 and the batch has 3
		// IDs, the log shows 1 to 3 and the next batch starts at 4.
		int currentResultId = startResultCount;			// 現在の選択リスト値のID
		int endResultId = startResultCount + id.length - 1;	// 現在の選択リスト値のID+1件分終了のIDを計算
		logWriter
				.write("info.watch.state.count.result_one", new String[] {
						String.valueOf(currentResultId),
						String.valueOf(endResultId), String.valueOf(count) });

		// No attempt cap exists here; the loop ends only when every result in one response reports
		// done, or when doCheckStatus throws.
		while (!isDone) {

			// 非同期処理の状態を設定
			results = (AsyncResult[]) sforce.doCheckStatus(id);
			// 非同期処理の完了ステータスを設定
			for (AsyncResult resultsId : results) {
				// The scan stops at the first result that is not done, so result holds that result
				// and its state is the one logged below.
				result = resultsId;
				isDone = result.isDone();

				// 処理が完了しなかったら止める
				if (!isDone) {
					break;
				}
			}

			// Sforseで処理が完了しない場合、待機後に処理状態をログ出力して再確認
			if (!isDone) {
				// The wait between checks is watchInterval seconds; an interrupt is swallowed and
				// the next check comes sooner.
				try {
					// 次の更新処理状態取得まで待つ
					Thread.sleep(interVal);
				} catch (InterruptedException e2) {
				}

				// API処理状態を設定
				String state = result.getState().name();

				// 確認回数を増やす
				count++;

				// Each extra check logs the batch range, the attempt number and the state of the
				// first unfinished result.
				logWriter.write(
						"info.watch.state.count.result",
						new String[] {
								String.valueOf(currentResultId),
		                        String.valueOf(endResultId),
		                        String.valueOf(count),
		                        state });

			}
		}

		// 非同期IDの次回用開始点を設定
		startResultCount = startResultCount + id.length;

		// 更新処理の処理状態をすべて結果リストに追加
		for (AsyncResult e : results) {
			// The results from the final, all-done check are stored and counted; afterwards
			// startResultCount advances by the batch size and idList is cleared for the next
			// batch.
			asyncResultList.add(e);
		}

		// 成功件数・異常件数カウント
		countUp230(results);

		// 現在のIDのリストをクリア
		super.idList.clear();
	}


	/**
	 * 成功件数・異常件数をカウント
	 * @param results
	 */
	private void countUp230(AsyncResult[] results) {

		// Completed counts as success and Error counts as error; any other state, such as queued
		// or still in progress, counts as in progress.
		for (AsyncResult result : results) {
			// 更新処理の結果がCompleteの場合カウントアップ
			if (AsyncRequestState.Completed.equals(result.getState())) {
				addSuccesCount();

			// 更新処理の結果がErrorの場合カウントアップ
			} else if (AsyncRequestState.Error.equals(result.getState())) {
				addErrorCount();

			// それ以外の場合は処理中としてカウントアップ
			} else {
				addInprogressCount();
			}

		}

	}

	/**
	 * コミットログに表示する情報の編集と戻り値の設定を行う
	 */
	@Override
	protected void post() throws Exception {

		// 処理結果
		resultMap.put(
				"read_count",
				readCount);
		// The success counter is published under the delete_count key.
		resultMap.put(
				"delete_count",
				succesCount);
		resultMap.put(
				"error_count",
				errorCount);
		resultMap.put(
				"inprogress_count",
				inprogressCount);

		// 処理結果（非同期）
		resultMap.put(
				"result_async_done",
				resultAsyncResult.getDone());
		resultMap.put(
				"result_async_id",
				resultAsyncResult.getId());
		resultMap.put(
				"result_async_message",
				resultAsyncResult.getMessage());
		// A null state is stored as null rather than calling toString on it.
		if (!OperationUtil.isNullOrBlank(resultAsyncResult.getState())) {
			resultMap.put(
					"result_async_state",
					resultAsyncResult.getState().toString());
		} else {
			resultMap.put(
					"result_async_state",
					null);
		}
		// The status code is handled the same way: null stays null in the map.
		if (!OperationUtil.isNullOrBlank(resultAsyncResult.getStatusCode())) {
			resultMap.put(
					"result_async_statusCode",
					resultAsyncResult.getStatusCode().toString());
		} else {
			resultMap.put(
					"result_async_statusCode",
					null);
		}

		// エラー時のコンソール表示文字列返却と仮エラー(APIの仕様上対応)
		if (!OperationUtil.isNullOrBlank(resultAsyncResult.getState())
				&& resultAsyncResult.getState().equals(AsyncRequestState.Error)) {
			// An Error state on the kept result is also written as a warning with its ID, state,
			// status code and message.
			logWriter
					.write("warn.api.fault.async.one",
							new String[] {
									resultAsyncResult.getId(),
									resultAsyncResult.getState().toString(),
									resultAsyncResult.getStatusCode().toString(),
									resultAsyncResult.getMessage() });
		}

		// The counters are tested in order success, error, in progress, and the first one equal to
		// 1 picks the one-result message; for example success 1 and error 0 logs the success word.
		String wordForResult1 = null;
		if (succesCount==1) {
			wordForResult1 = MessageConst.WORD_SUCCESS();
		} else if (errorCount==1) {
			wordForResult1 = MessageConst.WORD_ERROR();
		} else if (inprogressCount==1) {
			wordForResult1 = MessageConst.WORD_INPROGRESS();
		}
		if ( wordForResult1 != null) {
			logWriter.write("info.result.detail.one.judge", new String[] {
					OperationConst.META_SORT_PICKLISTVALUE_LABEL(),
					String.valueOf(readCount),
					wordForResult1 });
		} else {
			// When no counter is exactly 1, for example with no input rows, the full read,
			// success, error and in-progress counts are logged.
			logWriter.write("info.result.detail.count", new String[] {
					OperationConst.META_SORT_PICKLISTVALUE_LABEL(),
					String.valueOf(readCount),
					String.valueOf(succesCount),
				    String.valueOf(errorCount),
					String.valueOf(inprogressCount) });
		}

		// 終了ログ出力
		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_SORT_PICKLISTVALUE_LABEL() });

	}



	/**
	 * 選択リスト値のソートのUpdateMetadataを生成
	 * @param list
	 * @return
	 * @throws Exception
	 */
	private UpdateMetadata createUpdateMetadata(List<String> list)	throws Exception {

		// getRetrieve must run first, because the loop and the type check below read fieldBean,
		// which it fills.
		getRetrieve();

		UpdateMetadata um = new UpdateMetadata();
		List<PicklistValue> valueList = new ArrayList<PicklistValue>();

		// 対象項目のフィールド完全修飾名
		String fullName_ = tableName + "." + picklistField;
		// Input order is kept: names A, C, B produce a picklist whose values are listed A, C, B.
		for (String fullName : list) {
			// A fresh PicklistValue goes into the shared field because existingValueSet writes the
			// copied attributes into value.
			value = new PicklistValue();
			// A blank fullName in any row throws before the update is built, so no update is sent.
			if (!OperationUtil.isNullOrBlank(fullName)) {
				value.setFullName(fullName);
				existingValueSet(fullName);
			} else {
				// 項目[ {1}] は必須です。
				throw new SalesforceAdapterIllegalArgumentException(
						CommonUtil.getCreateMessage(
								MessageConst.MSG_INVALID_REQUIRED_PARAM(),
								new String[] { "fullName" }));
			}
			// Each value is appended after its attributes are copied, so the list carries the
			// existing settings of every named value.
			valueList.add(value);
		}

		// The field type is checked only after every name has been matched, so an unknown name is
		// reported before a wrong field type.
		if ("PICKLIST".equalsIgnoreCase(fieldBean.getType())
				|| "MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType())) {
			// OK
		} else {
			// 無効な項目タイプが指定されました。
			throw new SalesforceAdapterIllegalArgumentException(
					MessageConst.MSG_INVALID_PICKLIST());
		}

		Picklist pl = new Picklist();
		pl.setPicklistValues(valueList.toArray(new PicklistValue[0]));
		pl
				.setControllingField(fieldBean.getPicklist().getControllingField());
		// Sorted is false so that the values keep the order given rather than being put in
		// alphabetical order.
		pl.setSorted(false);

		// Label, description and help text are carried over from the retrieved field; the blank
		// description and help text are left unset.
		CustomField cf = new CustomField();
		cf.setLabel(fieldBean.getLabel());

		if (!OperationUtil.isNullOrBlank(fieldBean.getDescription())) {
			cf.setDescription(fieldBean.getDescription());
		}
		if (!OperationUtil.isNullOrBlank(fieldBean.getInlineHelpText())) {
			cf.setInlineHelpText(fieldBean.getInlineHelpText());
		}

		// Type strings are compared case-insensitively; a multi-select field also needs
		// visibleLines, which must parse as an integer or NumberFormatException is thrown.
		if ("PICKLIST".equalsIgnoreCase(fieldBean.getType())) {
			cf.setType(FieldType.Picklist);
		} else if ("MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType())) {
			cf.setType(FieldType.MultiselectPicklist);
			cf.setVisibleLines(Integer.valueOf(fieldBean.getVisibleLines()));
		}

		// The field's full name is table and field joined by a dot, for example Obj__c.Fld__c.
		cf.setFullName(fullName_);
		cf.setPicklist(pl);

		um.setMetadata(cf);
		// currentName equals the new full name, so the field is updated in place under the same
		// name.
		um.setCurrentName(fullName_);

		return um;
	}



	/**
	 * 選択リスト値に既存の設定値を設定
	 * @param fullName　選択リスト値のフルネーム
	 * @throws Exception　既存の選択リストに指定した選択リスト値のフルネームが存在しない場合に異常終了させる
	 */
	private void existingValueSet(String fullName) throws Exception {
		// targetの既存のPicklistValueBeanを取得
		// 指定した選択リスト値のフルネームが、取得したオブジェクトの既存の選択リスト値の中に存在するか確認
		String existingValuefullName = null;
		// The search matches full names exactly and case-sensitively; the found index is held as a
		// string and parsed back below.
		for (int i = 0; i < fieldBean.getPicklist().getPicklistValues().size(); i++) {
			if (fullName.equals(fieldBean.getPicklist().getPicklistValues().get(i)
					.getFullName())) {
				existingValuefullName = String.valueOf(i);
				break;
			}
		}
		// A name that the retrieved field does not have stops the whole run.
		if (existingValuefullName == null) {
			// 既存の選択リストに指定した選択リスト値のフルネーム : {0}が存在しません。
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(),
							new String[] { fullName }));
		}

		PicklistValueBean existingPicklistValueBean = fieldBean.getPicklist().getPicklistValues().get(
				Integer.valueOf(existingValuefullName));

		// Each attribute is copied only when the retrieved value is non-blank, so missing
		// attributes stay unset in the update.
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getControllingFieldValues())) {
			value.setControllingFieldValues(existingPicklistValueBean.getControllingFieldValues().toArray(new String[0]));
		}

		// Boolean attributes are parsed with Boolean.valueOf, so any text other than true, in any
		// case, becomes false.
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.get_default())) {
			value.setDefault(Boolean.valueOf(existingPicklistValueBean.get_default()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getColor())) {
			value.setColor(existingPicklistValueBean.getColor());
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getAllowEmail())) {
			value.setAllowEmail(Boolean.valueOf(existingPicklistValueBean.getAllowEmail()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getClosed())) {
			value.setClosed(Boolean.valueOf( existingPicklistValueBean.getClosed()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getConverted())) {
			value.setConverted(Boolean.valueOf(existingPicklistValueBean.getConverted()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getCssExposed())) {
			value.setCssExposed(Boolean.valueOf(existingPicklistValueBean.getCssExposed()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getDescription())) {
			value.setDescription(existingPicklistValueBean.getDescription());
		}
		// The forecast category string must match an enum constant name exactly, or valueOf throws
		// IllegalArgumentException.
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getForecastCategory())) {
			value.setForecastCategory(ForecastCategories
					.valueOf(existingPicklistValueBean.getForecastCategory()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getHighPriority())) {
			value.setHighPriority(Boolean.valueOf(existingPicklistValueBean.getHighPriority()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getProbability())) {
			// Probability must be an integer string, or NumberFormatException stops the run.
			value.setProbability(Integer.valueOf(existingPicklistValueBean.getProbability()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getReverseRole())) {
			value.setReverseRole(existingPicklistValueBean.getReverseRole());
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getReviewed())) {
			value.setReviewed(Boolean.valueOf(existingPicklistValueBean.getReviewed()));
		}
		if (!OperationUtil.isNullOrBlank(existingPicklistValueBean.getWon())) {
			value.setWon(Boolean.valueOf(existingPicklistValueBean.getWon()));
		}


	}




	/**
	 * オブジェクトのメタ情報（RetreiveBean）を取得する
	 * @throws Exception
	 */
    protected void getRetrieve() throws Exception {
        // The retrieve ID is polled until done, and the ID it returns, which may come from a
        // re-issued retrieve, is used to fetch the zipped result.
        AsyncResult retrieveResult = (AsyncResult)sforce.doRetrieve(new String[] {tableName});
        RetrieveResult rr = (RetrieveResult)sforce.doCheckRetrieveStatus(getAsyncResultIsRetrieve(retrieveResult.getId()));
        // The map key comes from the zip entry file name and is matched exactly against tableName,
        // while the field lookup below ignores case.
        this.objBean = getObjectBeanFromRetrieveResult(rr).get(this.tableName);
        if (this.objBean == null) {
            throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit",
                        new String[] {this.tableName}));
        }
        // initRequiredCheck has already rejected a blank picklist field, so this search normally
        // runs.
        if (this.picklistField != null) {
            for (FieldBean field : this.objBean.getFields()) {
                if (this.picklistField.equalsIgnoreCase(field.getFullName())) {
                    this.fieldBean = field;
                    break;
                }
            }
            if (this.fieldBean == null)
                throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit.to",
                            new String[] {this.tableName, this.picklistField}));
        }
        // A record type, when set, is matched by label ignoring case; if none matches, the run
        // throws.
        if (this.recordType != null) {
            for (RecordTypeBean record : this.objBean.getRecordTypes()) {
                if (this.recordType.equalsIgnoreCase(record.getLabel())) {
                    this.record = record;
                    break;
                }
            }
            if (this.record == null)
                throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit.to",
                            new String[] {this.tableName, this.recordType}));
        }
    }


	/**
	 * RetrieveResultを引数に、カスタムオブジェクトのBeanを含むMapオブジェクトを戻す(バイナリからの解析 :tmp)
	 * @param rr
	 * @return
	 * @throws Exception
	 */
	private Map<String, ObjectBean> getObjectBeanFromRetrieveResult(
			RetrieveResult rr) throws Exception {

	  ZipEntry zipEntry = null;
	  List<Integer> readlist = null;
	  byte [] fileData = null;
	  Map<String , ObjectBean> objectBeanMap = new HashMap<String, ObjectBean>();

	  // The whole zip is held in memory and read entry by entry.
	  ZipInputStream stream = new ZipInputStream(new ByteArrayInputStream(rr.getZipFile()));

	  for (zipEntry = stream.getNextEntry(); zipEntry != null; zipEntry = stream.getNextEntry()) {

		  String path = zipEntry.getName();
	      // The first path segment is dropped, so unpackaged/objects/Obj__c.object becomes
	      // objects/Obj__c.object; entries outside objects/ are skipped.
	      path = path.substring(path.indexOf("/") + 1);
	      if (path.startsWith("objects/")) {

		      //ZipEntryの名前からAPI名を取得
	    	  int begin = zipEntry.getName().lastIndexOf("/")+1;
	    	  // The API name is the text between the last slash and the last dot, giving Obj__c in
	    	  // the example above.
	    	  int end = zipEntry.getName().lastIndexOf(".");
	    	  String apiName = zipEntry.getName().substring(begin, end);

	    	  readlist = new ArrayList<Integer>();
	          // The entry is read one byte at a time until -1 marks its end, then copied into a
	          // byte array for the parser.
	          for (int j = stream.read(); j != -1; j = stream.read())
	            readlist.add(Integer.valueOf(j));

	          fileData = new byte[readlist.size()];
	          for (int k = 0; k < readlist.size(); k++)
	            fileData[k] = readlist.get(k).byteValue();

	          //カスタムオブジェクトのBeanを取得
	          ByteArrayInputStream is = new ByteArrayInputStream(fileData);
	          // Each parsed object is stored under its API name; a later entry with the same name
	          // replaces an earlier one.
	          ObjectBean bean = ObjectFileParser.parseObjectFileToBean(apiName, is);
	          objectBeanMap.put(apiName, bean);
	        }
	  }
	  return objectBeanMap;
	}


	/**
	 * 取得対象メタデータの非同期id状態確認
	 * @param id
	 * @return
	 * @throws Exception
	 */
	protected String getAsyncResultIsRetrieve(String id)
			throws Exception {
		// プロパティファイルから取得し設定
		// Sforceでの処理開始を待つ秒数
		String waitForStartString = (String) ResourceAccessUtil
				.getRetrieve_wait_for_start_watch(resource);
		// The wait, interval, watch limit and retry limit come from the resource, not from the
		// operation properties.
		long waitForStartMillis = Integer.parseInt(waitForStartString) * 1000;
		// 処理状態確認の間隔(ミリ秒）
		String waitIntervalString = (String) ResourceAccessUtil
				.getRetrieve_watch_interval(resource);
		long interVal = Integer.parseInt(waitIntervalString) * 1000;
		// 処理状態の確認限界回数
		long retrieveWatchLimit = Integer.valueOf(
				(String) ResourceAccessUtil.getRetrieve_watch_limit(resource))
				.intValue();
		// 処理状態の取得失敗に対してのリトライ限界回数
		long retrieveRetryLimit = Integer.valueOf(
				(String) ResourceAccessUtil.getRetrieve_retry_lmit(resource))
				.intValue();
		AsyncResult ars = null;
		boolean isDone = false;
		// 確認回数（カウント開始）
		int i = 1;
		// リトライ回数
		int r = 0;
		// The message builder is reset on each retry so that only one message text is used when
		// the run throws.
		StringBuilder sb = new StringBuilder();
		logWriter.write("finfo.get.start",
				new String[] { MessageConst.WORD_FIELD() });
		logWriter.write("finfo.wait.for.start.watch",
				new String[] { waitForStartString });
		logWriter.write("finfo.watch.state", new String[] { waitIntervalString });
		logWriter.write("finfo.watch.count.limit",
				new String[] { String.valueOf(retrieveWatchLimit) });
		logWriter.write("finfo.retry.count.limit",
				new String[] { String.valueOf(retrieveRetryLimit) });

		try {
			// Waits before the first check; an interrupt is swallowed.
			Thread.sleep(waitForStartMillis);
		} catch (InterruptedException e1) {
		}
		logWriter
				.write("info.watch.state.count.one", new String[] {
						MessageConst.WORD_FIELD_INFORMATION(),
						String.valueOf(i) });
		// With watch limit 3 and retry limit 1, three unfinished checks re-issue the retrieve and
		// reset the count, and three more throw. With retry limit 0, the method throws as soon as
		// the check count reaches the watch limit.
		while (!isDone) {
			ars = ((AsyncResult[]) sforce.doCheckStatus(new String[] { id }))[0];
			isDone = ars.isDone();
			if (isDone) {
				break;
			}
			if (retrieveRetryLimit > 0L) {
				if (retrieveWatchLimit == i) {
					if (r == retrieveRetryLimit) {
						sb
								.append(MessageConst.MSG_INVALID_CONNECTION_FAULT_RETRY());
						throw new Exception(CommonUtil.getCreateMessage(sb
								.toString(), new String[] { String.valueOf(r) }));
					}
					i = 0;
					r++;
					sb = new StringBuilder();
					logWriter.write("warn.retrive.retry.count",
							new String[] { String.valueOf(r) });
					// A new retrieve replaces the old ID, so later checks and the returned ID
					// refer to the re-issued request.
					id = ((AsyncResult) sforce
							.doRetrieve(new String[] { tableName })).getId();
				}
			} else if (retrieveWatchLimit == i) {
				sb.append(MessageConst.MSG_INVALID_CONNECTION_FAULT_WATCH());
				throw new Exception(CommonUtil.getCreateMessage(sb.toString(),
						new String[] { String.valueOf(i) }));
			}
			try {
				Thread.sleep(interVal);
			} catch (InterruptedException e2) {
			}
			// The state logged is the one from the check before the sleep.
			String state = ars.getState().name();
			i++;
			logWriter.write(
					"info.watch.state.count",
					new String[] { MessageConst.WORD_FIELD_INFORMATION(),
							String.valueOf(i), state });
		}

        // A retrieve that finishes in any state other than Completed throws with its status code
        // and message.
        if (ars.getState() != AsyncRequestState.Completed) {
        	throw new SalesforceAdapterIllegalStateException(ars.getStatusCode()+" msg: "+ars.getMessage());
        }
		// The returned ID is the one passed to doCheckRetrieveStatus in getRetrieve.
		return ars.getId();
	}

}
