/*
 * Handles the create-schema button. From the selected API field string it looks up the resource's
 * SObject descriptions and the structure for the configured table, then rebuilds the schema
 * table's new values. When a relationship parameter exists, it also rebuilds that table and its
 * two dropdown item lists. It stores the SObject map, the structure and the fields on the
 * create_schema button's constraint. The response names the keys it changed: schema, relationship
 * when present, and create_schema.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * スキーマ作成ボタンのハンドラ。<br>
 * 
 */
public class CreateSchemaHandler implements ParameterActionHandler {

	/**
	 * Operation context given at construction; each action uses it to resolve the resource by the
	 * configured name.
	 */
	private OperationContext context;
	/**
	 * Overwritten on every action with the operation's schema table and passed to
	 * createSchemaStructure.
	 */
	private Configuration.Table table;

	/**
	 * コンストラクタ
	 * 
	 * @param oContext オペレーションコンテキスト
	 */
	public CreateSchemaHandler(OperationContext oContext) {

		context = oContext;
	}

	@Override
	public ParameterActionResponse actionPerformed(
			Object value,
			ParameterObject param,
			Configurator config)
			throws Exception {

		List<String> updateKeysList = new ArrayList<String>();

		String fieldsString = (String)value;
		// A null field string ends the action at once with a null response, so no parameter is
		// updated.
		if (fieldsString == null) {
			return null;
		}

		String[] currentApiFields = AdapterUtil.parseSelectedApiFields(fieldsString);
		String resourceName = param.getConfiguration().getValue("resource").toString();
		Resource resource = context.getResource(resourceName);
		Map<String, SObjectStructure> sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);

		OperationConfiguration oConfig = (OperationConfiguration)param.getConfiguration();
		// The lookup uses the upper-cased table name; if no entry matches, get returns null and
		// that null structure is passed on to the builders below.
		SObjectStructure sObjectStructure
				= sObjectsMap.get(oConfig.getValue("table").toString().toUpperCase());

		ParameterActionResponse response = new ParameterActionResponse();

		// スキーマ更新用データ作成
		this.table = oConfig.getTable("schema");
		String[][] values = AdapterUtil.createSchemaStructure(currentApiFields, sObjectStructure, table);
		TableParameter schemaParam
				= (TableParameter)config.getParameter("schema");
		schemaParam.setNewValues(values);
		updateKeysList.add("schema");

		// リレーション情報のNew値を設定
		TableParameter rParam
				= (TableParameter)config.getParameter("relationship");

		if (rParam != null) {
			Map<String, String[]> relationKeyRows = new HashMap<String, String[]>();
			Configuration.Table rTable = oConfig.getTable("relationship");
			// Collects existing relationship rows keyed by base column API name, keeping raw cells
			// 2 and 3; rows with an empty external key are skipped, and for a repeated base column
			// the later row wins.
			for (int i = 0; i < rTable.getRowCount(); i++) {

				if (rTable.getValue(i, "column_relationship_external_key_api").toString().length() > 0) {
					relationKeyRows.put(
							rTable.getValue(
									i,
									"column_relationship_base_column_api_name")
									.toString(),
							new String[]{
									rTable.getRawString(i, 2),
									rTable.getRawString(i, 3) });
				}
			}

			// createSelectedApiFieldsMap is built afresh for each of these two calls from the same
			// field array.
			String[][] newValues
					= AdapterUtil.createRelationshipTableData(
							sObjectStructure,
							createSelectedApiFieldsMap(currentApiFields),
							sObjectsMap,
							relationKeyRows);
			String[] objectNames
					= AdapterUtil.createRelationshipObjectNames(
							sObjectStructure,
							createSelectedApiFieldsMap(currentApiFields),
							sObjectsMap);

			rParam.getConstraint().setEnabled(true);

			rParam.getColumn("column_relationship_object_api_name")
					.getConstraint()
					.setItems(
							AdapterUtil.createRelationshipObjectNameItems(
									objectNames,
									sObjectsMap));

			rParam.getColumn("column_relationship_external_key_api")
					.getConstraint()
					.setItems(
							AdapterUtil.createRelationshipExternalKeyItems(
									objectNames,
									sObjectsMap));

			// The new values are first set to an empty array and then to the rebuilt rows.
			rParam.setNewValues(new String[0][]);
			rParam.setNewValues(newValues);

			updateKeysList.add("relationship");
		}

		// ActionParameter(スキーマ作成ボタン)のConstraintにresourceからtable構造を反映
		SalesforceConstraint sc
				= (SalesforceConstraint)((ActionParameter)config.getParameter("create_schema")).getConstraint();

		sc.setSObjectsMap(CommonUtil.convert(sObjectsMap));
		sc.setSObjectStructure(sObjectStructure);
		sc.setCurrentApiFields(currentApiFields);
		updateKeysList.add("create_schema");

		// The key list always holds schema and create_schema, with relationship between them only
		// when that parameter exists.
		response.setUpdatedParameterKeys(updateKeysList.toArray(new String[]{ }));

		return response;
	}

	/**
	 * Maps each field, upper-cased, to itself in input order; fields that differ only in case
	 * collapse to one entry, e.g. ["Name", "name", "Id"] gives {NAME=NAME, ID=ID}.
	 */
	private Map<String, String> createSelectedApiFieldsMap(String[] apiFields) {

		int size = apiFields.length;
		Map<String, String> selectAPIFieldMap = new LinkedHashMap<String, String>();
		for (int i = 0; i < size; i++) {
			selectAPIFieldMap.put(apiFields[i].toUpperCase(), apiFields[i].toUpperCase());
		}
		return selectAPIFieldMap;
	}
}
