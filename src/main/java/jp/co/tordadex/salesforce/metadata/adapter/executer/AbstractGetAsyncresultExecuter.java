/*
 * Reads a table of request rows, takes each row's "id" value, and asks Salesforce for the status
 * of those ids through sforce.doCheckStatus in batches of up to ten, collecting the returned
 * AsyncResult objects in the inherited asyncResultList. Rows with a blank id are not sent; their
 * row number is recorded in errorMessageMap and errorStatusMap instead. A second pass over the
 * same input then writes one output row per input row: the input columns, the row number, and
 * either the next AsyncResult or the recorded error. The calls run as init, exec, post, with the
 * builder created in init, filled in exec and read in post.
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
import com.sforce.soap.metadata.v290.AsyncResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * 最終実行結果ステータス確認オペレーションのExecuter
 */
public abstract class AbstractGetAsyncresultExecuter extends AbstractExecuter {

	/** プロパティ */
	private BaseOperationProperty property;

	/** 入力スキーマ */
	protected String[] inputSchema;

	/** 出力スキーマ */
	private String[] outputSchema;

	/** 読み込み行カウント */
	protected int readCount = 0;

	/** 出力行カウント */
	protected int asyncResultRow = 0;

	/** テーブル型データビルダ */
	protected TableDataBuilder builder = null;

	/** エラーメッセージMap */
	protected Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();

	/** エラーステータスMap */
	protected Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();

	/**
	 * コンストラクタ<br/>
	 * <ul>
	 * <li>パラメータ</li>
	 * <li>コンフィグ</li>
	 * <li>オペレーションコンテキスト</li>
	 * <li>リソース</li>
	 * </ul>
	 *
	 * @param config オペレーションコンフィグ
	 * @param context オペレーションコンテキスト
	 * @param resource リソース
	 * @throws Exception
	 */
	public AbstractGetAsyncresultExecuter(OperationConfiguration config, OperationContext context, Resource resource)
			throws Exception {
		super(config, context, resource);
	}

