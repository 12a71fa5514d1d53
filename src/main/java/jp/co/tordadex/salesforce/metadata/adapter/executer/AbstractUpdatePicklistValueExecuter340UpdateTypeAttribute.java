/*
 * Overwrites attributes of existing values of one picklist field from input rows and sends all
 * rows in one metadata update. init reads the table and the picklist field from the properties,
 * logs the constraints and prepares the result-table builder. exec turns each row into a new
 * PicklistValue as it reads it. Once the input is exhausted, createCustomFieldMetadata swaps those
 * objects into the current field definition, and the field is saved once. An invalid row, an
 * unknown value name or a failed save throws, so nothing is sent unless every row is valid. post
 * publishes the builder result and the counts.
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
import com.sforce.soap.metadata.CustomField;
import com.sforce.soap.metadata.ForecastCategories;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.Picklist;
import com.sforce.soap.metadata.PicklistValue;
import com.sforce.soap.metadata.SaveResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdatePicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

abstract public class AbstractUpdatePicklistValueExecuter340UpdateTypeAttribute extends AbstractExecuter340 {

	/**
	 * Built in init; supplies the table, the picklist field, the update type and the large-data
	 * flag for the builder.
	 */
	private UpdatePicklistValueProperty property;

	public AbstractUpdatePicklistValueExecuter340UpdateTypeAttribute(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {

		property = new UpdatePicklistValueProperty(config, context, resource);

		// プロパティ情報の取得
		this.tableName = property.getTableName();
		this.picklistField = property.getPicklistField();

		super.logWriter.write("finfo.start.compile.operation", new String[] { tableName, OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL() });

		// コンストレイント情報出力
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_PICKLIST_FIELD(), picklistField });
		// The update type is only logged, through its label in MAP_UPDATE_TYPE; String.valueOf
		// prints "null" when the type has no entry there.
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_UPDATE_TYPE(), String.valueOf((Object) OperationConst.MAP_UPDATE_TYPE().get(property.getUpdateType())) });

		// プロパティ情報の妥当性チェック
		super.initRequiredCheck();

		String constraint = null;
		for (int ndx = 0; ndx < OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values().length; ndx++) {

			constraint = "(" + ndx + ":" + OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values()[ndx].getColumnName() + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), constraint });
		}

		// The builder must exist before exec, which starts construction on it first.
		initCreateBuilder();
	}

	/**
	 * ビルダーを初期化します。
	 *
	 * @throws Exception
	 */
	private void initCreateBuilder() throws Exception {

		// Result-table column types: the input schema columns first, then the API result columns,
		// each in enum order. For example, 3 input and 2 result columns give 5 types, with the
		// result columns at indexes 3 and 4.
		int[] types = new int[OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values().length + OperationConst.ColumnResultApi340.values().length];

		int ndx = 0;
		for(OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema schema : OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values()){
			types[ndx] = schema.getColumnType();
			ndx++;
		}
		for(OperationConst.ColumnResultApi340 apiResulti: OperationConst.ColumnResultApi340.values()){
			types[ndx] = apiResulti.getColumnType();
			ndx++;
		}

		builder = DataBuilderFactory.newTableDataBuilder(types, property.isLargeData());
	}

	@Override
	protected void exec() throws Exception {
		Object inputData = super.inputData.get("main_data");
		TableRowIterator tableRowIterator = null;
		List<PicklistValue> picklistValueList = new ArrayList<PicklistValue>();
		PicklistValue picklistValue = null;
		// Construction starts before the try, and endConstruction is reached only if the try block
		// completes without an exception.
		super.builder.startConstruction();
		try {
			// 入力データへのアクセス
			tableRowIterator = DataParserFactory.newTableRowIterator(inputData);

			Row row = null;
			List<Object[]> inputDataList = new ArrayList<Object[]>();
			while (tableRowIterator.hasNext()) {

				super.addReadCount();
				row = tableRowIterator.next();

				// スキーマとデータのカラム数をチェック
				OperationUtil340.checkSchemaAndDataColumnCount(OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values(), row, readCount, logWriter);

				// A fresh map per row, keyed by the enum column names in position order, so no
				// value carries over from the previous row.
				Map<String, Object> inputDataMap = new LinkedHashMap<String, Object>();
				Column[] columnAry = new Column[row.getColumnCount()];
				for (int ndx = 0; ndx < row.getColumnCount(); ndx++) {

					Column column = row.getColumn(ndx);
					Column copedColumn = new Column(column.getType());
					copedColumn.setData(column.getData());
					columnAry[ndx] = copedColumn;
					String param = column.getStringValue();
					inputDataMap.put(OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values()[ndx].getColumnName(), param);
					String[] args = new String[] {String.valueOf(readCount), String.valueOf(ndx), param};
					logWriter.write("debug.param", args);
				}
				// Each row is validated and converted as soon as it is read, so a bad row throws
				// before anything is sent.
				picklistValue = createUpdateMetadata(inputDataMap);
				picklistValueList.add(picklistValue);
				inputDataList.add(row.getColumnValues());
			}
			// 更新結果
			SaveResult[] saveResults = null;
			SaveResult result = null;
			// With no rows nothing is sent and succesCount is not set here.
			if (0 < picklistValueList.size()) {
				saveResults = doUpdateMetadata(createCustomFieldMetadata(picklistValueList));
				result = saveResults[0];
				// Only the single SaveResult is checked; its first error's status code and message
				// form the exception text.
				if (!result.getSuccess()) {
					throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.api.fault", new String[] { String.valueOf(result.getErrors()[0].getStatusCode()),String.valueOf(result.getErrors()[0].getMessage())}));
				}
				// Every read row counts as updated, since all of them went into the one successful
				// save.
				succesCount = readCount;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (tableRowIterator != null) {
				tableRowIterator.close();
			}
		}
		super.builder.endConstruction();
	}

	/**
	 * 参照対象の項目の更新用項目メタデータを作成します。<p>
	 * 項目メタデータのピックリスト値が定義済みの場合しか
	 * 更新は行わないため、項目の読み込みとともに行います。
	 *
	 * @throws Exception
	 */
	private Metadata createCustomFieldMetadata(List<PicklistValue> picklistValueList) throws Exception {
		// Only the values named in the input are replaced in this definition's value array; all
		// others are sent back as they were read.
		CustomField customField = readMetadataForCustomField();

		Picklist picklist = customField.getPicklist();

		PicklistValue[] picklistValueArray = picklist.getPicklistValues();
		boolean isError = false;
		// isError is reset for each input value and cleared only when an existing value has the
		// same full name; otherwise the run aborts naming that value.
		for (PicklistValue picklistValueToSet : picklistValueList) {
			isError = true;
			for (int i = 0; i < picklistValueArray.length; i++) {
				if(picklistValueToSet.getFullName().equals(picklistValueArray[i].getFullName())) {
					isError = false;
					// Swaps in the whole new object, so the saved value keeps only the attributes
					// set from its row. Blank cells and any settings the value had before, such as
					// its controlling field values, are not carried over. With two rows for the
					// same full name, the later row wins.
					picklistValueArray[i] = picklistValueToSet;
					break;
				}
			}
			if (isError) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(), new String[] { picklistValueToSet.getFullName() }));
			}
		}
		// The edited array lives in this picklist, which is set back on the field before the field
		// is returned for saving.
		customField.setPicklist(picklist);
		return customField;
	}

	/**
	 * 項目メタデータを更新します。
	 *
	 * @param metadata メタデータ
	 * @return 結果
	 * @throws Exception
	 */
	private SaveResult[] doUpdateMetadata(Metadata metadata) throws Exception {
		return (SaveResult[]) super.sforce.doUpdateMetadata(new Metadata[] { metadata });
	}

	@Override
	protected void post() throws Exception {
		super.resultMap.put("RESULT", super.builder.getResult());
		super.resultMap.put("read_count", super.readCount);
		super.resultMap.put("update_count", this.succesCount);
		super.resultMap.put("error_count", this.errorCount);
		// The success count logged is the read count, and this line is reached only when exec
		// returned normally.
		super.logWriter.write("info.result.inputdata.success.count", new String[] { OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL(), String.valueOf(super.readCount) });
		super.logWriter.write("finfo.end.operation", new String[] { OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL() });
	}

	/**
	 * 更新情報を設定して、ピックリスト値を作成します。
	 *
	 * @param inputMap 更新情報
	 * @return ピックリスト値
	 * @throws Exception 入力値が不正な場合
	 */
	private PicklistValue createUpdateMetadata(Map<String, Object> inputMap) throws Exception {

		// Every cell arrives as a string from getStringValue in exec, which the String casts below
		// rely on; each cell is looked up by its schema column name.
		String fullName = (String) inputMap.get("fullName");
		String color = (String) inputMap.get("color");
		String description = (String) inputMap.get("description");
		String reverseRole = (String) inputMap.get("reverseRole");
		Object isDefault = inputMap.get("default");
		Object allowEmail = inputMap.get("allowEmail");
		Object isClosed = inputMap.get("closed");
		Object isConverted = inputMap.get("converted");
		Object isCssExposes = inputMap.get("cssExposed");
		Object isHighPriority = inputMap.get("highPriority");
		Object isReview = inputMap.get("reviewed");
		Object isWon = inputMap.get("won");
		Object forecastCategoryObj = inputMap.get("forecastCategory");
		Object probabilityObj = inputMap.get("probability");
		PicklistValue picklistValue = new PicklistValue();
		// fullName is the only required column; createCustomFieldMetadata matches it against the
		// existing values.
		if (!OperationUtil340.isNullOrBlank(fullName)) {
			picklistValue.setFullName(fullName);
		} else {
			throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.invalid.required.param", new String[] {"fullName"})}));
		}
		// Optional text attributes are set only when non-blank, so a blank cell leaves that
		// attribute unset on the new object.
		if (!OperationUtil340.isNullOrBlank(color)) {
			picklistValue.setColor(color);
		}
		if (!OperationUtil340.isNullOrBlank(description)) {
			picklistValue.setDescription(description);
		}
		if (!OperationUtil340.isNullOrBlank(reverseRole)) {
			picklistValue.setReverseRole(reverseRole);
		}
		if (!OperationUtil340.isNullOrBlank(forecastCategoryObj)) {
			try {
				// ForecastCategories.valueOf needs the exact enum constant name, including case;
				// any other text is rethrown as a data error with the row number and the value.
				picklistValue.setForecastCategory(ForecastCategories.valueOf(forecastCategoryObj.toString()));
			} catch (Exception e) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.does.not.exsit.to", new String[] {"forecastCategory", forecastCategoryObj.toString()})}));
			}
		}
		if (!OperationUtil340.isNullOrBlank(probabilityObj)) {
			// probability must first pass the integer-string test; the value stored is whatever
			// checkNumericParameter returns for it.
			if(!OperationUtil340.isIntValueString((String)probabilityObj)) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Int", probabilityObj.toString()})}));
			}
			picklistValue.setProbability(OperationUtil340.checkNumericParameter("probability",(String) probabilityObj));
		}
		// This pattern repeats for every flag below. A blank cell leaves the flag unset, text that
		// convertBooleanType maps to null is rejected with the row number, and any other value
		// sets the converted Boolean.
		if (!OperationUtil340.isNullOrBlank(isDefault)) {
			if (CommonUtil.convertBooleanType(isDefault) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isDefault.toString()})}));
			}
			picklistValue.setDefault((Boolean) CommonUtil.convertBooleanType(isDefault));
		}
		if (!OperationUtil340.isNullOrBlank(allowEmail)) {
			if (CommonUtil.convertBooleanType(allowEmail) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", allowEmail.toString()})}));
			}
			picklistValue.setAllowEmail((Boolean) CommonUtil.convertBooleanType(allowEmail));
		}
		if (!OperationUtil340.isNullOrBlank(isClosed)) {
			if (CommonUtil.convertBooleanType(isClosed) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isClosed.toString()})}));
			}
			picklistValue.setClosed((Boolean) CommonUtil.convertBooleanType(isClosed));
		}
		if (!OperationUtil340.isNullOrBlank(isConverted)) {
			if (CommonUtil.convertBooleanType(isConverted) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isConverted.toString()})}));
			}
			picklistValue.setConverted((Boolean) CommonUtil.convertBooleanType(isConverted));
		}
		if (!OperationUtil340.isNullOrBlank(isCssExposes)) {
			if (CommonUtil.convertBooleanType(isCssExposes) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isCssExposes.toString()})}));
			}
			picklistValue.setCssExposed((Boolean) CommonUtil.convertBooleanType(isCssExposes));
		}
		if (!OperationUtil340.isNullOrBlank(isHighPriority)) {
			if (CommonUtil.convertBooleanType(isHighPriority) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isHighPriority.toString()})}));
			}
			picklistValue.setHighPriority((Boolean) CommonUtil.convertBooleanType(isHighPriority));
		}
		if (!OperationUtil340.isNullOrBlank(isReview)) {
			if (CommonUtil.convertBooleanType(isReview) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isReview.toString()})}));
			}
			picklistValue.setReviewed((Boolean) CommonUtil.convertBooleanType(isReview));
		}
		if (!OperationUtil340.isNullOrBlank(isWon)) {
			if (CommonUtil.convertBooleanType(isWon) == null) {
				throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.data.invalid", new String[] {String.valueOf(this.readCount), this.logWriter.getMessage("warn.data.type", new String[] {"Boolean", isWon.toString()})}));
			}
			picklistValue.setWon((Boolean) CommonUtil.convertBooleanType(isWon));
		}

		// The result carries the full name plus only the attributes this row gave non-blank
		// values.
		return picklistValue;
	}
}
