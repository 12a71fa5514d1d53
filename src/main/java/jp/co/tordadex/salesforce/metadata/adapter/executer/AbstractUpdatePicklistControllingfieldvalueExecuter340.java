/*
 * Applies controlling-field values to existing values of one picklist field in a single metadata
 * update. init reads the table, the picklist field and the controller field name from the
 * operation properties and fixes the input column schema. exec reads every input row and groups
 * the controlling values by picklist value full name. Only after the whole input is read does it
 * build the field metadata through createCustomFieldMetadata and send one update. Any bad row,
 * unknown value or failed save throws, so nothing is sent unless all rows are valid.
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
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.Picklist;
import com.sforce.soap.metadata.PicklistValue;
import com.sforce.soap.metadata.SaveResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.UpdatePicklistControllingfieldvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

abstract public class AbstractUpdatePicklistControllingfieldvalueExecuter340 extends AbstractExecuter340 {

	private UpdatePicklistControllingfieldvalueProperty property;
	/**
	 * Column names by position; column n of each row is stored under inputSchema[n], so exec finds
	 * "fullName" and "controllValueName" only if this schema names them.
	 */
	private String[] inputSchema;
	
	/**
	 * The picklist must already name exactly this field as its controlling field, or
	 * createCustomFieldMetadata rejects it.
	 */
	private String controllerFieldName;

	public AbstractUpdatePicklistControllingfieldvalueExecuter340(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {

		property = new UpdatePicklistControllingfieldvalueProperty(config, context, resource);

		inputSchema = OperationConst.COLUMN_PUT_CONTROLLER_FILED_NAME;

		// プロパティ情報の取得
		tableName = property.getTableName();
		picklistField = property.getPicklistField();

		logWriter.write("finfo.start.compile.operation", new String[] { tableName, OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL() });

		// コンストレイント情報出力
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_PICKLIST_FIELD(), picklistField });
		controllerFieldName = property.getControllerFieldName();

		// プロパティ情報の妥当性チェック
		super.initRequiredCheck();

		for(int ndx = 0; ndx < inputSchema.length; ndx++) {

			String constraint = "(" + ndx + ":" + inputSchema[ndx] + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), constraint });
		}
	}

	@Override
	protected void exec() throws Exception {
		Object inputData = super.inputData.get("main_data");
		TableRowIterator tableRowIterator = null;
		// Created once for the whole run, so each row overwrites the previous row's entries; after
		// the loop it is non-empty only if a row with columns was read.
		Map<String, Object> inputDataMap = new LinkedHashMap<String, Object>();
		// Groups controlling values by full name in input order: rows (A, X), (A, Y), (B, X) give
		// A → [X, Y] and B → [X]. Repeated pairs stay as repeated entries, and as a HashMap it
		// gives the full names no fixed iteration order.
		Map<String, List<String>> controllerFUllNameMap = new HashMap<String, List<String>>();

		try {
			// 入力データへのアクセス
			tableRowIterator = DataParserFactory.newTableRowIterator(inputData);

			Row row = null;
			Metadata metadata = null;

			while (tableRowIterator.hasNext()) {

				super.addReadCount();
				row = tableRowIterator.next();

				// スキーマとデータのカラム数をチェック
				OperationUtil340.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);

				Column[] columnAry = new Column[row.getColumnCount()];
				for (int ndx = 0; ndx < row.getColumnCount(); ndx++) {

					Column column = row.getColumn(ndx);
					Column copedColumn = new Column(column.getType());
					copedColumn.setData(column.getData());
					columnAry[ndx] = copedColumn;
					String param = column.getStringValue();
					inputDataMap.put(inputSchema[ndx], param);
					String[] args = new String[] {String.valueOf(readCount), String.valueOf(ndx), param};
					logWriter.write("debug.param", args);
				}

				String fullName = String.valueOf(inputDataMap.get("fullName"));
				String controllValueName = (String)inputDataMap.get("controllValueName");
				// A blank full name aborts the run before any update is sent, because the update
				// happens only after the loop.
				if (OperationUtil340.isNullOrBlank(fullName)) {
					throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { "fullName" }));
				}

				if (!controllerFUllNameMap.containsKey(fullName)) {
					List<String> controllValueNameList = new ArrayList<String>();
					controllValueNameList.add(controllValueName);
					controllerFUllNameMap.put(fullName, controllValueNameList);
				} else {
					List<String> controllValueNameList = controllerFUllNameMap.get(fullName);
					controllValueNameList.add(controllValueName);
					controllerFUllNameMap.put(fullName, controllValueNameList);
				}
			}

			// 項目メタデータ更新
			SaveResult[] saveResults = null;
			// One update covers all rows; with no input nothing is sent, and post still logs
			// success with a read count of 0.
			if (0 < inputDataMap.size()) {
				metadata = createCustomFieldMetadata(controllerFUllNameMap);
				saveResults = doUpdateMetadata(metadata);
				// Only the first SaveResult is checked, since one field is sent; its first error's
				// status code and message become the exception text.
				com.sforce.soap.metadata.Error[] errAry = saveResults[0].getErrors();
				if (errAry.length > 0) {
					String[] args = new String[] { errAry[0].getStatusCode().toString(), errAry[0].getMessage() };
					throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.api.fault", args));
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (tableRowIterator != null) {
				tableRowIterator.close();
			}
		}
	}

	/**
	 * 項目メタデータを更新します。
	 *
	 * @param metadata メタデータ
	 * @return 結果
	 * @throws Exception
	 */
	private SaveResult[] doUpdateMetadata(Metadata metadata) throws Exception {
		// Wraps the field in a one-element array for the superclass connection and casts the
		// result to SaveResult[].
		return (SaveResult[]) super.sforce.doUpdateMetadata(new Metadata[] { metadata });
	}

	@Override
	protected void post() throws Exception {
		super.resultMap.put("read_count", super.readCount);
		super.logWriter.write("info.result.detail.one.judge", new String[] { OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL(), String.valueOf(readCount), MessageConst.WORD_SUCCESS() });
		super.logWriter.write("finfo.end.operation", new String[] { OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL() });
	}


	/**
	 * 参照対象の項目の更新用項目メタデータを作成します。<p>
	 * 項目メタデータのピックリスト値が定義済みの場合しか
	 * 更新は行わないため、項目の読み込みとともに行います。
	 *
	 * @throws Exception
	 */
	private Metadata createCustomFieldMetadata(Map<String, List<String>> controllerFUllNameMap) throws Exception {
		// The picklist values edited below belong to this definition read through the superclass,
		// so values not named in the input go back unchanged.
		CustomField customField = readMetadataForCustomField();

		Picklist picklist = customField.getPicklist();
		// Only picklist and multi-select picklist types pass; the enum name is compared
		// case-insensitively.
		if((!"PICKLIST".equalsIgnoreCase(customField.getType().name())) && !("MULTISELECTPICKLIST".equalsIgnoreCase(customField.getType().name()))) {
			throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_PICKLIST());
		}
		// The comparison is exact and case-sensitive, and a picklist with no controlling field
		// fails here too, because null never equals the configured name.
		if((!controllerFieldName.equals(picklist.getControllingField()))) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_NOT_PICKLIST_CONTROLLINGFIELD(), new String[] { controllerFieldName }));
		}
		List<PicklistValue> picklistValueList = new ArrayList<PicklistValue>();
		boolean isValid = false;
		int n = 0;
		for (String fullName : controllerFUllNameMap.keySet()) {
			n++;
			List<String> controllValuesNameList = controllerFUllNameMap.get(fullName);
			Boolean isExist = false;
			// This first pass only confirms that the full name exists. An unknown name throws
			// after earlier names were already changed on the field object, but nothing has been
			// sent yet.
			for(int ndx = 0; ndx < picklist.getPicklistValues().length; ndx++) {
				if(fullName.equals(picklist.getPicklistValues()[ndx].getFullName())) {
					isExist = true;
					break;
				}
			}


			if(!isExist) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(), new String[] { fullName }));
			}
			for(int ndx = 0; ndx < picklist.getPicklistValues().length; ndx++) {
				if(fullName.equals(picklist.getPicklistValues()[ndx].getFullName())) {
					// Replaces the value's controlling values rather than adding to them; for A →
					// [X, Y], value A ends up controlled by exactly X and Y.
					picklist.getPicklistValues()[ndx].setControllingFieldValues(controllValuesNameList.toArray(new String[0]));
					break;
				}
			}
			logWriter.write("debug.picklistcontrollingfieldvalue.exec.param", new String[] { String.valueOf(n), fullName, controllValuesNameList.toString() });
		}

		return customField;
	}
}
