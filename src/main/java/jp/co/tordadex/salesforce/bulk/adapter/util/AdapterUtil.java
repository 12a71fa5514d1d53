/*
 * Static helpers that turn Salesforce object metadata, read through a connection resource, into
 * the settings screens and schemas of the bulk adapter's operations. setupSalesforceConstraint
 * loads the object map from the resource, stores it on the constraint both as converted beans and
 * as flexjson text, and rebuilds the schema table rows for the chosen table.
 * setupRelationshipParameter then works from the schema parameter's current rows:
 * getReferenceFields selects reference fields whose targets have external-id fields, and
 * createRelationshipObjectNames and the two item builders turn them into combo box choices. Field
 * and object lookups upper-case names first. The class holds no state of its own, so order matters
 * only through the configuration objects passed in.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util;

import com.appresso.ds.common.locale.ThreadLocaleManager;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.FieldStructureWrapper;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructureWrapper;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

/**
 * 各オペレータ共通で利用するユーティリティクラスです。
 */
public class AdapterUtil {

    /**
     * Fills the constraint step by step and returns quietly at the first step with nothing to go
     * on, so the constraint may be left only partly set. For example, with a connection but no
     * table chosen, only the object map and its JSON text are set. The schema table and current
     * API fields are replaced only when every earlier step succeeded.
     */
    public static void setupSalesforceConstraint(OperationConfiguration configuration, OperationContext context, OperationConfigurator configurator, SalesforceConstraint salesforceConstraint) throws Exception {

        // コネクションの指定があるか
        String connectionName = configuration.getValue("resource").toString();
        // An empty resource name means no connection was chosen, so nothing on the constraint is
        // touched.
        if (connectionName == null || connectionName.equals("")) {
            return;
        }
        //コネクション情報が取得できるか
        Resource connection = null;
        // A failure to obtain the resource is treated the same as a missing one and ends setup
        // without raising an error.
        try {
            connection = context.getResource(connectionName);
        } catch (Exception e) {
            connection = null;
        }
        if (connection == null) {
            return;
        }

        //コネクション情報からSObjectStructureを取得
        Map sObjects = ResourceAccessUtil.getSObjectsMapFromResource(connection);
        if (sObjects == null) {
            return;
        }

        // The same map is stored twice: as whatever CommonUtil.convert produces, and as JSON text
        // built from wrapper beans.
        salesforceConstraint.setSObjectsMap(CommonUtil.convert(sObjects));
        salesforceConstraint.setSObjectsMapSerializeString(getSObjectsMapSerializeStringFromJSONSerializer(sObjects));

        // テーブルの指定があるか
        String tableName = configuration.getValue("table").toString();
        if (tableName == null || tableName.equals("")) {
            return;
        }
        //        テーブル情報が取得できるか
        SObjectStructure structure = (SObjectStructure) sObjects.get(tableName.toUpperCase());
        if (structure == null) {
            return;
        }

        // スキーマ定義テーブルを作っていくためにフィールド情報からデータを作成していく
        salesforceConstraint.setSObjectStructure(structure);
        salesforceConstraint.setSObjectStructureSerializeString(getSObjectStructureSerializeStringFromJSONSerializer(structure));
        Configuration.Table schamaTable = configuration.getTable("schema");
        if (schamaTable == null) {
            return;
        }
        // 今選択されているテーブルのAPI名を保持
        String[] nameDatas = new String[schamaTable.getRowCount()];
        for (int i = 0; i < schamaTable.getRowCount(); i++) {
            nameDatas[i] = schamaTable.getValue(i, "column_api").toString();
        }
        // Rebuilds each row from the current metadata, so labels and data types are refreshed
        // while the order of API names stays the same.
        String[][] schamaDatas = createSchemaStructure(nameDatas, structure, schamaTable);
        TableParameter schamaTableParameter = (TableParameter) configurator.getParameter("schema");
        if (schamaTableParameter == null) {
            return;
        }
        //スキーマ用のテーブルを完成させる
        schamaTableParameter.setNewValues(schamaDatas);
        // 現在選択されているテーブルのAPI名をコンストレイントに登録しておく
        salesforceConstraint.setCurrentApiFields(nameDatas);
        return;
    }

