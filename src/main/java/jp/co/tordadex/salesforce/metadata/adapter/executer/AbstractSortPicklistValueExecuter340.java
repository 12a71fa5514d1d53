/*
 * Reorders the values of one Salesforce picklist field. exec reads "main_data" rows, each naming a
 * value's fullName, and collects the names in input order, throwing on a blank or repeated name.
 * It then reads the field's current metadata, puts the listed values first in that order and the
 * rest after them in their existing order, and sends one update. Any failure aborts the whole
 * operation instead of being recorded per row, so post only reports the read count as a success.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.SortPicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

public abstract class AbstractSortPicklistValueExecuter340 extends AbstractExecuter340 {

	private SortPicklistValueProperty property = null;

	private String[] inputSchema = null;

	public AbstractSortPicklistValueExecuter340(OperationConfiguration config, OperationContext context,
			Resource resource) throws Exception {
		super(config, context, resource);
	}

	/**
	 * Unlike the insert executer, it creates no output builder, and post publishes no RESULT.
	 */
	@Override
	protected void init() throws Exception {

		this.property = new SortPicklistValueProperty(this.config, this.context, this.resource);

		// 入力スキーマ情報の解析
		this.inputSchema = OperationConst.COLUMN_SORT_PICKLISTVALUE_FILED_NAME;

		super.tableName = this.property.getTableName();
		super.picklistField = this.property.getPicklistField();

		super.logWriter.write("finfo.start.compile.operation",
				new String[] {
						super.tableName, OperationConst.META_SORT_PICKLISTVALUE_LABEL()});

		logWriter.write("debug.constraint",
				new String[] {OperationConst.LAB_TABLE(), super.tableName});
		logWriter.write("debug.constraint",
				new String[] {OperationConst.LAB_PICKLIST_FIELD(), super.picklistField});

		super.initRequiredCheck();

		//スキーマのデバッグログ出力
		String writeSchema;
		for (int i = 0; i < this.inputSchema.length; i++) {
			writeSchema = "(" + i + ":" + this.inputSchema[i] + ")";
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_SCHEMA(), writeSchema});
		}
	}

	@Override
	protected void exec() throws Exception {
		Object rawDatas = super.inputData.get("main_data");
		TableRowIterator iterator = null;
		Object[] rowColumnValues = null;
		List<String> sortFields = new ArrayList<String>();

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

					// Only the "fullName" entry is read from this map afterwards.
					mapOfColumn.put(this.inputSchema[i], value);

					// ログにデータの中身を出力
					super.logWriter.write("debug.param", new String[] {
							String.valueOf(super.readCount), String.valueOf(i), value});
				}

				// fullNameがnull、空はエラー
				Object obj = mapOfColumn.get("fullName");
				if (OperationUtil340.isNullOrBlank(obj)) {
					// 必須項目がNULLの場合エラー
					throw new SalesforceAdapterIllegalArgumentException(
							CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
									new String[] {"fullName"}));
				}
				else if (sortFields.contains((String) obj)) {
					// 重複はエラー
					throw new SalesforceAdapterIllegalArgumentException(
							logWriter.getMessage("error.duplicate.values", new String[] {((String) obj)}));
				}
				else {
					sortFields.add((String) obj);
				}
			}

			// オブジェクトを抽出し、本番反映
			if (0 < sortFields.size()) {
				// Empty input sends no update at all.
				SaveResult[] resultsUpdate = this.doUpdateMetadata(this.createCustomFieldMetadata(sortFields));

				com.sforce.soap.metadata.Error[] errors = null;
				// Only one metadata object is sent, so only the first SaveResult is checked, and
				// only its first error goes into the exception.
				errors = resultsUpdate[0].getErrors();
				if (errors.length > 0) {
					throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.api.fault", new String[] {
							errors[0].getStatusCode().toString(), errors[0].getMessage()}));
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			//アクティブになっているイテレータを閉じる
			if (iterator != null) {
				iterator.close();
			}
		}
	}

	/**
	 * オブジェクト更新
	 */
	private SaveResult[] doUpdateMetadata(Metadata mApi) throws Exception {
		SaveResult[] results = (SaveResult[]) sforce.doUpdateMetadata(new Metadata[] {mApi});
		return results;
	}

	@Override
	protected void post() throws Exception {

		// Reached only when exec did not throw, so success is reported without a per-row check.
		resultMap.put("read_count", super.readCount);
		super.logWriter.write("info.result.detail.one.judge", new String[] {
				OperationConst.META_SORT_PICKLISTVALUE_LABEL(), String.valueOf(super.readCount),
				MessageConst.WORD_SUCCESS()});

		super.logWriter.write("finfo.end.operation",
				new String[] {OperationConst.META_SORT_PICKLISTVALUE_LABEL()});

	}

	/**
	 * メタデータ更新
	 */
	private Metadata createCustomFieldMetadata(List<String> sortFields) throws Exception {

		// APIオブジェクト生成
		CustomField cFields = this.readMetadataForCustomField();
		// Works on the field's current definition read from the server, so values not named in the
		// input are kept.
		Picklist pickList = cFields.getPicklist();
		PicklistValue[] pValues = pickList.getPicklistValues();

		// Keyを表示順に保持するためLinkedHashMap利用
		Map<String, PicklistValue> sortPValues = new LinkedHashMap<String, PicklistValue>();

		// ソート順を抽出し、対象カラムをMapに登録
		inputFields: for (String fullName : sortFields) {
			// Input names must equal a stored value's fullName exactly. Example: existing values
			// A, B, C, D and input C, A give the final order C, A, B, D.
			for (PicklistValue p : pValues) {
				if (p.getFullName().equals(fullName)) {
					// 項目存在
					sortPValues.put(p.getFullName(), p);
					continue inputFields;
				}
			}
			// 項目が存在しない場合は、エラー
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST(),
							new String[] {fullName}));
		}
		// 指定しなかったオブジェクト情報も設定
		for (PicklistValue p : pValues) {
			// Values the input did not name are appended in their existing order; the map's keys
			// skip those already placed.
			if (!sortPValues.containsKey(p.getFullName())) {
				sortPValues.put(p.getFullName(), p);
			}
		}

		// PickListオブジェクト更新
		PicklistValue[] updateObj = new PicklistValue[sortPValues.size()];
		int cnt = 0;
		for (String key : sortPValues.keySet()) {
			updateObj[cnt] = sortPValues.get(key);
			cnt++;
		}
		pickList.setPicklistValues(updateObj);
		// Clears the sorted flag so the explicit order built above is what gets saved.
		pickList.setSorted(false);
		cFields.setPicklist(pickList);

		return cFields;
	}

}
