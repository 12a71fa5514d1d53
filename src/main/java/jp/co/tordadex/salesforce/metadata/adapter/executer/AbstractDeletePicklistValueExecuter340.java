/*
 * Deletes picklist values from one picklist field through the metadata API, reading one value name
 * per input row and returning every input row with its outcome. init must run before exec: it
 * fixes the table and field, checks them, and builds an output table whose columns are the input
 * columns followed by result columns. exec queues full names in batches of metadataLimit, calling
 * doDeleteMetadata once per batch and outputResult to write that batch's rows. Rows with a blank
 * value still get an output row, but they are left out of the batch and recorded in
 * errorMessageMap. post publishes the finished table and the read, success and error counters.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.DeleteResult;
import com.sforce.soap.metadata.PicklistValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

/**
 * 選択リスト値削除を実行するExecuterのAbstractクラスです。
 *
 */
public abstract class AbstractDeletePicklistValueExecuter340 extends
		AbstractExecuter340 {

	/** operationのプロパティ。 */
	private BaseOperationProperty property;
	/** スキーマ。 */
	private String[] inputSchema;
	/** 現在処理中のレコードナンバー。 */
	private int inputRowNumber = 0;

	/**
	 * コンストラクタ。
	 * @param config　OperationConfiguration
	 * @param context　OperationContext
	 * @param resource　Resource
	 * @throws Exception　Exception
	 */
	public AbstractDeletePicklistValueExecuter340(
			OperationConfiguration config,
			OperationContext context,
			Resource resource)
					throws Exception {
		super(config, context, resource);
	}


	/* (非 Javadoc)
	 * 仮想メソッド「init」をオーバーライドします。
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#init()
	 */
	@Override
	protected void init() throws Exception {
		// The property supplies the table name, picklist field and large-data flag, so it must be
		// built before any of the lines below read them.
		this.property = new BaseOperationProperty(this.config, this.context, this.resource);
		// createMetadataPicklistValue looks up the key "values", so this schema must contain that
		// name; exec maps input columns to these names by position.
		this.inputSchema = OperationConst.COLUMN_PUT_DELETE_PICKLISTVALUE;
		// tableName and picklistField live in the superclass so that initRequiredCheck and the
		// full-name building share the same values.
		super.tableName = this.property.getTableName();
		super.picklistField = this.property.getPicklistField();
		this.logWriter.write("finfo.start.compile.operation",
				this.tableName, OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL());
		// デバッグログ出力
		this.logWriter.write("debug.constraint",
				OperationConst.LAB_TABLE(), this.tableName);
		this.logWriter.write("debug.constraint",
				OperationConst.LAB_PICKLIST_FIELD(), super.picklistField);
		// Throws when the table or picklist field is blank, before the builder exists, so exec
		// never builds full names with an incomplete prefix.
		super.initRequiredCheck();
		for(int i=0; i<this.inputSchema.length; i++) {
			// Each schema entry is logged in the form "(position:name)".
			String constraintValue = "(" + i + ":" + this.inputSchema[i] + ")";
			this.logWriter.write("debug.constraint",
					OperationConst.LAB_SCHEMA(), constraintValue);
		}

		/** テーブルビルダー初期化。 */
		initCreateBuilder();
	}

	/**
	 * ビルダー初期化。
	 *
	 * @throws Exception 例外。
	 */
	private void initCreateBuilder() throws Exception {

		// There is one slot for each input column plus one for each result column, in the order
		// putOutputDataDeleteResult writes them; a mismatch would misalign every output row.
		int[] columnTypeArray = new int[this.inputSchema.length + OperationConst.ColumnResultApi340.values().length];
		int index =0;
		// 入力列の型
		for(int i=0; i<this.inputSchema.length; i++)
			columnTypeArray[index++] = 9;

		// Result column types follow the input column types in the enum's declaration order.
		for (OperationConst.ColumnResultApi340 pair : OperationConst.ColumnResultApi340.values()) {
			columnTypeArray[index++] = pair.getColumnType();
		}

		this.builder = DataBuilderFactory.newTableDataBuilder(columnTypeArray,this.property.isLargeData());
	}

	/* (非 Javadoc)
	 * 仮想メソッド「exec」をオーバーライドします。
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#exec()
	 */
	@Override
	protected void exec() throws Exception {

		// The input table arrives in inputData under the key "main_data".
		Object input = this.inputData.get("main_data");
		TableRowIterator trIterator = null;
		List<String> metadataList = new ArrayList<String>();

		// startConstruction runs outside the try, and endConstruction runs only after a normal
		// finish; on an exception the iterator is closed and the exception propagates with the
		// table left unfinished.
		this.builder.startConstruction();
		try {
			trIterator = DataParserFactory.newTableRowIterator(input);

			// i counts only the valid rows queued in the current batch, while outputList holds
			// every row since the last flush, so outputList can grow past metadataLimit when
			// rejected rows are mixed in.
			int i = 0;

			// 入力データループ
			List<Object[]> outputList = new ArrayList<Object[]>();
			while (trIterator.hasNext()) {
				// readCount is incremented first so it equals the 1-based number of the current
				// row; createMetadataPicklistValue keys validation errors by it.
				this.addReadCount();

				Map<String, Object> inputDataMap = null;
				String metadataPicklist = null;
				Column[] inputColumn = null;

				Row row = trIterator.next();

				// The column count is checked against the schema before inputSchema[j] is indexed
				// below.
				OperationUtil340.checkSchemaAndDataColumnCount(this.inputSchema, row, this.readCount, this.logWriter);

				inputDataMap = new LinkedHashMap<String, Object>();
				inputColumn = new Column[row.getColumnCount()];

				// 各行データループ
				for (int j = 0; j < row.getColumnCount(); j++) {
					Column column = row.getColumn(j);
					Column newColumn = new Column(column.getType());
					newColumn.setData(column.getData());
					inputColumn[j] = newColumn;
					String columnStringValue = column.getStringValue();

					// The j-th column is stored under the j-th schema name.
					inputDataMap.put(this.inputSchema[j], columnStringValue);

					this.logWriter.write("debug.param",
							String.valueOf(this.readCount), String.valueOf(j), columnStringValue);
				}

				// 列情報を退避
				outputList.add(row.getColumnValues());

				// The row's values are already in outputList at this point, so a rejected row
				// still produces an output row and outputList stays in step with readCount.
				metadataPicklist = this.createMetadataPicklistValue(inputDataMap);

				// A rejected row is not queued for deletion and does not advance i, so a full
				// batch holds exactly metadataLimit deletable names.
				if(null == metadataPicklist) continue;

				// 対象メタデータ情報を保持
				metadataList.add(metadataPicklist);

				// 保持したデータをメタデータ削除に対して、10件に達した場合、処理実行
				i++;
				// Example: with metadataLimit 10, the 10th valid row triggers one delete call for
				// those 10 names; then the counter and both lists restart.
				if(metadataLimit == i) {

					DeleteResult resultList[] = doDeleteMetadata(metadataList);
					// 処理結果格納
					this.outputResult(outputList, resultList);
					// 次回処理のためフラグ初期化
					i = 0;
					metadataList = new ArrayList<String>();
					outputList = new ArrayList<Object[]>();
				}
			}

			// Any remainder is deleted after the loop. If no names are left, resultList stays
			// null, and outputResult still writes the leftover rejected rows, which never read
			// resultList.
			DeleteResult resultList[] = null;
			// メタデータ削除
			if(0 < metadataList.size()) {
				resultList = doDeleteMetadata(metadataList);
			}
			this.outputResult(outputList, resultList);

		} catch (Exception e) {
			throw e;
		} finally {
			if (trIterator != null) {
				// Closing in finally releases the iterator on both success and failure.
				trIterator.close();
			}
		}
		this.builder.endConstruction();
	}

	/**
	 * メタデータ削除メソッド
	 *
	 * @param metadataList メタデータ情報リスト
	 * @return DeleteResult
	 * @throws Exception 例外。
	 *
	 */
	private DeleteResult[] doDeleteMetadata(List<String> metadataList) throws Exception {
		// Sends every name in one call with the type name "PicklistValue"; outputResult reads the
		// results by position, so they must come back in the order of metadataList.
		String[] metadata = metadataList.toArray(new String[0]);
		return (DeleteResult[]) this.sforce.doDeleteMetadata(PicklistValue.class.getSimpleName() , metadata);
	}

	/*
	 * (非 Javadoc) 仮想メソッド「post」をオーバーライドします。
	 *
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#post()
	 */
	@Override
	protected void post() throws Exception {
		// RESULT holds the built table, and delete_count holds the success count; the counters are
		// complete only after exec has output every batch.
		this.resultMap.put("RESULT", this.builder.getResult());
		this.resultMap.put("read_count", this.readCount);
		this.resultMap.put("delete_count", this.succesCount);
		this.resultMap.put("error_count", this.errorCount);
		this.logWriter.write("info.result.detail.count.api340",
				OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL(),
				String.valueOf(this.readCount),
				String.valueOf(this.succesCount),
				String.valueOf(this.errorCount));
		this.logWriter.write("finfo.end.operation",
				OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL());
	}

	/**
	 * 削除対象の選択リスト値のフルネームを作成します。
	 *
	 * @param inputDataMap
	 *            入力データMAP
	 * @return 削除対象のフルネーム。必須値が無い場合はnull
	 * @throws Exception
	 *             例外。
	 */
	private String createMetadataPicklistValue(Map<String, Object> inputDataMap)
			throws Exception {

		// The full name is table.field.value; for example, table "Account", field "Industry" and
		// value "Energy" give "Account.Industry.Energy".
		String metadataPicklistValue = this.tableName + "." + this.picklistField;
		String values = (String) inputDataMap.get("values");

		// For a blank value, the message and status are stored under readCount, so outputResult
		// and putOutputDataDeleteResult later treat this row as a validation error.
		if (OperationUtil340.isNullOrBlank(values)) {
			this.logWriter.write("warn.invalid.required.param",
					"values");
			this.errorMessageMap.put(
					this.readCount, this.logWriter.getMessage("warn.invalid.required.param",
					"values"));
			this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
			return null;
		} else  {
			metadataPicklistValue = metadataPicklistValue + "." + values;
		}
		return metadataPicklistValue;
	}

	/**
	 * 処理結果を出力テーブルにセットします。
	 *
	 * @param outputList
	 *            出力項目リスト
	 * @param resultList
	 *            削除結果
	 * @throws Exception
	 *             例外。
	 */
	protected void outputResult(final List<Object[]> outputList,
			final DeleteResult[] resultList) throws Exception {

		// pointer counts the rejected rows seen so far in this batch. Because those rows were
		// never sent, i - pointer maps the i-th output row to its delete result. Example: for rows
		// valid, rejected, valid, the third row has i=2 and pointer=1 and reads resultList[1].
		int pointer = 0;
		Object[] rowData = null;
		DeleteResult result = null;

		// 結果データループ
		for (int i = 0; i < outputList.size(); i++) {

			// inputRowNumber persists across batches and advances once per output row, so it
			// reaches the same number that readCount had when the row was read; this is the key
			// into errorMessageMap.
			this.inputRowNumber++;
			rowData = outputList.get(i);

			// バリデーションエラーが有る場合は登録成功であっても結果のみ返す
			if (!this.errorMessageMap.containsKey(this.inputRowNumber)) {

				result = resultList[i - pointer];

				// On failure, only the first error's status code and message are logged; all
				// errors go into the output columns.
				if (!result.getSuccess()) {
					this.logWriter.write(
							"warn.result.detail.msg",
							String.valueOf(this.inputRowNumber),
							String.valueOf(result.getErrors()[0].getStatusCode()),
							String.valueOf(result.getErrors()[0].getMessage()));
					this.addErrorCount();
				} else {
					this.addSuccesCount();
				}
				this.putOutputDataDeleteResult(rowData, this.inputRowNumber, result);
			} else {
				// バリデーションエラーが有る行はデータのみ返す
				pointer++;
				// Rejected rows are counted as errors here rather than while reading, so
				// error_count covers both validation failures and API failures.
				this.addErrorCount();
				this.logWriter.write("warn.fault.msg",
						String.valueOf(this.inputRowNumber),
						this.errorMessageMap.get(this.inputRowNumber));
				this.putOutputDataDeleteResult(rowData,	this.inputRowNumber, null);
			}
		}
	}

	/**
	 * オペレーション実行結果をADK側へ渡すための処理用メソッドです。
	 *
	 * @param inputRowData
	 *            元データ
	 * @param rowNumber
	 *            現在処理中のレコードナンバー
	 * @param result
	 *            結果オブジェクト
	 * @throws Exception
	 *             例外
	 */
	private void putOutputDataDeleteResult(final Object[] inputRowData,
			final int rowNumber, DeleteResult result) throws Exception {

		// Column order: the input values, the row number, success, full name, the joined messages,
		// then the joined status codes.
		this.builder.startRow();

		// 元データを退避
		for (Object columnData : inputRowData) {
			this.builder.column(columnData);
		}
		// リクエスト番号
		this.builder.column(rowNumber);

		// バリデーションエラーが有る場合は登録成功であっても結果のみ返す
		if (!this.errorMessageMap.containsKey(rowNumber)) {

			this.builder.column(result.getSuccess());
			this.builder.column(result.getFullName());

			StringBuilder sb = new StringBuilder();

			// Messages are joined with the platform line separator and status codes with commas;
			// two errors give "m1", a newline, "m2" and "c1,c2", and no errors give two empty
			// strings.
			com.sforce.soap.metadata.Error[] error = result.getErrors();
			StringBuilder errorMessage = new StringBuilder();
			for (int i = 0; i < error.length; i++) {

				errorMessage.append(error[i].getMessage());

				if (i != error.length - 1) {
					errorMessage.append(System.getProperty("line.separator"));
				}
			}
			this.builder.column(errorMessage.toString());

			for (int i = 0; i < error.length; i++) {

				sb.append(error[i].getStatusCode());

				if (i != error.length - 1) {
					sb.append(",");
				}
			}
			this.builder.column(sb.toString());

		} else {
			// エラー内容を出力
			this.builder.column(null);
			this.builder.column(null);
			this.builder.column(this.errorMessageMap.get(rowNumber));
			this.builder.column(this.errorStatusMap.get(rowNumber));
		}

		this.builder.endRow();
	}
}
