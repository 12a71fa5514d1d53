/*
 * Deletes picklist values through the metadata service, one per input row, and builds a result
 * table that echoes each input row with its outcome. init reads and validates the table, picklist
 * field and polling settings, then prepares the table builder. exec turns each row's values column
 * into a PicklistValue named table.field.value and sends the values in batches of metadataLimit.
 * Rows without a value are recorded in errorMessageMap and errorStatusMap and never sent. A second
 * pass over the input writes the output rows, pairing each sent row with the next async result in
 * order, and post publishes the table and the counts.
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
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.metadata.v290.Metadata;
import com.sforce.soap.metadata.v290.PicklistValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

public abstract class AbstractDeletePicklistValueExecuter extends AbstractExecuter {
	private BaseOperationProperty property;
	private String[] inputSchema;
	private String[] outputSchema;

	/**
	 * 1-based count of input rows read so far; while a row is processed it is also the key under
	 * which that row's validation error is stored.
	 */
	private int readCount = 0;
	private TableDataBuilder builder = null;
	/**
	 * Position of the next async result to pair with an output row; it advances only for sent
	 * rows, so rejected rows do not use up a result.
	 */
	private int asyncResultRow = 0;
	/**
	 * Map 1-based row numbers to the warning text and status code of rows rejected before sending;
	 * a row having a key here is what marks it as rejected in outputResult and putOutputData.
	 */
	private Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();
	private Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();

	public AbstractDeletePicklistValueExecuter(OperationConfiguration config, OperationContext context,
			Resource resource) throws Exception {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {
		property = new BaseOperationProperty(config, context, resource);

		// スキーマのセット
		inputSchema = OperationConst.COLUMN_PUT_DELETE_PICKLISTVALUE;
		outputSchema = OperationConst.COLUMN_ASYNC_RESULT;

		// 入力パラメータ取得
		tableName = property.getTableName();
		picklistField = property.getPicklistField();

		logWriter.write("finfo.start.compile.operation", new String[] { tableName,
				OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_PICKLIST_FIELD(), picklistField });

		isGetResult = property.isGetResult();
		waitForStartWatch = property.getWaitForStartWatch();
		watchInterval = property.getWatchInterval();

		// Must run after tableName, picklistField and the polling settings are assigned, because
		// it validates exactly those fields.
		super.initRequiredCheck();

		StringBuffer sb = null;
		String tmp = null;

		// スキーマのログ出力
		for (int row = 0; row < inputSchema.length; row++) {
			tmp = "";
			sb = new StringBuffer(tmp);
			sb.append("(").append(row).append(":").append(inputSchema[row]).append(")");
			tmp = sb.toString();
			sb.setLength(0);
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), tmp });
		}

		// builder時の生成
		initCreateBuilder();

	}

	/**
	 * Lays out the result table as every input column, each with type code 9, followed by the
	 * result columns. Indexes 0 to 5 after the inputs assume COLUMN_ASYNC_RESULT has at least six
	 * entries, matching the six values putOutputData appends to each row.
	 */
	private void initCreateBuilder() throws Exception {
		// 入力カラムと結果カラムの型コード
		int[] colTypes = new int[inputSchema.length + outputSchema.length];
		for (int col = 0; col < inputSchema.length; col++) {
			colTypes[col] = 9;
		}
		colTypes[inputSchema.length + 0] = 2;
		colTypes[inputSchema.length + 1] = 7;
		colTypes[inputSchema.length + 2] = 9;
		colTypes[inputSchema.length + 3] = 9;
		colTypes[inputSchema.length + 4] = 9;
		colTypes[inputSchema.length + 5] = 9;
		builder = DataBuilderFactory.newTableDataBuilder(colTypes, property.isLargeData());
	}

	@Override
	protected void exec() throws Exception {
		Object inputTable = this.inputData.get("main_data");

		TableRowIterator iterator = null;
		List<Metadata> metadataList = new ArrayList<Metadata>();
		AsyncResult[] asyncResults = null;

		int resultCount = 0;
		// Construction must start before putOutputData writes any row, and it ends only after the
		// second pass over the input.
		builder.startConstruction();
		// CSVスキーマとCSVヘッダのカラムチェック
		try {
			iterator = DataParserFactory.newTableRowIterator(inputTable);
			while (iterator.hasNext()) {
				addReadCount();

				Row inRow = iterator.next();

				OperationUtil.checkSchemaAndDataColumnCount(this.inputSchema, inRow, readCount, logWriter);

				Map<String, Object> metadataPicklistValueMap = new LinkedHashMap<String, Object>();
				Column[] data = new Column[inRow.getColumnCount()];

				for (int col = 0; col < inRow.getColumnCount(); col++) {
					Column column = inRow.getColumn(col);
					Column copyCol = new Column(column.getType());
					copyCol.setData(column.getData());
					data[col] = copyCol;

					String value = column.getStringValue();

					// Each value is stored under the schema name at the same position, so
					// createMetadataPicklistValue can find the values column by name.
					metadataPicklistValueMap.put(this.inputSchema[col], value);

					logWriter.write("debug.param",
							new String[] { String.valueOf(readCount), String.valueOf(col), value });
				}

				Metadata metadataPicklistValue = createMetadataPicklistValue(metadataPicklistValueMap);
				// A null means the row failed validation and its error is already recorded, so
				// only valid rows count towards the batch.
				if (null != metadataPicklistValue) {
					metadataList.add(metadataPicklistValue);
					resultCount++;
				}

				// Sends a batch as soon as metadataLimit valid rows have collected. For example,
				// with 23 rows and row 5 blank, batches go out after rows 11 and 21, and the last
				// two rows are sent after the loop.
				if (metadataLimit == resultCount) {
					outputAsyncResultList(metadataList);
					metadataList = new ArrayList<Metadata>();
					resultCount = 0;
				}
			}

			// 最後にまだ処理の終わっていないデータがあれば実行
			if (0 < metadataList.size()) {
				outputAsyncResultList(metadataList);
			}

			asyncResults = asyncResultList.toArray(new AsyncResult[] {});

			// 結果出力
			if (isGetResult && 0 < asyncResultList.size()) {
				String[] ids = outputLogFromAsyncResultId(asyncResults);
				AsyncResult[] resultAsyncs = super.getAsyncResults(ids);
				outputResult(inputTable, resultAsyncs);

			} else {
				countUp(asyncResults);
				outputResult(inputTable, asyncResults);
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			if (iterator != null) {
				iterator.close();
			}
		}
		builder.endConstruction();

	}

	/**
	 * Sends one batch to doDelete and appends the returned results to asyncResultList in the order
	 * returned. A null or blank result aborts the whole operation.
	 */
	private void outputAsyncResultList(List<Metadata> metadataList) throws Exception {
		Metadata[] mds = metadataList.toArray(new Metadata[] {});
		AsyncResult[] outputAsyncResults = sforce.doDelete(mds);
		for (int i = 0; i < outputAsyncResults.length; i++) {
			if (OperationUtil.isNullOrBlank(outputAsyncResults[i])) {
				throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}
			asyncResultList.add(outputAsyncResults[i]);
		}
	}

	@Override
	protected void post() throws Exception {
		// Sent rows are tallied by countUp and rejected rows by putOutputData; succesCount is
		// published as delete_count.
		resultMap.put("RESULT", builder.getResult());
		resultMap.put("read_count", readCount);
		resultMap.put("delete_count", succesCount);
		resultMap.put("error_count", errorCount);
		resultMap.put("inprogress_count", inprogressCount);

		logWriter.write("info.result.detail.count", new String[] {
				OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL(), String.valueOf(readCount),
				String.valueOf(succesCount), String.valueOf(errorCount), String.valueOf(inprogressCount) });

		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL() });
	}

	private void addReadCount() {
		readCount++;
	}

	/**
	 * For example, table Obj, field Status and value Closed give the full name Obj.Status.Closed.
	 * A null or blank value stores a warning and the status SALESFORCE_ADAPTER_REQUIRED_FIELD
	 * under the current readCount and returns null.
	 */
	private Metadata createMetadataPicklistValue(Map<String, Object> metadataPicklistValueMap) throws Exception {
		String fullNameTeble = this.tableName + "." + this.picklistField;

		// PicklistValueの絞り込み条件はPicklistValueのvaluesフィールド
		String pickLstValueValues = (String) metadataPicklistValueMap.get("values");

		Metadata metadata = new PicklistValue();

		if (!OperationUtil.isNullOrBlank(pickLstValueValues)) {
			((PicklistValue) metadata).setFullName(fullNameTeble + "." + pickLstValueValues);
		} else {
			logWriter.write("warn.invalid.required.param", new String[] { "values" });
			errorMessageMap.put(readCount, logWriter.getMessage("warn.invalid.required.param",
					new String[] { "values" }));
			errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
			return null;
		}
		return metadata;
	}

	/**
	 * Re-reads the input from the start and counts rows the same way exec did, so rowNo finds the
	 * same error keys. A row in Error state is logged as a warning but is still written.
	 */
	protected void outputResult(Object inputData, AsyncResult[] outputAsyncResult) throws Exception {
		TableRowIterator iterator = null;
		int rowNo = 0;
		try {
			iterator = DataParserFactory.newTableRowIterator(inputData);
			while (iterator.hasNext()) {
				rowNo++;
				Row row = iterator.next();

				if (!errorMessageMap.containsKey(rowNo)) {
					if (outputAsyncResult[this.asyncResultRow].getState().equals(AsyncRequestState.Error)) {
						logWriter.write("warn.api.fault.async",
								new String[] { String.valueOf(rowNo),
										outputAsyncResult[this.asyncResultRow].getId(),
										outputAsyncResult[this.asyncResultRow].getState().toString(),
										outputAsyncResult[this.asyncResultRow].getStatusCode().toString(),
										outputAsyncResult[this.asyncResultRow].getMessage() });
					}
					putOutputData(row, rowNo, outputAsyncResult[this.asyncResultRow]);

				} else {
					logWriter.write("warn.fault.msg", new String[] { String.valueOf(rowNo),
							errorMessageMap.get(rowNo) });
					putOutputData(row, rowNo, null);
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (iterator != null) {
				iterator.close();
			}
		}
	}

	/**
	 * Appends the input values, the row number and five result values. A sent row takes done, id,
	 * message, and the names of its state and status code (null when missing). A rejected row
	 * takes nulls, its stored message, the state text Error and its stored status, and is counted
	 * here because countUp never sees it.
	 */
	protected void putOutputData(Row row, int rowNo, AsyncResult outputAsyncResult) throws Exception {
		builder.startRow();

		for (Object value : row.getColumnValues()) {
			builder.column(value);
		}

		builder.column(rowNo);

		if (!errorMessageMap.containsKey(rowNo)) {

			builder.column(outputAsyncResult.getDone());
			builder.column(outputAsyncResult.getId());
			builder.column(outputAsyncResult.getMessage());

			if (OperationUtil.isNullOrBlank(outputAsyncResult.getState())) {
				builder.column(null);
			} else {
				builder.column(outputAsyncResult.getState().name());
			}

			if (OperationUtil.isNullOrBlank(outputAsyncResult.getStatusCode())) {
				builder.column(null);
			} else {
				builder.column(outputAsyncResult.getStatusCode().name());
			}
			this.asyncResultRow++;

		} else {
			builder.column(null);
			builder.column(null);
			builder.column(errorMessageMap.get(rowNo));
			builder.column("Error");
			builder.column(errorStatusMap.get(rowNo));
			this.errorCount++;
		}
		builder.endRow();

	}

}
