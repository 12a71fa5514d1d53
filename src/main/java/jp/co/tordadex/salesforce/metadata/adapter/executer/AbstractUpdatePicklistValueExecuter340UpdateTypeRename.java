/*
 * Renames picklist values in metadata, one API call per input row, and writes each input row with
 * its outcome into a result table. init must run before exec: it loads the operation properties,
 * sets the shared tableName and picklistField, checks required settings and creates the table
 * builder. exec turns each row into a name-to-value map, validates it and calls the rename, then
 * passes the row to outputResult, which updates the success and error counts and appends an output
 * row. A row that fails validation is recorded in errorMessageMap under its readCount, and
 * outputResult uses that entry to skip the missing API result. post publishes the built table and
 * the counts.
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
import com.sforce.soap.metadata.PicklistValue;
import com.sforce.soap.metadata.SaveResult;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdatePicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

public abstract class AbstractUpdatePicklistValueExecuter340UpdateTypeRename extends AbstractExecuter340 {

	/**
	 * Operation settings loaded in init; initCreateBuilder reads isLargeData from it, so init must
	 * run first.
	 */
	private UpdatePicklistValueProperty property;

	public AbstractUpdatePicklistValueExecuter340UpdateTypeRename(OperationConfiguration config,
														  OperationContext context,
														  Resource resource)
			throws Exception {

		super(config, context, resource);
	}

	/**
	 * 初期処理を実行
	 */
	@Override
	protected void init() throws Exception {

		property = new UpdatePicklistValueProperty(this.config, this.context, this.resource);

		super.tableName = property.getTableName();
		super.picklistField = property.getPicklistField();

		logWriter.write("finfo.start.compile.operation", 
						new String[]{tableName, OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL()});

		logWriter.write("debug.constraint", 
						new String[]{OperationConst.LAB_TABLE(), tableName});
		logWriter.write("debug.constraint", 
						new String[]{OperationConst.LAB_PICKLIST_FIELD(), picklistField});
		logWriter.write("debug.constraint", 
						new String[]{OperationConst.LAB_UPDATE_TYPE(), String.valueOf((Object) OperationConst.MAP_UPDATE_TYPE().get(property.getUpdateType()))});

		// Called only after tableName and picklistField are assigned above.
		super.initRequiredCheck();

		for (int i = 0; 
				i < OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values().length; 
				i++) {

			// Logs each input column as "(index:name)", for example "(0:" plus the first schema
			// column name plus ")".
			String line = "(" + i + ":" 
					+ OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values()[i].getColumnName() + ")";
			logWriter.write("debug.constraint",
							new String[]{OperationConst.LAB_SCHEMA(), line});
		}

		initCreateBuilder();
	}

	/**
	 *  TableDataBuilderの初期化
	 */
	private void initCreateBuilder() throws Exception {

		// Input schema types come first and result column types follow; with 2 input and 3 result
		// columns the array has length 5, indices 0-1 for input and 2-4 for results.
		int[] columnTypes = new int[OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values().length 
							         + OperationConst.ColumnResultApi340.values().length];

		int column = 0;

		for (OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema format 
				: OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values()) {

			columnTypes[column++] = format.getColumnType();
		}

		for (OperationConst.ColumnResultApi340 format
				: OperationConst.ColumnResultApi340.values()) {

			columnTypes[column++] = format.getColumnType();
		}

		builder = DataBuilderFactory.newTableDataBuilder(columnTypes, property.isLargeData());
	}

	@Override
	protected void exec() throws Exception {

		Object xmlData = inputData.get("main_data");
		TableRowIterator itr = null;

		// Construction starts before any row is read; if an exception is thrown the loop is left
		// and endConstruction below is not reached.
		builder.startConstruction();

		try {

			itr = DataParserFactory.newTableRowIterator(xmlData);

			while (itr.hasNext()) {

				addReadCount();

				Row tableRow = itr.next();
				// Compares the row's column count with the schema before the loop indexes the
				// schema by the same position i.
				OperationUtil340.checkSchemaAndDataColumnCount(OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values(), tableRow, readCount, logWriter);

				Map<String, Object> apiData = new LinkedHashMap<String, Object>();
				Column[] datas = new Column[tableRow.getColumnCount()];

				for (int i = 0; i < tableRow.getColumnCount(); i++) {

					Column paramColumn  = tableRow.getColumn(i);

					Column column = new Column(paramColumn.getType());
					column.setData(paramColumn.getData());
					
					datas[i] = column;

					String value = paramColumn.getStringValue();
					// The value is keyed by the schema column at the same index, so input column
					// order must match schema order; this is how "currentName" and "fullName" are
					// found later.
					apiData.put(OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values()[i].getColumnName(), value);
					logWriter.write("debug.param", new String[]{String.valueOf(readCount), String.valueOf(i), value});
				}

				SaveResult saveResult = null;

				// A row that fails validation makes no API call, so saveResult stays null for it.
				if (checkUpdatedata(apiData)) {

					saveResult = doRenameMetadata(apiData);
				}

				// Called for every row, valid or not, so the output has one row per input row.
				outputResult(tableRow.getColumnValues(), saveResult);
			}

		} catch (Exception e) {

			throw e;

		} finally {

			if (itr != null) {
				// Closes the iterator on both success and failure.
				itr.close();
			}
		}

		builder.endConstruction();
	}

	/**
	 * Checks currentName, then fullName; only the first blank one is logged and recorded under the
	 * current readCount with status SALESFORCE_ADAPTER_REQUIRED_FIELD.
	 */
	private boolean checkUpdatedata(Map<String, Object> apiData) throws Exception {

		if (OperationUtil340.isNullOrBlank((String)apiData.get("currentName"))) {
			logWriter.write("warn.invalid.required.param", new String[]{"currentName"});
			super.errorMessageMap.put(readCount, logWriter.getMessage("warn.invalid.required.param", new String[]{"currentName"}));
			super.errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
			return false;
		}

		if (OperationUtil340.isNullOrBlank((String)apiData.get("fullName"))) {
			logWriter.write("warn.invalid.required.param", new String[]{"fullName"});
			super.errorMessageMap.put(readCount, logWriter.getMessage("warn.invalid.required.param", new String[]{"fullName"}));
			super.errorStatusMap.put(readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
			return false;
		}

		return true;
	}

	private SaveResult doRenameMetadata(Map<String, Object> apiData) throws Exception {

		// With tableName "Account", picklistField "Type__c", currentName "Old" and fullName "New",
		// the value "Account.Type__c.Old" is renamed to "Account.Type__c.New".
		String fieldName = tableName + "." + picklistField + ".";

		String oldName = (String)apiData.get("currentName");
		String newName = (String)apiData.get("fullName");

		// The metadata type name passed is the simple class name, "PicklistValue".
		return (SaveResult) sforce.doRenameMetadata(PicklistValue.class.getSimpleName(), fieldName + oldName, fieldName + newName);
	}

	/**
	 * 後処理を実行
	 */
	@Override
	protected void post() throws Exception {
		resultMap.put("RESULT", builder.getResult());

		resultMap.put("read_count", readCount);
		// The success count is published under the key "update_count".
		resultMap.put("update_count", succesCount);
		resultMap.put("error_count", errorCount);

		logWriter.write("info.result.detail.count.api340", 
						new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL(),
									 String.valueOf(readCount), String.valueOf(succesCount), String.valueOf(errorCount)});
		logWriter.write("finfo.end.operation", 
						new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL()});
	}


	/**
	 * Incremented once per outputResult call, and outputResult runs once per row, so it advances
	 * in step with readCount.
	 */
	private int inputRowNumber = 0;

	/**
	 * 成功件数、エラー件数をログに出力 
	 */
	protected void outputResult(Object[] columns, SaveResult saveResult) throws Exception {

		inputRowNumber++;

		// An entry for the current readCount means checkUpdatedata rejected the row; this branch
		// must stay ahead of any saveResult use, because saveResult is null for such rows.
		if (super.errorMessageMap.containsKey(this.readCount)) {
			logWriter.write("warn.fault.msg", 
							new String[]{String.valueOf(readCount), errorMessageMap.get(this.inputRowNumber)});
			addErrorCount();
			putOutputDataSaveResult(columns, inputRowNumber, null);
			return;
		}

		if (saveResult.getSuccess()) {
			addSuccesCount();
		} else {
			addErrorCount();
			// Only the first error of a failed result is logged.
			logWriter.write("warn.result.detail.msg", 
							new String[]{String.valueOf(inputRowNumber), String.valueOf(saveResult.getErrors()[0].getStatusCode()), String.valueOf(saveResult.getErrors()[0].getMessage())});
		}
		putOutputDataSaveResult(columns, inputRowNumber, saveResult);
	}
}