    /**
     * スキーマ定義用のテーブルデータをフィールド情報から作成します。
     * 
     * @param structure
     * @return 返却用スキーマ定義テーブルデータ
     */
    public static String[][] createTableData(SObjectStructure structure) {
        // Rows follow the iteration order of the field map, one row per field, with columns label,
        // API name and data type.
        Map fields = structure.getFields();

        // フィールド数だけ配列を作成
        String[][] tableData = new String[fields.size()][3];

        int index = 0;
        for (Iterator it = fields.keySet().iterator(); it.hasNext(); ) {
            FieldStructure field = (FieldStructure) fields.get(it.next());
            String[] values = new String[3];
            values[0] = field.getLabel();
            values[1] = field.getName();
            values[2] = field.getDataType();
            tableData[index] = values;
            index++;
        }
        return tableData;
    }

    /**
     * スキーマ定義用のテーブルデータを選択されたAPI名から作成します。フィールド情報からラベル名、API名、データ型を決定しています。
     * 
     * @param selApiNames 選択されたAPI名
     * @param structure オブジェクトの構造情報
     * @param schameTable スキーマ定義テーブル
     * @return 返却用スキーマ定義テーブルデータ
     */
    public static String[][] createSchemaStructure(String[] selApiNames, SObjectStructure structure, Configuration.Table schameTable) {

        String[][] tableData = null;

        //		 選択されたフィールド数だけ配列を作成
        tableData = new String[selApiNames.length][3];

        // 選択されたAPIリスト順に返却用テーブルデータの作成をおこなう
        for (int i = 0; i < selApiNames.length; i++) {
            // Names are upper-cased before lookup, and a name with no matching field leaves that
            // row null. For example, {"Name", "Bogus__c"} gives a filled first row and a null
            // second row, so callers must expect null entries.
            FieldStructure field = structure.getField(selApiNames[i].toUpperCase());
            if (field != null) {
                String[] values = new String[3];
                values[0] = field.getLabel();
                values[1] = field.getName();
                values[2] = field.getDataType();
                tableData[i] = values;
            }
        }
        return tableData;
    }

    /**
     * Builds combo box choices from every external-id field plus the field whose name is "ID" in
     * any case, keyed by API name with the label as the display value. A null structure gives an
     * empty array.
     */
    public static Item[] createExternalIdList(SObjectStructure sObjectStructure) {
        // 構造情報が無い場合は空の選択肢を返す
        if (sObjectStructure == null) {
            return new Item[0];
        }
        // フィールド情報からコンボボックスの選択肢を作成する
        Map itemNameList = new HashMap();

        for (Iterator it = sObjectStructure.getFields().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry temField = (Map.Entry) it.next();
            FieldStructure field = (FieldStructure) temField.getValue();
            // The Id field is matched case-insensitively by upper-casing its name before
            // comparing.
            if (field.isFieldIsExternalId() || "ID".equals(field.getName().toUpperCase())) {
                itemNameList.put(((FieldStructure) temField.getValue()).getName(), ((FieldStructure) temField.getValue()).getLabel());
            }
        }

        return CommonUtil.createValueAndLabelComboBoxItems(itemNameList);
    }

