/*
 * Reads the settings of a bulk collect operation from the OperationConfiguration once, in the
 * constructor, checks them, and exposes them through getters. The constructor checks table, batch
 * size, element type and schema rows in that order and throws
 * SalesforceAdapterIllegalArgumentException at the first failure, so no later setting is read
 * after an error. Schema rows become three parallel arrays plus a map from API name to upper-cased
 * type. When a relationship table is configured, loadRelationshipDefinition fills five more
 * parallel arrays indexed by relationship row, and the polymorphic field list is taken from the
 * target table's SObjectStructure.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class CollectOperationProperty {

    private String tableName; // SFリソース
    private int batchSize; // バルクバッチ サイズ
    private String elementType; // バルク要素タイプ
    /**
     * labelNames, apiNames and dataTypes are parallel: index i in each comes from schema row i,
     * and all three are sized to the schema's row count.
     */
    private String[] labelNames = null; // スキーマ情報
    private String[] apiNames = null; // スキーマ情報
    private String[] dataTypes = null; // スキーマ情報
    /**
     * Keyed by schema API name with the type upper-cased, while the dataTypes array keeps the
     * configured case; if two rows share an API name, the later row's type replaces the earlier
     * one.
     */
    private Map<String, String> apiNameToDataType; // APIとタイプのマップ
    private boolean getBatchResult;       // 成功結果を取得するか否か
    /**
     * Stays false unless is_get_result is true, because the constructor reads it only inside that
     * branch.
     */
    private boolean getBatchErrResult; 	// 失敗結果を取得するか否か
    private String concurrencyMode; // 同時実行モード
    /**
     * waitForStartWatch and watchInterval are set only when getBatchResult is true; otherwise they
     * keep the int default 0.
     */
    private int waitForStartWatch; // 監視開始待ち時間
    private int watchInterval; // 監視間隔
    private String afterJobState; // 処理後に設定する状態
    private String externalId; // 外部ID
    private boolean repraceNull = false;
    private boolean hardDeleteMode = false;
    private boolean largeData = false; // 大きなデータを扱うモードの場合:true

    /** 外部IDに関するフィールド名 */
    private String[] relationshipBaseColumnApiName = null;
    /**
     * The relationship arrays stay null when no relationship table is configured; otherwise they
     * are parallel, with one slot per relationship row.
     */
    private String[] relationshipName = null;
    private String[] relationshipObjectApiName = null;
    private String[] relationshipExternalKeyApi = null;
    /**
     * Slot i stays null for a row whose external key API is null or empty.
     */
    private FieldStructure[] relationshipExternalKeyFieldStructure = null;
    /**
     * Starts empty and is replaced by the structure's polymorphic fields only when a relationship
     * table exists.
     */
    private List<String> polymorphicFields = new ArrayList<>();

    // パラメーターの設定
    public CollectOperationProperty(OperationConfiguration opConfig, OperationContext context, Resource res) throws Exception {
        // An empty table name fails at once, before any other setting is read.
        this.tableName = opConfig.getValue("table").toString();
        if ("".equals(this.tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        // checkNumericParameter parses the text and range-checks it against the min and max bulk
        // batch size constants, using the label in its error message.
        this.batchSize = OperationUtil.checkNumericParameter(OperationConst.LAB_BULK_BATCH_SIZE(), opConfig.getValue("bulk_batch_size").toString(), OperationConst.MIN_BULK_BATCH_SIZE, OperationConst.MAX_BULK_BATCH_SIZE);
        this.elementType = opConfig.getValue("element_type").toString();

        // Element type is required; an empty value is reported through the required-parameter
        // message with the element-type label filled in.
        if (elementType == null || "".equals(elementType)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_BULK_ELEMENT_TYPE() }));
        }

        Configuration.Table schema = opConfig.getTable("schema");
        // A schema with no rows is rejected, so the arrays below always have at least one slot.
        if (schema.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        labelNames = new String[schema.getRowCount()];
        apiNames = new String[schema.getRowCount()];
        dataTypes = new String[schema.getRowCount()];

        apiNameToDataType = new HashMap<String, String>();

        for (int i = 0; i < schema.getRowCount(); i++) {
            apiNames[i] = schema.getValue(i, "column_api").toString();
            labelNames[i] = schema.getValue(i, "column_label").toString();
            dataTypes[i] = schema.getValue(i, "column_type").toString();
            // APIとタイプのマップを作成する
            apiNameToDataType.put(apiNames[i], dataTypes[i].toUpperCase());
        }

        // The start wait, the watch interval and the error-result flag below are read only when
        // results are requested.
        this.getBatchResult = opConfig.getValue("is_get_result").toBoolean();
        if (getBatchResult) {
            Configuration.Value wfsw = opConfig.getValue("wait_for_start_watch");
            // A missing or empty wait_for_start_watch falls back to the default constant instead
            // of failing; a value that is given must pass the min/max range check.
            if ((wfsw != null) && !"".equals(wfsw.toString())) {
                this.waitForStartWatch = OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(), opConfig.getValue("wait_for_start_watch").toString(), OperationConst.MIN_WAIT_FOR_START_WATCH,
                        OperationConst.MAX_WAIT_FOR_START_WATCH);
            } else {
                this.waitForStartWatch = Integer.valueOf(OperationConst.DEF_WAIT_FOR_START_WATCH);
            }

            String apiVersion = (String) ResourceAccessUtil.getApiVersion(res);
            String bulkApiType = (String) ResourceAccessUtil.getApiType(res);
            String invaliWatchIntervalMessage = "";
            // Only the label passed to checkNumericParameter differs: the Bulk 2 label is used
            // when the resource's API version matches the version pattern and its API type is
            // bulk_api_2. The bounds are the same either way.
            if (ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches()
                    && "bulk_api_2".equals(bulkApiType)) {
                invaliWatchIntervalMessage = OperationConst.LAB_WATCH_INTERVAL_BULK2();
            } else {
                invaliWatchIntervalMessage = OperationConst.LAB_WATCH_INTERVAL();
            }

            // Unlike the start wait, the watch interval has no default, so its value must pass the
            // range check whenever results are requested.
            this.watchInterval = OperationUtil.checkNumericParameter(invaliWatchIntervalMessage, opConfig.getValue("watch_interval").toString(), OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);

            this.getBatchErrResult = opConfig.getValue("is_get_err_result")
                .toBoolean();
        }

        // Concurrency mode, job state, external ID and the two flags are taken as configured,
        // without checks.
        this.concurrencyMode = opConfig.getValue("concurrency_mode").toString();

        this.afterJobState = opConfig.getValue("after_job_state").toString();

        this.externalId = opConfig.getValue("externalId").toString();

        this.repraceNull = opConfig.getValue("replace_null").toBoolean();

        this.hardDeleteMode = opConfig.getValue("is_hard_delete").toBoolean();

        // 大きなデータを扱うかを、取得する。
        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(opConfig, context);

        // Fetched for the target table before the relationship table is checked, so it is loaded
        // even when no relationships are configured.
        SObjectStructure oListStructure = (SObjectStructure) ResourceAccessUtil.getSObjectStructureFromResource(res, this.tableName);

        Configuration.Table relationships  = opConfig.getTable("relationship");

        // Without a relationship table, the relationship arrays stay null and polymorphicFields
        // stays empty.
        if (relationships != null) {
            this.loadRelationshipDefinition(res, oListStructure, relationships);
            this.polymorphicFields  = oListStructure.getPolymorphicFields();
        }
    }

    /**
     * 外部IDフィールドのリレーションシップ定義を読み込む
     *
     * @param res
     * @param oListStructure
     * @param relationships
     * @throws Exception
     */
    private void loadRelationshipDefinition(Resource res, SObjectStructure oListStructure, Configuration.Table relationships) throws Exception {
        // Runs before the loop, whose lookups read getSObjectsMapFromResource on the same
        // resource.
        ResourceAccessUtil.loadParentSObjectStructureForResource(res, oListStructure);

        // All five arrays are sized to the relationship row count, so index i refers to the same
        // row in each.
        relationshipBaseColumnApiName = new String[relationships.getRowCount()];
        relationshipName = new String[relationships.getRowCount()];
        relationshipObjectApiName = new String[relationships.getRowCount()];
        relationshipExternalKeyApi = new String[relationships.getRowCount()];
        relationshipExternalKeyFieldStructure = new FieldStructure[relationships.getRowCount()];

        for (int i = 0; i < relationships.getRowCount(); i++) {
            this.relationshipBaseColumnApiName[i] = relationships.getValue(i, "column_relationship_base_column_api_name").toString();
            this.relationshipName[i] = relationships.getValue(i, "column_relationship_name").toString();
            this.relationshipObjectApiName[i] = relationships.getValue(i, "column_relationship_object_api_name").toString();
            this.relationshipExternalKeyApi[i] = relationships.getValue(i, "column_relationship_external_key_api").toString();

            // Rows with no external key API still keep their names in the arrays, but they get no
            // checks and no field structure.
            if (!CommonUtil.isNullOrEmptyString(relationshipExternalKeyApi[i])) {
                // 外部キーフィールド名のオブジェクト名と対象テーブル名が違う場合はエラー
                if (!relationshipObjectApiName[i].equals(relationshipExternalKeyApi[i].substring(0, relationshipExternalKeyApi[i].lastIndexOf('.')))) {
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_RELATIONSHIP_PARAM());
                }

                // 参照先テーブルのメタデータ情報
                SObjectStructure parentStructure = ResourceAccessUtil.getSObjectsMapFromResource(res).get(relationshipObjectApiName[i].toUpperCase());
                // The referenced object is looked up by its upper-cased name; a null result
                // throws, and the object name is appended to the message.
                if (parentStructure == null) {
                    // 参照先オブジェクトが存在しない場合はエラー
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_RELATIONSHIP_OBJECT_PARAM() + " " + relationshipObjectApiName[i]);
                }

                // The field is looked up by the text after the last dot, upper-cased, so
                // Account.ExtId__c gives EXTID__C; whatever getField returns, null included, is
                // stored in slot i.
                relationshipExternalKeyFieldStructure[i] = parentStructure.getField(relationshipExternalKeyApi[i].substring(relationshipExternalKeyApi[i].lastIndexOf('.')
                        + 1)
                        .toUpperCase());
            }
        }
    }

    /**
     * The getters return the internal arrays, map and list themselves, so a caller that changes
     * them changes this object's state.
     */
    public String[] getApiNames() {
        return apiNames;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public String getConcurrencyMode() {
        return concurrencyMode;
    }

    public String getElementType() {
        return elementType;
    }

    public String[] getLabelNames() {
        return labelNames;
    }

    public String[] getDataTypes() {
        return dataTypes;
    }

    public Map<String, String> getApiNameToDataType() {
        return apiNameToDataType;
    }

    public boolean isLargeData() {
        return largeData;
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getWaitForStartWatch() {
        return waitForStartWatch;
    }

    public int getWatchInterval() {
        return watchInterval;
    }

    public String getAfterJobState() {
        return afterJobState;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * When this is false, the watch getters return 0 and isGetBatchErrResult returns false,
     * whatever is configured.
     */
    public boolean isGetBatchResult() {
        return getBatchResult;
    }

    public boolean isGetBatchErrResult() {
        return getBatchErrResult;
    }

    public String[] getRelationshipBaseColumnApiName() {
        return relationshipBaseColumnApiName;
    }

    public String[] getRelationshipExternalKeyApi() {
        return relationshipExternalKeyApi;
    }

    public FieldStructure[] getRelationshipExternalKeyFieldStructure() {
        return relationshipExternalKeyFieldStructure;
    }

    public String[] getRelationshipName() {
        return relationshipName;
    }

    public String[] getRelationshipObjectApiName() {
        return relationshipObjectApiName;
    }

    public boolean isRepraceNull() {
        return repraceNull;
    }

    /**
     * @return the hardDeleteMode
     */
    public boolean isHardDeleteMode() {
        return hardDeleteMode;
    }

    /**
     * @return the polymorphicFields
     */
    public List<String> getRelationshipsForPolymorphicFields() {
        return polymorphicFields;
    }
}
