/*
 * Updates the translations of one picklist field's values for one language in a single metadata
 * update. init must run first: it loads the properties, sets tableName, picklistField and
 * translationLang, and checks that none of them is blank. exec reads every input row, throws on
 * the first missing master label or translation, and collects the label and translation pairs. It
 * then sends them all in one CustomObjectTranslation and throws on the first error the API
 * reports. Unless a property turns it off, it finally renames the field to its own name as a
 * refresh step. post reports only the read count, because any failure ends the run with an
 * exception.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.CustomField;
import com.sforce.soap.metadata.CustomFieldTranslation;
import com.sforce.soap.metadata.CustomObjectTranslation;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.PicklistValueTranslation;
import com.sforce.soap.metadata.SaveResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdatePicklistValueTranslationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

public abstract class AbstractUpdatePicklistValueTranslationExecuter340 extends AbstractExecuter340 {

	private UpdatePicklistValueTranslationProperty property;

	/**
	 * Kept for initRequiredCheck; doUpdateMetadata reads the language from the property again.
	 */
	private String translationLang;

	public AbstractUpdatePicklistValueTranslationExecuter340(OperationConfiguration config,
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

		property = new UpdatePicklistValueTranslationProperty(this.config, this.context, this.resource);

		super.tableName = property.getTableName();
		super.picklistField = property.getPicklistField();
		translationLang = property.getTranslationLang();

		logWriter.write("finfo.start.compile.operation", 
						new String[]{tableName, OperationConst.META_PUT_UPDATE_PICKLISTVALUE_TRANSLATION_LABEL()});

		logWriter.write("debug.constraint", 
						new String[]{OperationConst.LAB_TABLE(), tableName});

		logWriter.write("debug.constraint", 
						new String[]{OperationConst.LAB_PICKLIST_FIELD(), picklistField});

		logWriter.write("debug.constraint", 
						new String[]{OperationConst.LAB_TRANSLATION_LANG(), property.getTranslationLang()});

		// The override at the end of this class throws on the first blank value among table,
		// picklist field and language.
		initRequiredCheck();

		for (int i = 0; 
				i < OperationConst.PutInsertPicklistvalueTranslationInputSchema.values().length; 
				i++) {

			String line = "(" + i + ":" 
					+ OperationConst.PutInsertPicklistvalueTranslationInputSchema.values()[i].getColumnName() + ")";
			logWriter.write("debug.constraint",
							new String[]{OperationConst.LAB_SCHEMA(), line});
		}

		initCreateBuilder();
	}

	/**
	 *  入力スキーマと結果列の列タイプを並べる
	 */
	private void initCreateBuilder() throws Exception {

		// Input schema types come first, followed by the result column types, in declaration
		// order.
		int[] columnTypes = new int[OperationConst.PutInsertPicklistvalueTranslationInputSchema.values().length 
							         + OperationConst.ColumnResultApi340.values().length];

		int column = 0;

		for (OperationConst.PutInsertPicklistvalueTranslationInputSchema format 
				: OperationConst.PutInsertPicklistvalueTranslationInputSchema.values()) {

			columnTypes[column++] = format.getColumnType();
		}

		for (OperationConst.ColumnResultApi340 format
				: OperationConst.ColumnResultApi340.values()) {

			columnTypes[column++] = format.getColumnType();
		}

	}

	@Override
	protected void exec() throws Exception {

		Object xmlData = inputData.get("main_data");
		TableRowIterator itr = null;
		SaveResult saveResult = null;

		try {

			itr = DataParserFactory.newTableRowIterator(xmlData);

			// All rows are collected before any API call, so a bad row anywhere aborts the whole
			// batch before anything is sent.
			List<Map<String, Object>> apiDatas = new ArrayList<Map<String, Object>>();

			while (itr.hasNext()) {

				addReadCount();

				Row tableRow = itr.next();
				OperationUtil340.checkSchemaAndDataColumnCount(OperationConst.PutInsertPicklistvalueTranslationInputSchema.values(), tableRow, readCount, logWriter);

				Map<String, Object> apiData = new LinkedHashMap<String, Object>();
				Column[] datas = new Column[tableRow.getColumnCount()];

				for (int i = 0; i < tableRow.getColumnCount(); i++) {

					Column paramColumn  = tableRow.getColumn(i);

					Column column = new Column(paramColumn.getType());
					column.setData(paramColumn.getData());
					
					datas[i] = column;

					String value = paramColumn.getStringValue();
					apiData.put(OperationConst.PutInsertPicklistvalueTranslationInputSchema.values()[i].getColumnName(), value);
					logWriter.write("debug.param", new String[]{String.valueOf(readCount), String.valueOf(i), value});
				}

				// Throws instead of recording a per-row error, which stops the loop and the
				// update.
				checkUpdatedata(apiData);

				apiDatas.add(apiData);

			}

			PicklistValueTranslation[] picklistValueTranslations = createPicklistValueTranslations(apiDatas);

			SaveResult[] apiResults = doUpdateMetadata(picklistValueTranslations);

			// A single Metadata object is sent, so only the result at index 0 is checked; its
			// first error, if any, is thrown with the status code and message.
			for(com.sforce.soap.metadata.Error error : apiResults[0].getErrors()) {
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.api.fault", new String[]{error.getStatusCode().toString(), error.getMessage()}));
			}

			//オブジェクトの項目をrefreshする
			doAfterRefreshFieldMetadata();

		} catch (Exception e) {

			throw e;

		} finally {

			if (itr != null) {
				itr.close();
			}
		}
	}

	private PicklistValueTranslation[] createPicklistValueTranslations(List<Map<String, Object>> apiDatas) {

		// The array has the same size and order as the input rows; an empty input gives an empty
		// array.
		PicklistValueTranslation[]result = new PicklistValueTranslation[apiDatas.size()];

		int index = 0;

		for (Map<String, Object> apiData : apiDatas) {
			 PicklistValueTranslation picklistValueTranslation = new PicklistValueTranslation();
			 // Only the master label and the translation are taken from each row; the other
			 // columns are not used here.
			 picklistValueTranslation.setMasterLabel((String)apiData.get(OperationConst.PutInsertPicklistvalueTranslationInputSchema.MASTER_LABEL.getColumnName()));
			 picklistValueTranslation.setTranslation((String)apiData.get(OperationConst.PutInsertPicklistvalueTranslationInputSchema.TRANSLATION.getColumnName()));
			 result[index] = picklistValueTranslation;
			 index++;
		}

		return result;
	}

	/**
	 * Checks the master label first, then the translation, and reports only the first blank one.
	 */
	private void checkUpdatedata(Map<String, Object> apiData) throws Exception {

		if (OperationUtil340.isNullOrBlank((String)apiData.get(OperationConst.PutInsertPicklistvalueTranslationInputSchema.MASTER_LABEL.getColumnName()))) {

			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {  OperationConst.PutInsertPicklistvalueTranslationInputSchema.MASTER_LABEL.getColumnName()}));
		}

		if (OperationUtil340.isNullOrBlank((String)apiData.get(OperationConst.PutInsertPicklistvalueTranslationInputSchema.TRANSLATION.getColumnName()))) {

			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {  OperationConst.PutInsertPicklistvalueTranslationInputSchema.TRANSLATION.getColumnName()}));
		}
	}

	private SaveResult[] doUpdateMetadata(PicklistValueTranslation[] picklistValueTranslations) throws Exception {

		// Nests the translations: the values go under a field translation named after
		// picklistField, which goes under an object translation.
		CustomFieldTranslation customFieldTranslation = new CustomFieldTranslation();
		customFieldTranslation.setPicklistValues(picklistValueTranslations);
		customFieldTranslation.setName(picklistField);

		CustomObjectTranslation customObjectTranslation = new CustomObjectTranslation();
		// The full name joins the object and the language with "-", for example "Account-ja".
		customObjectTranslation.setFullName(tableName + "-" + property.getTranslationLang());
		customObjectTranslation.setFields(new CustomFieldTranslation[] {customFieldTranslation});

		return (SaveResult[])sforce.doUpdateMetadata(new Metadata[] {customObjectTranslation});

	}

	private void doAfterRefreshFieldMetadata() throws Exception {

		//refreshのonとoffはプロパティ値で管理する。
		boolean execenable = true;
		// Refresh is on by default; only a non-blank property value changes it, and
		// Boolean.valueOf gives true only for "true" in any letter case, so a value such as "yes"
		// turns it off.
		String execenablePropName = "meta.update.picklist.value.translation.field.after.refresh";
		String execenableStr = salesforceCommonProperties.getStringValue(execenablePropName);
		if(!OperationUtil340.isNullOrBlank(execenableStr)) {

			execenable = Boolean.valueOf(execenableStr).booleanValue();
		}

		if(execenable) {

			String fieldName = tableName + "." + picklistField;
			// Renames the field to its own name, for example "Account.Type__c" to
			// "Account.Type__c"; any error in the result throws.
			SaveResult saveResult = (SaveResult)sforce.doRenameMetadata(CustomField.class.getSimpleName(), fieldName, fieldName);
			if(saveResult.getErrors().length > 0 ) {

				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.updatepicklistvaluetranslation.after.refresh", null));
			}
		}

	}

	/**
	 * 後処理を実行
	 */
	@Override
	protected void post() throws Exception {

		// Only the read count is reported, because a run that reaches post has had no errors.
		resultMap.put("read_count", readCount);

		logWriter.write("info.result.inputdata.success.count", 
						new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_TRANSLATION_LABEL(),
									 String.valueOf(readCount)});
		logWriter.write("finfo.end.operation", 
						new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_TRANSLATION_LABEL()});
	}

	@Override
	protected void initRequiredCheck() throws Exception {

		if (OperationUtil340.isNullOrBlank(tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {  OperationConst.LAB_TABLE()}));
		}

		if (OperationUtil340.isNullOrBlank(picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {  OperationConst.LAB_PICKLIST_FIELD()}));
		}

		if (OperationUtil340.isNullOrBlank(translationLang)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {  OperationConst.LAB_TRANSLATION_LANG()}));
		}
	}
}