    /**
     * Splits on commas with StringTokenizer, which skips empty tokens and does not trim, so "A,,B"
     * gives {"A", "B"} and "A, B" gives {"A", " B"}.
     */
    public static String[] parseSelectedApiFields(String fieldsStringList) {
        StringTokenizer st = new StringTokenizer(fieldsStringList, ",");
        String[] fields = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            fields[i] = st.nextToken();
            i++;
        }
        return fields;
    }

    /**
     * Returns each field's API name in the field map's iteration order; the array length equals
     * the number of fields.
     */
    public static String[] getSObjectApiFields(SObjectStructure sObjectStructure) {
        Map fields = sObjectStructure.getFields();
        String[] fieldNameArray = new String[fields.size()];
        int i = 0;
        for (Iterator iterator = fields.keySet().iterator(); iterator.hasNext(); ) {
            fieldNameArray[i] = ((FieldStructure) fields.get(iterator.next())).getName();
            i++;
        }
        return fieldNameArray;
    }

    /**
     * Produces one four-column row per qualifying reference field: field name, relationship name,
     * referenced object and external key. A saved choice, keyed by field name with [0] as object
     * and [1] as key, wins; a single reference target is filled in automatically; otherwise both
     * are blank. For example, field "Acct__c" with relationship "Acct__r", targets {"Account"} and
     * no saved entry gives {"Acct__c", "Acct__r", "Account", ""}.
     */
    public static String[][] createRelationshipTableData(SObjectStructure structure, Map<String, String> selectFields, Map<String, SObjectStructure> sObjectsMap, Map<String, String[]> savedReferenceMap) {
        Map refFields = getReferenceFields(structure, selectFields, sObjectsMap);
        String[][] tableData = null;
        if (refFields != null) {
            // フィールド数だけ配列を作成
            tableData = new String[refFields.size()][4];
            int i = 0;
            for (Iterator iterator = refFields.keySet().iterator(); iterator.hasNext(); ) {
                FieldStructure field = (FieldStructure) refFields.get(iterator.next());
                if (field != null) {
                    tableData[i][0] = field.getName();
                    tableData[i][1] = field.getRelationshipName();
                    if (savedReferenceMap.containsKey(field.getName())) {
                        // 以前の選択値から復元する
                        tableData[i][2] = savedReferenceMap.get(field.getName())[0];
                        tableData[i][3] = savedReferenceMap.get(field.getName())[1];
                    } else if (field.getReferenceTos().length == 1) {
                        // 参照先が一つだけなら自動設定する
                        tableData[i][2] = field.getReferenceTos()[0];
                        tableData[i][3] = new String("");
                    } else {
                        // 参照先が複数なら選択させる
                        tableData[i][2] = new String("");
                        tableData[i][3] = new String("");
                    }
                }
                // The index advances even for a null field, so such a row stays as four nulls and
                // later rows keep their positions.
                i++;
            }
        }
        return tableData;
    }

    /**
     * A field qualifies when its upper-cased API name maps to a non-empty value in selectFields,
     * it lists at least one referenced object, and at least one of those objects has an
     * external-id field. Results keep the structure's iteration order and use the structure's own
     * map keys.
     */
    public static Map<String, FieldStructure> getReferenceFields(SObjectStructure structure, Map<String, String> selectFields, Map<String, SObjectStructure> sObjectsMap) {

        int fieldCount = structure.getFields().size();
        Iterator iterator = structure.getFields().keySet().iterator();
        Map<String, FieldStructure> refFields = new LinkedHashMap<String, FieldStructure>();
        for (int i = 0; i < fieldCount; i++) {
            String key = (String) iterator.next();
            FieldStructure field = structure.getField(key.toUpperCase());
            if (field != null) {
                if (selectFields.get(field.getName().toUpperCase()) != null && !selectFields.get(field.getName().toUpperCase()).equals("")) {
                    if (field.getReferenceTos() != null && field.getReferenceTos().length >= 1) {
                        String[] referenceTos = field.getReferenceTos();
                        for (String objectName : referenceTos) {
                            Map<String, FieldStructure> relationFields;
                            // Each referenced object must be present in sObjectsMap under its
                            // upper-cased name, because its fields are read directly by
                            // getExternalKeyFields.
                            relationFields = getExternalKeyFields(sObjectsMap.get(objectName.toUpperCase()));
                            if (relationFields.size() > 0) {
                                // Stopping at the first target with external keys adds the field
                                // only once, even when several targets qualify.
                                refFields.put(key, field);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return refFields;
    }

    /**
     * Keeps only fields flagged as external IDs, in the structure's iteration order; unlike
     * createExternalIdList, the Id field is not added here.
     */
    public static Map<String, FieldStructure> getExternalKeyFields(SObjectStructure structure) {
        int fieldCount = structure.getFields().size();
        Iterator iterator = structure.getFields().keySet().iterator();
        Map<String, FieldStructure> refFields = new LinkedHashMap<String, FieldStructure>();
        for (int i = 0; i < fieldCount; i++) {
            String key = (String) iterator.next();
            FieldStructure field = structure.getField(key.toUpperCase());
            if (field != null) {
                if (field.isFieldIsExternalId()) {
                    refFields.put(key, field);
                }
            }
        }
        return refFields;
    }

    /**
     * Gathers the referenced object names of all qualifying reference fields, dropping duplicates
     * and keeping first-seen order. Fields A referring to {"Account"} and B referring to
     * {"Account", "Contact"} give {"Account", "Contact"}. Every target of a qualifying field is
     * listed, even one without external keys.
     */
    public static String[] createRelationshipObjectNames(SObjectStructure sObjectSD, Map<String, String> selectFields, Map<String, SObjectStructure> sObjectsMap) {
        Map<String, String> objectNameMap = new LinkedHashMap<String, String>();

        Map refFields = getReferenceFields(sObjectSD, selectFields, sObjectsMap);
        int fieldCount = refFields.size();
        Iterator iterator = refFields.keySet().iterator();
        for (int i = 0; i < fieldCount; i++) {
            FieldStructure field = (FieldStructure) refFields.get(iterator.next());
            if (field != null) {
                String[] referenceTos = field.getReferenceTos();
                for (String objectName : referenceTos) {
                    // Values equal their keys, so this check only skips names already recorded,
                    // unless a name is the empty string.
                    if (objectNameMap.get(objectName) == null || "".equals(objectNameMap.get(objectName))) {
                        objectNameMap.put(objectName, objectName);
                    }
                }
            }
        }
        int mapSize = objectNameMap.size();
        Iterator objectNameMapIterator = objectNameMap.keySet().iterator();
        String[] relObjectNameArray = new String[mapSize];
        for (int i = 0; i < mapSize; i++) {
            relObjectNameArray[i] = (String) objectNameMapIterator.next();
        }

        return relObjectNameArray;
    }

    /**
     * Builds one "Object.Field" choice for each external-id field of each listed object, using the
     * object name reported by its structure. Duplicate keys collapse through the map, and an empty
     * choice comes first. Account with external field Ext__c gives {"", "Account.Ext__c"}.
     */
    public static Item[] createRelationshipExternalKeyItems(String[] relObjectNameArray, Map<String, SObjectStructure> sObjectsMap) {
        Map<String, Item> objectNameMap = new LinkedHashMap<String, Item>();
        for (String relObjectName : relObjectNameArray) {
            SObjectStructure sObjectSD = sObjectsMap.get(relObjectName.toUpperCase());
            String objectName = sObjectSD.getObjectName();

            Map refFields = getExternalKeyFields(sObjectSD);
            int fieldCount = refFields.size();
            Iterator iterator = refFields.keySet().iterator();
            for (int i = 0; i < fieldCount; i++) {
                FieldStructure field = (FieldStructure) refFields.get(iterator.next());
                String key = objectName + "." + field.getName();
                objectNameMap.put(key, new Item(key));
            }
        }

        int mapSize = objectNameMap.size();
        // One extra slot holds the blank choice at index 0, so the collected choices start at
        // index 1.
        Item[] items = new Item[mapSize + 1];
        items[0] = new Item(""); // 空白のアイテムを定義
        Iterator objectNameMapIterator = objectNameMap.keySet().iterator();
        for (int i = 0; i < mapSize; i++) {
            items[i + 1] = objectNameMap.get(objectNameMapIterator.next());
        }
        return items;
    }

    /**
     * Keeps only the listed objects that have at least one external-id field, in input order and
     * with the input's spelling; objects listed by createRelationshipObjectNames without external
     * keys drop out here.
     */
    public static Item[] createRelationshipObjectNameItems(String[] relObjectNameArray, Map<String, SObjectStructure> sObjectsMap) {
        List<String> relationshipObjectListForItems = new ArrayList<String>();
        for (String relObjectName : relObjectNameArray) {
            SObjectStructure sObjectSD = sObjectsMap.get(relObjectName.toUpperCase());
            if (getExternalKeyFields(sObjectSD).size() > 0) {
                relationshipObjectListForItems.add(relObjectName);
            }
        }
        Item[] items = new Item[relationshipObjectListForItems.size()];
        for (int i = 0; relationshipObjectListForItems.size() > i; i++) {
            items[i] = new Item(relationshipObjectListForItems.get(i));
        }
        return items;
    }

    /**
     * Enables the relationship table and fills its two combo columns when the chosen table's
     * structure can be read; otherwise the table is disabled. A null resource returns before the
     * table is touched.
     */
    public static void setupRelationshipParameter(OperationConfiguration operationConfiguration, OperationConfigurator operationConfigurator, Resource resource) throws Exception {
        // リソースの取得に失敗した場合には処理を進めない
        if (resource == null) {
            return;
        }

        TableParameter relationshipTableParameter;
        // 「関連先の指定」テーブルの取得
        relationshipTableParameter = (TableParameter) operationConfigurator.getParameter("relationship");

        // 構造情報が取得できない場合にはテーブルを無効化します。
        String tableName = operationConfiguration.getValue("table").toString();
        SObjectStructure tableStructure = null;
        // If loading the parents throws after the structure was read, tableStructure is already non-null and
        // the table is still enabled below.
        try {
            tableStructure = (SObjectStructure) ResourceAccessUtil.getSObjectStructureFromResource(resource, tableName);
            // 親オブジェクトの構造情報を読み込む
            ResourceAccessUtil.loadParentSObjectStructureForResource(resource, tableStructure);
        } catch (Exception e) {
            // エラーでも無視する
        }
        // These stay null unless a structure was read, and are used only in that branch.
        String[] relationshipObjectNames = null;
        Map<String, SObjectStructure> sObjectsMap = null;
        // 構造情報が取得できたかチェック
        if (tableStructure != null) {
            // コネクション情報からSObjectStructureを取得
            sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);

            // SObjectStructureからRelationship情報を設定するためにリレーションシップ中継オブジェクト名を取得
            relationshipObjectNames = AdapterUtil.createRelationshipObjectNames(tableStructure, AdapterUtil.createSelectedApiFieldsMap(((TableParameter) operationConfigurator.getParameter("schema")).getNewValues()), sObjectsMap);

            relationshipTableParameter.getConstraint().setEnabled(true);
            // カラムItemList のセットアップ
            relationshipTableParameter.getColumn("column_relationship_object_api_name").getConstraint().setItems(AdapterUtil.createRelationshipObjectNameItems(relationshipObjectNames, sObjectsMap));
            relationshipTableParameter.getColumn("column_relationship_external_key_api").getConstraint().setItems(AdapterUtil.createRelationshipExternalKeyItems(relationshipObjectNames, sObjectsMap));
        } else {
            // テーブル自体をロックします。
            relationshipTableParameter.getConstraint().setEnabled(false);
        }
    }

    /**
     * 選択されたAPI名順のMapを作成します。
     * 
     * @return 返却用選択されたAPI名順のMap
     */
    public static Map<String, String> createSelectedApiFieldsMap(String[][] schemaTableData) {
        // Keys and values are both the upper-cased API name from column 1, so names that differ
        // only in case collapse into one entry. Blank names are skipped, and a null array gives an
        // empty map. A row {"Name label", "Name", "string"} adds "NAME" -> "NAME".
        Map<String, String> selectedApiFields = new LinkedHashMap<String, String>();
        if (schemaTableData != null) {
            int schemaTableRowCount = schemaTableData.length;
            for (int i = 0; i < schemaTableRowCount; i++) {
                if (schemaTableData[i][1] != null && !"".equals(schemaTableData[i][1])) {
                    // APIで検索するのでAPIは大文字にして登録しておく
                    selectedApiFields.put(schemaTableData[i][1].toUpperCase(), schemaTableData[i][1].toUpperCase());
                }
            }
        }
        return selectedApiFields;
    }

    /**
     * 「操作エラーの出力先」テーブル用のカラムを追加する
     * @param operationIO
     * @return
     */
    public static OperationIO addExceptionOutputToOperationIO(OperationIO operationIO) {
        // エラー情報のはいる変数の定義
        StringOutput exceptionCode = new StringOutput("operation_api_exception_code");
        // The three string outputs are appended in a fixed order, and the same OperationIO is
        // returned so calls can be chained.
        StringOutput errMessage = new StringOutput("operation_error_message");
        StringOutput errStackTrace = new StringOutput("operation_error_trace");

        operationIO.addOutput(exceptionCode);
        operationIO.addOutput(errMessage);
        operationIO.addOutput(errStackTrace);
        return operationIO;
    }

    public static TableSchemaGenerator addInputSchemaToTableSchemaGenerator(TableSchemaGenerator tableSchemaGenerator, Configuration.Table schamaTable, String displayName) {
        // 動的スキーマを作成

        String apiOrLabel = null;
        // Only the exact value "label" selects the label column; any other value uses the API name
        // column.
        if (displayName.equals("label")) {
            apiOrLabel = "column_label";
        } else {
            apiOrLabel = "column_api";
        }
        // スキーマテーブルのラベルまたはAPIカラムからカラムを生成します。
        for (int i = 0; i < schamaTable.getRowCount(); i++) {
            // Adds one string column per schema row, in row order, so the input schema mirrors the
            // schema table.
            String columnName = schamaTable.getValue(i, apiOrLabel).toString();
            tableSchemaGenerator.addStringColumn(columnName);
        }
        return tableSchemaGenerator;
    }

    /**
     * Both branches add the same eight columns with the same types and order: an int row number,
     * four strings, two booleans and an error string. Only the column names differ.
     */
    public static TableSchemaGenerator addBatchResultSchemaToTableSchemaGenerator(TableSchemaGenerator tableSchemaGenerator, String displayName) {
        // バッチ結果のカラムを追加
        // displayNameに応じてラベル表記かAPI表記かを切り替えます。
        if ("label".equals(displayName)) {
            // The label constants are read while the thread locale is the JVM default, and the
            // previous locale is restored in finally even if adding a column throws.
            final Locale oldLocale = ThreadLocaleManager.get();
            try {
                ThreadLocaleManager.set(Locale.getDefault());
                // 処理結果を受け取るカラムを追加しておきます。
                tableSchemaGenerator.addIntColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_ROW_NUMBER());
                tableSchemaGenerator.addStringColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_BATCH_ID());
                tableSchemaGenerator.addStringColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_BATCH_STATE());
                tableSchemaGenerator.addStringColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_BATCH_STATE_MSG());
                tableSchemaGenerator.addStringColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_RECORD_ID());
                tableSchemaGenerator.addBooleanColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_RECORD_SUCCESS());
                tableSchemaGenerator.addBooleanColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_RECORD_CREATED());
                tableSchemaGenerator.addStringColumn(OperationConst.COLUMN_LAB_BATCH_RESULT_RECORD_ERROR());
            } finally {
                ThreadLocaleManager.set(oldLocale);
            }
        } else {
            // 処理結果を受け取るカラムを追加しておきます。
            tableSchemaGenerator.addIntColumn("RESULT_inputRowNumber");
            tableSchemaGenerator.addStringColumn("RESULT_BATCH_id");
            tableSchemaGenerator.addStringColumn("RESULT_BATCH_state");
            tableSchemaGenerator.addStringColumn("RESULT_BATCH_stateMessagge");
            tableSchemaGenerator.addStringColumn("RESULT_ROW_id");
            tableSchemaGenerator.addBooleanColumn("RESULT_ROW_success");
            tableSchemaGenerator.addBooleanColumn("RESULT_ROW_created");
            tableSchemaGenerator.addStringColumn("RESULT_ROW_error");
        }
        return tableSchemaGenerator;
    }

    /**
     * Copies the object's flags, converts each field with convertFieldStructure and copies both
     * child relationship maps into a wrapper bean. A null structure gives null.
     */
    public static SObjectStructureWrapper convertSObjectStructure(SObjectStructure structure) {
        SObjectStructureWrapper sObjectStructureWrapper = null;
        if (structure != null) {
            sObjectStructureWrapper = new SObjectStructureWrapper();
            sObjectStructureWrapper.setObjectName(structure.getObjectName());
            sObjectStructureWrapper.setObjactLabel(structure.getObjactLabel());
            sObjectStructureWrapper.setNumberOfFields(structure.getNumberOfFields());
            sObjectStructureWrapper.setActivateable(structure.isActivateable());
            sObjectStructureWrapper.setCreateable(structure.isCreateable());
            sObjectStructureWrapper.setCustom(structure.isCustom());
            sObjectStructureWrapper.setDeleteable(structure.isDeleteable());
            sObjectStructureWrapper.setQueryable(structure.isQueryable());
            sObjectStructureWrapper.setReplicateable(structure.isReplicateable());
            sObjectStructureWrapper.setRetrieveable(structure.isRetrieveable());
            sObjectStructureWrapper.setSearchable(structure.isSearchable());
            sObjectStructureWrapper.setUndeleteable(structure.isUndeleteable());
            sObjectStructureWrapper.setUpdateable(structure.isUpdateable());
            Map fields = structure.getFields();
            int size = 0;
            int i;
            Iterator iterator;
            if (fields != null) {
                size = fields.size();
                iterator = fields.keySet().iterator();
                // The loop runs once per entry and advances the iterator in step, so it visits
                // every key exactly once.
                for (i = 0; i < size; i++) {
                    String object = (String) iterator.next();
                    FieldStructureWrapper fieldStructureWrapper = convertFieldStructure((FieldStructure) fields.get(object));
                    sObjectStructureWrapper.putFields(fieldStructureWrapper);
                }
            }
            // Each child relationship map is copied only when present; when it is null, the
            // wrapper is left with whatever it holds by default.
            Map childRelationshipObjectNames = structure.getChildRelationshipObjectNames();
            if (childRelationshipObjectNames != null) {
                size = childRelationshipObjectNames.size();
                iterator = childRelationshipObjectNames.keySet().iterator();
                for (i = 0; i < size; i++) {
                    String object = (String) iterator.next();
                    sObjectStructureWrapper.putChildRelationshipObjectName(object, (String) childRelationshipObjectNames.get(object));
                }
            }
            Map childRelationshipNames = structure.getChildRelationshipNames();
            if (childRelationshipNames != null) {
                size = childRelationshipNames.size();
                iterator = childRelationshipNames.keySet().iterator();
                for (i = 0; i < size; i++) {
                    String object = (String) iterator.next();
                    sObjectStructureWrapper.putChildRelationshipName(object, (String) childRelationshipNames.get(object));
                }
            }
        }
        return sObjectStructureWrapper;
    }

    /**
     * Copies each listed field property one by one into a new wrapper; a null field gives null.
     */
    public static FieldStructureWrapper convertFieldStructure(FieldStructure structure) {
        FieldStructureWrapper fieldStructureWapper = null;
        if (structure != null) {
            fieldStructureWapper = new FieldStructureWrapper();
            fieldStructureWapper.setByteLength(structure.getByteLength());
            fieldStructureWapper.setDigits(structure.getDigits());
            fieldStructureWapper.setLabel(structure.getLabel());
            fieldStructureWapper.setLength(structure.getLength());
            fieldStructureWapper.setName(structure.getName());
            fieldStructureWapper.setPrecision(structure.getPrecision());
            fieldStructureWapper.setReferenceTos(structure.getReferenceTos());
            fieldStructureWapper.setScale(structure.getScale());
            fieldStructureWapper.setDataType(structure.getDataType());
            fieldStructureWapper.setFieldIsAutoNumber(structure.isFieldIsAutoNumber());
            fieldStructureWapper.setFieldIsCreateable(structure.isFieldIsCreateable());
            fieldStructureWapper.setFieldIsCustom(structure.isFieldIsCustom());
            fieldStructureWapper.setFieldIsDefaultedOnCreate(structure.isFieldIsDefaultedOnCreate());
            fieldStructureWapper.setFieldIsFilterable(structure.isFieldIsFilterable());
            fieldStructureWapper.setFieldIsNillable(structure.isFieldIsNillable());
            fieldStructureWapper.setFieldIsRestrictedPicklist(structure.isFieldIsRestrictedPicklist());
            fieldStructureWapper.setFieldIsUpdateable(structure.isFieldIsUpdateable());
            fieldStructureWapper.setFieldIsExternalId(structure.isFieldIsExternalId());
            fieldStructureWapper.setRelationshipName(structure.getRelationshipName());
        }
        return fieldStructureWapper;
    }

    /**
     * A null map gives null rather than an empty list. Null values are skipped, so the list can be
     * shorter than the map.
     */
    public static List<SObjectStructureWrapper> convertSObjectsMap(Map<String, SObjectStructure> sObjectsMap) {
        List<SObjectStructureWrapper> sObjectStructureList = new ArrayList<SObjectStructureWrapper>();
        if (sObjectsMap != null) {
            int size = sObjectsMap.size();
            Iterator<String> iterator = sObjectsMap.keySet().iterator();
            for (int i = 0; i < size; i++) {
                SObjectStructure structure = sObjectsMap.get(iterator.next());
                if (structure != null) {
                    SObjectStructureWrapper sObjectStructureWrapper = convertSObjectStructure(structure);
                    sObjectStructureList.add(sObjectStructureWrapper);
                }

            }
        } else {
            return null;
        }
        return sObjectStructureList;
    }

    /**
     * flexjson leaves collections out by default, so the include paths add each field's
     * referenceTos and the two child relationship maps, which the relationship setup needs.
     */
    public static String getSObjectsMapSerializeStringFromJSONSerializer(Map<String, SObjectStructure> sObjects) {
        List<SObjectStructureWrapper> sObjectStructureList = convertSObjectsMap(sObjects);
        // 必要なフィールド情報（リレーションシップを設定する時に必要なフィールド情報）をシリアライズする設定で処理します。
        JSONSerializer serializer = new JSONSerializer().include(new String[] { "fields.referenceTos", "childRelationshipObjectNames",
                "childRelationshipNames" });
        return serializer.serialize(sObjectStructureList);
    }

    public static String getSObjectStructureSerializeStringFromJSONSerializer(SObjectStructure sObtect) {
        // Uses the same include paths as the map version, so a single object is serialized with
        // the same relationship data.
        SObjectStructureWrapper sObjectStructureWrapper = convertSObjectStructure(sObtect);
        // 必要なフィールド情報（リレーションシップを設定する時に必要なフィールド情報）をシリアライズする設定で処理します。
        JSONSerializer serializer = new JSONSerializer().include(new String[] { "fields.referenceTos", "childRelationshipObjectNames",
                "childRelationshipNames" });
        return serializer.serialize(sObjectStructureWrapper);
    }

    /**
     * Follows getCause links to the deepest cause; with no cause, e itself is returned. For e
     * caused by A, which is caused by B, the result is B.
     */
    public static Throwable getRootCause(Exception e) {

        Throwable rootCause = e.getCause();
        if (rootCause == null) {
            return e;
        }

        boolean loopFlg = false;
        do {
            Throwable cause = rootCause.getCause();
            if (cause == null) {
                loopFlg = true;
            } else {
                rootCause = cause;
            }
        } while (!loopFlg);

        return rootCause;
    }

    /**
     * 指定テーブルの特定列の値を配列で返却します。
     * 
     * @param table 指定テーブル
     * @param columnApiName　特定列のAPI名
     * @return　指定テーブルの特定列の値（配列）
     */
    public static String[] getTableColumnValues(Configuration.Table table, String columnApiName) {
        // A null table gives null. Otherwise there is one string per row, taken with toString from
        // the named column.
        if (table == null) {
            return null;
        }
        String[] query = new String[table.getRowCount()];
        for (int i = 0; i < table.getRowCount(); i++) {
            query[i] = table.getValue(i, columnApiName).toString();
        }
        return query;
    }

    /* namespace付きか調べる */
    public static boolean isPrefixedNameSpace(String name, String namespace) {
        boolean ret = false;
        // The namespace is inserted into the pattern as given, so regex metacharacters in it keep
        // their regex meaning. Matching ignores case and may hit anywhere in the name, not only at
        // the start.
        Pattern pattern = Pattern.compile("(?i)" + namespace + "__");
        Matcher m = pattern.matcher(name);
        if (m.find()) {
            // The name counts as prefixed only if "__" remains after the first match is removed.
            // "ns__Field__c" with namespace "ns" leaves "Field__c" and returns true, while "ns__c"
            // leaves "c" and returns false.
            if (m.replaceFirst("").indexOf("__") != -1) {
                ret = true;
            }
        }
        return ret;
    }

    /* APIからnamespaceをとる */
    public static String removePrefixNameSpace(String apiName, String namespace) {
        Pattern pattern = Pattern.compile("(?i)" + namespace + "__");
        // Only the first case-insensitive occurrence is removed. "ns__Field__c" becomes
        // "Field__c", but "ns__Field" would become "Field" and is kept as "ns__Field".
        String ret = pattern.matcher(apiName).replaceFirst("");
        // 除去後に "__" が残らない場合は元の名前を返す
        if (ret.indexOf("__") == -1) {
            ret = apiName;
        }
        return ret;
    }
}