	/**
	 * 初期処理
	 */
	@Override
	protected void init() throws Exception {
		property = new BaseOperationProperty(config, context, resource);
		// The input schema gives the names used as dataMap keys in exec and the number of leading
		// copied columns in the output table.
		inputSchema = OperationConst.COLUMN_GET_ASYNCRESULT;
		outputSchema = OperationConst.COLUMN_ASYNC_RESULT;

		// INFOログを出力します。
		logWriter.write("finfo.start.operation", new String[] { OperationConst.META_GET_ASYNCRESULT_LABEL() });

		// プロパティ取得
		isGetResult = property.isGetResult();
		// These two values are logged and range-checked only when isGetResult is true; otherwise
		// they are read but not validated here.
		waitForStartWatch = property.getWaitForStartWatch();
		watchInterval = property.getWatchInterval();

		// 定数のログ出力
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_IS_GET_RESULT(),
				String.valueOf(isGetResult) });
		if (isGetResult) {
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_WAIT_FOR_START_WATCH(),
					waitForStartWatch });
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_WATCH_INTERVAL(),
					watchInterval });
		}

		// 型チェック
		initRequiredCheck();

		for (int i = 0; i < inputSchema.length; i++) {
			String str = "(" + i + ":" + inputSchema[i] + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), str });
		}

		// 出力データビルダー生成
		this.initCreateBuilder();
	}

	/**
	 * パラメータチェックを行います。
	 *
	 * @throws Exception
	 */
	@Override
	protected void initRequiredCheck() throws Exception {
		if (isGetResult) {
			// Both values are passed as strings with their MIN and MAX constants, and this runs
			// before the output builder is created.
			OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(),
					String.valueOf(waitForStartWatch), OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
			OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(), String.valueOf(watchInterval),
					OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
		}
	}

	/**
	 * 出力データビルダーを作成します。
	 *
	 * @throws Exception
	 */
	private void initCreateBuilder() throws Exception {
		// The output table has one column per input schema entry followed by one per output schema
		// entry; all input columns get the same type code as the text result columns below.
		int[] typeArray = new int[inputSchema.length + outputSchema.length];
		for (int i = 0; i < inputSchema.length; i++) {
			typeArray[i] = 9;
		}
		// These six positions follow the order in which putOutputData writes the result columns
		// after the copied input columns, so both places must change together.
		typeArray[inputSchema.length + 0] = 2; // result_no
		typeArray[inputSchema.length + 1] = 7; // done
		typeArray[inputSchema.length + 2] = 9; // id
		typeArray[inputSchema.length + 3] = 9; // message
		typeArray[inputSchema.length + 4] = 9; // state
		typeArray[inputSchema.length + 5] = 9; // status_code

		this.builder = DataBuilderFactory.newTableDataBuilder(typeArray, property.isLargeData());
	}

	/**
	 * メイン処理を呼び出します。
	 *
	 * @throws Exception
	 */
	@Override
	protected void exec() throws Exception {

		// サービス要求の表データ取得
		Object inputObj = inputData.get("main_data");

		TableRowIterator rowIte = null;
		List<String> list = new ArrayList<String>();
		AsyncResult[] arrayResult = null;

		// j counts the ids in the current batch; the batch is sent and j reset to 0 when it
		// reaches 10.
		int j = 0;

		// Construction must start before outputResult writes rows; endConstruction is reached only
		// when the try block completes without an exception.
		builder.startConstruction();

		try {
			rowIte = DataParserFactory.newTableRowIterator(inputObj);

			while (rowIte.hasNext()) {

				// リクエスト読み込み件数カウントUP
				addReadCount();

				// readCount was raised before the row is read, so it is this row's 1-based number,
				// the key under which getIds records any error.
				Row row = rowIte.next();
				// スキーマとデータの件数チェック
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);

				// Column i of the row is stored under inputSchema[i], so the "id" value is found
				// by schema position.
				Map<String, Object> dataMap = new LinkedHashMap<String, Object>();

				Column[] columnArr = new Column[row.getColumnCount()];
				for (int i = 0; i < row.getColumnCount(); i++) {
					Column origin = row.getColumn(i);
					Column toWork = new Column(origin.getType());
					toWork.setData(origin.getData());
					columnArr[i] = toWork;

					String value = origin.getStringValue();
					dataMap.put(inputSchema[i], value);

					// 入力データログ出力
					logWriter.write("debug.param",
							new String[] { String.valueOf(readCount), String.valueOf(i), value });
				}

				// perseしてid取得
				if (null == this.getIds(dataMap)) {
					// A row without an id adds nothing to the batch and gets no AsyncResult;
					// outputResult later finds its number in errorMessageMap.
					continue;
				}

				// id文字列をリストに追加
				list.add(this.getIds(dataMap));

				// 10件ごとにAsyncResult変換
				if (10 == ++j) {
					// Example: 23 valid ids produce calls with 10, 10, and then 3 ids in the
					// remainder check below.
					this.outputAsyncResultList(list);
					list = new ArrayList<String>();
					j = 0;
				}
			}
			// 変換していない残りのAsyncResultを変換
			if (0 < list.size()) {
				this.outputAsyncResultList(list);
			}
			// Results keep the order in which the ids were read, because each batch is appended as
			// it returns.
			arrayResult = asyncResultList.toArray(new AsyncResult[0]);

			// 読み込み件数チェック
			this.countUp(arrayResult);

			// メインデータの入力->出力
			this.outputResult(inputObj, arrayResult);

		} catch (Exception e) {
			throw e;
		} finally {
			if (rowIte != null) {
				rowIte.close();
			}
		}
		builder.endConstruction();
	}

	/**
	 * サービス要求結果格納リストに格納します。
	 *
	 * @param idList
	 * @throws Exception
	 */
	private void outputAsyncResultList(List<String> idList) throws Exception {

		String[] idArray = idList.toArray(new String[0]);
		// idArray keeps the input row order, and the results are appended in the order the call
		// returns them.
		AsyncResult[] asyncResultArray = sforce.doCheckStatus(idArray);
		for (int i = 0; i < asyncResultArray.length; i++) {

			// A null or blank entry in the response stops the whole operation with an exception
			// instead of producing an output row.
			if (OperationUtil.isNullOrBlank(asyncResultArray[i])) {
				throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}

			asyncResultList.add(asyncResultArray[i]);
		}
	}

	/**
	 * 終了処理を行います。
	 *
	 * @throws Exception
	 */
	@Override
	protected void post() throws Exception {
		// succesCount and inprogressCount are not changed in this class; errorCount is raised once
		// per blank-id row in putOutputData.
		resultMap.put("RESULT", builder.getResult());
		resultMap.put("read_count", readCount);
		resultMap.put("succes_count", succesCount);
		resultMap.put("error_count", errorCount);
		resultMap.put("inprogress_count", inprogressCount);

		logWriter.write("info.result.detail.count",
				new String[] { OperationConst.META_GET_ASYNCRESULT_LABEL(), String.valueOf(readCount),
						String.valueOf(succesCount), String.valueOf(errorCount), String.valueOf(inprogressCount) });
		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_GET_ASYNCRESULT_LABEL() });
	}

	/**
	 * リクエスト読み込み件数カウントUP
	 */
	protected void addReadCount() {
		readCount++;
	}

	/**
	 * id取得
	 *
	 * @param dataMap
	 */
	protected String getIds(Map<String, Object> dataMap) throws Exception {

		// The cast holds because exec stores getStringValue results in dataMap.
		String id = (String) dataMap.get("id");

		// A missing or blank id records the warning text and the status code under the current
		// readCount, the same 1-based number outputResult uses later.
		if (OperationUtil.isNullOrBlank(id)) {
			// 必須行チェック
			logWriter.write("warn.invalid.required.param", new String[] { "id" });
			errorMessageMap.put(readCount,
					logWriter.getMessage("warn.invalid.required.param", new String[] { "id" }));
			errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");

			return null;
		}
		return id;
	}

	/**
	 * 出力データをテーブルに格納します。
	 *
	 * @param inputObj
	 * @throws Exception
	 */
	protected void outputResult(Object inputObj, AsyncResult[] asyncResultArray) throws Exception {

		// サービス要求表データのイテレータを生成
		TableRowIterator rowIte = null;

		// i restarts at 0 and is raised before each row, so it repeats the readCount numbering
		// used in exec.
		int i = 0;
		try {
			rowIte = DataParserFactory.newTableRowIterator(inputObj);
			// 入力テーブルを、行ごとに走査
			while (rowIte.hasNext()) {
				i++;
				Row row = rowIte.next();
				// asyncResultRow advances only for rows without an error, so results are consumed
				// in order. Example: rows 1 (id A), 2 (blank), 3 (id B) with results [A, B]: row 1
				// takes index 0, row 2 gets null, row 3 takes index 1.
				if (!errorMessageMap.containsKey(i)) {
					this.putOutputData(row, i, asyncResultArray[asyncResultRow]);
				} else {
					this.putOutputData(row, i, null);
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rowIte != null) {
				rowIte.close();
			}
		}
	}

	/**
	 * テーブルに出力データを書き込みます。
	 *
	 * @param row
	 * @param index
	 * @param result
	 * @throws Exception
	 */
	protected void putOutputData(Row row, int index, AsyncResult result) throws Exception {

		builder.startRow();
		for (Object objs : row.getColumnValues()) {
			builder.column(objs);
		}
		// The 1-based row number fills the result_no column.
		builder.column(index);
		if (!errorMessageMap.containsKey(index)) {

			builder.column(result.getDone());
			builder.column(result.getId());
			builder.column(result.getMessage());
			// A missing state or status code is written as a null column; otherwise the enum
			// constant's name is written.
			if (OperationUtil.isNullOrBlank(result.getState())) {
				builder.column(null);
			} else {
				builder.column(result.getState().name());
			}
			if (OperationUtil.isNullOrBlank(result.getStatusCode())) {
				builder.column(null);
			} else {
				builder.column(result.getStatusCode().name());
			}
			// 出力行カウントアップ
			asyncResultRow++;
		} else {
			// An error row leaves done and id empty, puts the recorded message in message, the
			// text "Error" in state, and the recorded status in status_code.
			builder.column(null);
			builder.column(null);
			builder.column(errorMessageMap.get(index));
			builder.column("Error");
			builder.column(errorStatusMap.get(index));

			// エラーカウントアップ
			errorCount++;
		}
		// Both branches write six columns after the copied input columns, the six positions typed
		// in initCreateBuilder.
		builder.endRow();
	}
}
