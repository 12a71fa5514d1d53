/*
 * Inserts picklist values into one Salesforce picklist field from the rows of the "main_data"
 * table. init reads the table and field settings and prepares an output table builder. exec turns
 * each row into a PicklistValue and sends them to the metadata create call in batches, and post
 * publishes the builder output and the counts. A row that fails validation records its message and
 * status in the shared error maps under its read count and is never sent, yet still gets an output
 * row. outputResult pairs queued rows with SaveResults by skipping those error rows, so init must
 * run before exec, and exec before post.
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
import com.sforce.soap.metadata.ForecastCategories;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.PicklistValue;
import com.sforce.soap.metadata.SaveResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

public abstract class AbstractInsertPicklistValueExecuter340 extends AbstractExecuter340 {

	/**
	 * Settings bean built in init from config, context and resource; it supplies the table name,
	 * the picklist field and the large-data flag for the builder.
	 */
	private BaseOperationProperty property = null;

	/**
	 * Column names of the input table in column order; exec uses position i to name the value of
	 * data column i, so the row's column count must match this array.
	 */
	private String[] inputSchema = null;

	// 処理結果のRowをカウントするためのカウンタ
	private int inputRowNumber = 0;

	public AbstractInsertPicklistValueExecuter340(OperationConfiguration config, OperationContext context,
			Resource resource) throws Exception {
		super(config, context, resource);
	}

	/**
	 * Must run before exec: it fixes the input schema, copies the table and field names into the
	 * superclass fields used to build full names, and creates the output builder that exec fills.
	 */
	@Override
	protected void init() throws Exception {
		this.property = new BaseOperationProperty(this.config, this.context, this.resource);

		this.inputSchema = OperationConst.COLUMN_PUT_INSERT_PICKLISTVALUE;

		super.tableName = this.property.getTableName();
		super.picklistField = this.property.getPicklistField();

		logWriter.write("finfo.start.compile.operation",
				new String[] {
						this.tableName, OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL()});

		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_TABLE(), this.tableName});
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_PICKLIST_FIELD(), this.picklistField});

		// Called only after tableName and picklistField hold this operation's settings.
		super.initRequiredCheck();

		//スキーマのデバッグログ出力
		String writeSchema;
		for (int i = 0; i < this.inputSchema.length; i++) {
			writeSchema = "(" + i + ":" + this.inputSchema[i] + ")";
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_SCHEMA(), writeSchema});
		}
		// The builder's width depends on inputSchema, so it is created only after the schema is
		// assigned above.
		this.initCreateBuilder();
	}

	/**
	 * 出力データ(Tikurow)ビルダーの初期化
	 *
	 */
	private void initCreateBuilder() throws Exception {
		// 出力項目数設定
		int[] columnType = new int[this.inputSchema.length
				+ OperationConst.ColumnResultApi340.values().length];
		// 出力項目設定（1）入力スキーマ
		int i = 0;
		// Each output row holds the input columns, all typed 9, followed by one column per
		// ColumnResultApi340 value with that value's own type; for example, 3 schema columns and 4
		// result values give 7 column types.
		for (i = 0; i < this.inputSchema.length; i++) {
			columnType[i] = 9;
		}
		// 出力項目設定（2）その他追加項目
		for (OperationConst.ColumnResultApi340 cls : OperationConst.ColumnResultApi340.values()) {
			// i carries on from inputSchema.length, so the result columns sit right after the
			// input columns.
			columnType[i] = cls.getColumnType();
			i++;
		}
		super.builder = DataBuilderFactory.newTableDataBuilder(columnType,
				this.property.isLargeData());
	}

	/**
	 * Reads rows in order and sends valid PicklistValues in create calls of up to metadataLimit
	 * each. Every row, valid or not, is queued in saveResultInfo, so outputResult emits one output
	 * row per input row in read order.
	 */
	@Override
	protected void exec() throws Exception {
		Object rawDatas = super.inputData.get("main_data");
		TableRowIterator iterator = null;
		Object[] rowColumnValues = null;
		List<Metadata> metadataList = new ArrayList<Metadata>();
		List<Object[]> saveResultInfo = new ArrayList<Object[]>();
		SaveResult[] results = null;

		// 取得する値が10値になったら飛ばす、未定
		int createInRowCount = 0;

		//Operation初期化
		super.builder.startConstruction();

		try {
			iterator = DataParserFactory.newTableRowIterator(rawDatas);
			Row r = null;

			while (iterator.hasNext()) {
				super.addReadCount();
				r = iterator.next();

				//カラムカウント
				OperationUtil340.checkSchemaAndDataColumnCount(this.inputSchema, r, super.readCount,
						super.logWriter);

				// パラメータ項目のセットを作成
				Map<String, Object> mapOfColumn = new LinkedHashMap<String, Object>();
				Column[] columns = new Column[r.getColumnCount()];
				Column copy = null;

				for (int i = 0; i < r.getColumnCount(); i++) {
					Column column = r.getColumn(i);
					copy = new Column(column.getType());
					copy.setData(column.getData());
					columns[i] = copy;
					String value = column.getStringValue();

					// Keys are schema names taken by position, so createMetadataPicklistValue
					// finds "fullName", "color" and the rest only if the schema uses those names;
					// a name absent from the schema reads back as null.
					mapOfColumn.put(this.inputSchema[i], value);

					// ログにデータの中身を出力
					super.logWriter.write("debug.param", new String[] {
							String.valueOf(super.readCount), String.valueOf(i), value});
				}

				// オンブジェクト作成
				Metadata metadata = null;

				// 行データから各メタデータ情報を取得し、SFDCオブジェクト作成
				metadata = this.createMetadataPicklistValue(mapOfColumn);
				// A null here means the row failed validation and its error is already in the
				// error maps; it is left out of the batch but still queued below.
				if (null != metadata) {
					metadataList.add(metadata);
					createInRowCount++;
				}

				// Queued unconditionally, so the queue keeps read order and outputResult's running
				// row number lines up with the readCount keys of the error maps.
				saveResultInfo.add(r.getColumnValues());

				// Flushes when the number of valid rows reaches metadataLimit; error rows don't
				// count toward it. Example: with limit 2 and rows valid, invalid, valid, the flush
				// happens after the third row with 3 queued rows and 2 results.
				if (metadataLimit == createInRowCount) {
					// 入力ブジェクトを本番反映
					SaveResult[] res = this.doCreateMetadata(metadataList);
					outputResult(saveResultInfo, res);

					// 作成した情報を初期化
					metadataList = new ArrayList<Metadata>();
					saveResultInfo = new ArrayList<Object[]>();
					createInRowCount = 0;
				}
			}

			// 最後の端数分の入力ブジェクトを本番反映
			if (0 < metadataList.size()) {
				// If every row since the last flush failed, results stays null; outputResult then
				// never indexes it, because each queued row is in the error map.
				results = this.doCreateMetadata(metadataList);
			}
			// Also runs on an empty queue, where it does nothing.
			outputResult(saveResultInfo, results);

		} catch (Exception e) {
			throw e;
		} finally {
			//アクティブになっているイテレータを閉じる
			if (iterator != null) {
				// Closes the iterator whether the loop ends normally or throws.
				iterator.close();
			}
		}
		//Operationの完了処理
		super.builder.endConstruction();
	}

	/**
	 * オブジェクト生成
	 *
	 */
	private SaveResult[] doCreateMetadata(List<Metadata> mApis) throws Exception {
		// toArray with a zero-length array returns a new Metadata[] sized to the list, in list
		// order.
		Metadata[] ms = new Metadata[0];
		ms = mApis.toArray(ms);

		SaveResult[] results = null;
		// outputResult reads the returned array by position, matching it to the queued valid rows
		// in the order they were added.
		results = (SaveResult[]) sforce.doCreateMetadata(ms);

		return results;
	}

	@Override
	protected void post() throws Exception {
		// Runs after exec, so the builder has finished construction; read, insert and error counts
		// come from the superclass counters updated in outputResult.
		resultMap.put("RESULT", super.builder.getResult());
		resultMap.put("read_count", super.readCount);
		resultMap.put("insert_count", super.succesCount);
		resultMap.put("error_count", super.errorCount);

		super.logWriter.write("info.result.detail.count.api340", new String[] {
				OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL(), String.valueOf(super.readCount),
				String.valueOf(super.succesCount), String.valueOf(super.errorCount)});
		super.logWriter.write("finfo.end.operation",
				new String[] {OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL()});
	}

	/**
	 * メタデータ生成
	 */
	private Metadata createMetadataPicklistValue(Map<String, Object> rowdata) throws Exception {

		// ------------------------
		// 引数設定確認          ：No.1
		// ------------------------
		// パラメータの取得
		String inputParam = this.tableName + "." + this.picklistField;

		// データを取得
		String fullName = (String) rowdata.get("fullName");
		// Every value comes from exec's map, so each is a String or null. Checks run in a fixed
		// order: fullName, forecastCategory, probability, then the boolean flags. The first
		// failure stores its message and status under readCount and returns null, so a row keeps
		// one error.
		String color = (String) rowdata.get("color");
		String description = (String) rowdata.get("description");
		String reverseRole = (String) rowdata.get("reverseRole");
		// Boolean
		Object defaultBool = rowdata.get("default");
		Object allowEmail = rowdata.get("allowEmail");
		Object closed = rowdata.get("closed");
		Object converted = rowdata.get("converted");
		Object cssExposed = rowdata.get("cssExposed");
		Object highPriority = rowdata.get("highPriority");
		Object reviewed = rowdata.get("reviewed");
		Object won = rowdata.get("won");
		// Enum
		Object forecast = rowdata.get("forecastCategory");
		// Int
		Object probability = rowdata.get("probability");

		// ------------------------
		// 引数設定確認          ：No.2
		// ------------------------
		// オブジェクトはNULL可否判定
		if (OperationUtil340.isNullOrBlank(fullName)) {
			// 必須項目がNULLの場合エラー
			super.logWriter.write("warn.invalid.required.param",
					new String[] {"fullName"});

			// エラー情報セット
			super.errorMessageMap.put(super.readCount, super.logWriter.getMessage("warn.invalid.required.param",
					new String[] {"fullName"}));
			// outputResult detects the failed row only through the errorMessageMap key; the status
			// map entry is stored under the same readCount.
			super.errorStatusMap.put(super.readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
			return null;
		}

		PicklistValue val = new PicklistValue();

		if (!OperationUtil340.isNullOrBlank(fullName)) {
			// 入力値形式チェック、fullName
			val.setFullName(inputParam + "." + fullName);
			// A blank optional string leaves the property unset instead of setting it empty.
			if (!OperationUtil340.isNullOrBlank(color)) {
				val.setColor(color);
			}
			if (!OperationUtil340.isNullOrBlank(description)) {
				val.setDescription(description);
			}
			if (!OperationUtil340.isNullOrBlank(reverseRole)) {
				val.setReverseRole(reverseRole);
			}
			if (!OperationUtil340.isNullOrBlank(forecast)) {
				try {
					// valueOf needs an exact enum constant name, case included; an unknown name
					// throws IllegalArgumentException, which the catch turns into a row error.
					val.setForecastCategory(ForecastCategories.valueOf(forecast.toString()));
				}
				catch (Exception e) {
					// 存在しない値が指定された場合
					super.logWriter.write("warn.does.not.exsit.to", new String[] {
							"forecastCategory", forecast.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount, super.logWriter.getMessage("warn.does.not.exsit.to",
							new String[] {"forecastCategory", forecast.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH");
					return null;
				}
			}
			if (!OperationUtil340.isNullOrBlank(probability)) {
				// The cast holds because map values are Strings; only a string that passes the int
				// check reaches checkNumericParameter for conversion.
				if (!OperationUtil340.isIntValueString((String) probability)) {
					// int型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Int", probability.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Int", probability.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setProbability(OperationUtil340.checkNumericParameter("probability",
							(String) probability));
				}
			}

			if (!OperationUtil340.isNullOrBlank(defaultBool)) {
				// A null from convertBooleanType marks a value that can't be read as a boolean;
				// otherwise the same conversion is repeated and its result cast to Boolean for the
				// setter. The seven flag checks below follow this pattern.
				if (null == CommonUtil.convertBooleanType(defaultBool)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", defaultBool.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", defaultBool.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setDefault((Boolean) CommonUtil.convertBooleanType(defaultBool));
				}
			}
			if (!OperationUtil340.isNullOrBlank(allowEmail)) {
				if (null == CommonUtil.convertBooleanType(allowEmail)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", allowEmail.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", allowEmail.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setAllowEmail((Boolean) CommonUtil.convertBooleanType(allowEmail));
				}
			}
			if (!OperationUtil340.isNullOrBlank(closed)) {
				if (null == CommonUtil.convertBooleanType(closed)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", closed.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", closed.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setClosed((Boolean) CommonUtil.convertBooleanType(closed));
				}
			}
			if (!OperationUtil340.isNullOrBlank(converted)) {
				if (null == CommonUtil.convertBooleanType(converted)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", converted.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", converted.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setConverted((Boolean) CommonUtil.convertBooleanType(converted));
				}
			}
			if (!OperationUtil340.isNullOrBlank(cssExposed)) {
				if (null == CommonUtil.convertBooleanType(cssExposed)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", cssExposed.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", cssExposed.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setCssExposed((Boolean) CommonUtil.convertBooleanType(cssExposed));
				}
			}
			if (!OperationUtil340.isNullOrBlank(highPriority)) {
				if (null == CommonUtil.convertBooleanType(highPriority)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", highPriority.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", highPriority.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setHighPriority((Boolean) CommonUtil.convertBooleanType(highPriority));
				}
			}
			if (!OperationUtil340.isNullOrBlank(reviewed)) {
				if (null == CommonUtil.convertBooleanType(reviewed)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", reviewed.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", reviewed.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setReviewed((Boolean) CommonUtil.convertBooleanType(reviewed));
				}
			}
			if (!OperationUtil340.isNullOrBlank(won)) {
				if (null == CommonUtil.convertBooleanType(won)) {
					// boolean型に違反する値が指定された場合
					super.logWriter.write("warn.data.type", new String[] {
							"Boolean", won.toString()});

					// エラー情報セット
					super.errorMessageMap.put(super.readCount,
							super.logWriter.getMessage("warn.data.type",
									new String[] {"Boolean", won.toString()}));
					super.errorStatusMap.put(super.readCount,
							"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
					return null;
				}
				else {
					val.setWon((Boolean) CommonUtil.convertBooleanType(won));
				}
			}

		}

		// Reached only with fullName set and every given field valid; fields left blank stay unset
		// on the returned value.
		return val;
	}

	/**
	 * 処理結果の出力
	 *
	 * @param tmpOutDatas 出力対象データの退避情報
	 * @param results SaveResult
	 */
	protected void outputResult(List<Object[]> tmpOutDatas, SaveResult[] results) throws Exception {

		// resultsはエラー行を除いたメタデータ分のみのため、別のインデックスで参照する
		int resultIndex = 0;

		// results holds entries only for the non-error rows, in queue order, so resultIndex
		// advances only on those rows while i walks every queued row.
		for (int i = 0; i < tmpOutDatas.size(); i++) {
			// Never reset between calls, so across batches it equals the readCount under which
			// exec recorded any error for this row.
			inputRowNumber += 1;

			Object[] rowColumnValues = tmpOutDatas.get(i);

			if (!super.errorMessageMap.containsKey(inputRowNumber)) {
				// エラー情報が空の場合、Operation本体の処理を実施
				SaveResult result = results[resultIndex];
				resultIndex++;

				if (result.getSuccess() == false) {
					// Only the first error of a failed result is logged; the row is counted as an
					// error but still written with its result.
					super.logWriter.write("warn.result.detail.msg", new String[] {
							String.valueOf(inputRowNumber), String.valueOf(result.getErrors()[0].getStatusCode()),
							String.valueOf(result.getErrors()[0].getMessage())});
					super.addErrorCount();
				}
				else {
					super.addSuccesCount();
				}
				this.putOutputDataSaveResult(rowColumnValues, inputRowNumber, result);

			}
			else {
				super.logWriter.write("warn.fault.msg", new String[] {
						String.valueOf(inputRowNumber), super.errorMessageMap.get(inputRowNumber)});
				super.addErrorCount();
				// Error rows are written with a null result and are never matched to a SaveResult.
				this.putOutputDataSaveResult(rowColumnValues, inputRowNumber, null);
			}
		}
	}

}
