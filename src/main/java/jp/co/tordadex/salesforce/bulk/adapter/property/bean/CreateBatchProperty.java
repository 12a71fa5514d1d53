/*
 * Reads the settings for adding a batch to an existing bulk job from the OperationConfiguration in
 * the constructor and exposes them through getters. It checks table, job ID, batch size, element
 * type and schema rows in that order, throwing SalesforceAdapterIllegalArgumentException at the
 * first failure. Schema rows become parallel label, API name and type arrays. When a relationship
 * table is configured, loadRelationshipDefinition fills parallel relationship arrays, and the
 * polymorphic fields come from the table's SObjectStructure; unlike CollectOperationProperty, it
 * builds no API-to-type map and reads no watch settings.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class CreateBatchProperty {

    private String tableName; // SFリソース
    private String jobId; // バルクジョブID
    private int batchSize; // バルクバッチ サイズ
    private String elementType; // バルク要素タイプ
    /**
     * labelNames, apiNames and dataTypes are parallel: index i in each comes from schema row i.
     */
    private String[] labelNames = null; // スキーマ情報
    private String[] apiNames = null; // スキーマ情報
    private String[] dataTypes = null; // スキーマ情報
    private boolean repraceNull = false;
    private boolean largeData = false; // 大きなデータを扱うモードの場合:true

    /** 外部IDに関するフィールド名 */
    private String[] relationshipBaseColumnApiName = null;
    /**
     * These arrays stay null without a relationship table; otherwise each holds one slot per
     * relationship row.
     */
    private String[] relationshipName = null;
    private String[] relationshipObjectApiName = null;
    private String[] relationshipExternalKeyApi = null;
    /**
     * Slot i stays null when row i has no external key API.
     */
    private FieldStructure[] relationshipExternalKeyFieldStructure = null;
    /**
     * Stays empty unless a relationship table is configured.
     */
    private List<String> polymorphicFields = new ArrayList<>();

    // パラメーターの設定
    public CreateBatchProperty(OperationConfiguration opConfig, OperationContext context, Resource res) throws Exception {
        this.tableName = opConfig.getValue("table").toString();
        if ("".equals(this.tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        // The job ID is required and is checked only after the table name, so when both are empty
        // the table error is the one reported.
        this.jobId = opConfig.getValue("job_id").toString();
        if ("".equals(this.jobId)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_JOB_ID_PARAM());
        }

        // Parsed and range-checked against the min and max bulk batch size constants; the label is
        // used in the error message.
        this.batchSize = OperationUtil.checkNumericParameter(OperationConst.LAB_BULK_BATCH_SIZE(), opConfig.getValue("bulk_batch_size").toString(), OperationConst.MIN_BULK_BATCH_SIZE, OperationConst.MAX_BULK_BATCH_SIZE);
        this.elementType = opConfig.getValue("element_type").toString();

        if (elementType == null || "".equals(elementType)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_BULK_ELEMENT_TYPE() }));
        }

        Configuration.Table schema = opConfig.getTable("schema");
        // Rejecting an empty schema ensures the three arrays have at least one slot.
        if (schema.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        labelNames = new String[schema.getRowCount()];
        apiNames = new String[schema.getRowCount()];
        dataTypes = new String[schema.getRowCount()];
        
        for (int i = 0; i < schema.getRowCount(); i++) {
            apiNames[i] = schema.getValue(i, "column_api").toString();
            labelNames[i] = schema.getValue(i, "column_label").toString();
            // Types are stored exactly as configured, with no case change.
            dataTypes[i] = schema.getValue(i, "column_type").toString();
        }

        // Taken as configured, without checks.
        this.repraceNull = opConfig.getValue("replace_null").toBoolean();
        
        // 大きなデータを扱うかを、取得する。
        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(opConfig, context);
        
        // Fetched for the target table whether or not a relationship table exists.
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

            // Rows with no external key API keep their names but skip the checks and the field
            // lookup.
            if (!CommonUtil.isNullOrEmptyString(relationshipExternalKeyApi[i])) {
                // 外部キーフィールド名のオブジェクト名と対象テーブル名が違う場合はエラー
                if (!relationshipObjectApiName[i].equals(relationshipExternalKeyApi[i].substring(0, relationshipExternalKeyApi[i].lastIndexOf('.')))) {
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_RELATIONSHIP_PARAM());
                }

                // 参照先テーブルのメタデータ情報
                SObjectStructure parentStructure = ResourceAccessUtil.getSObjectsMapFromResource(res).get(relationshipObjectApiName[i].toUpperCase());
                // The parent object is looked up by its upper-cased name; a null result throws
                // with the object name appended.
                if (parentStructure == null) {
                    // 参照先オブジェクトが存在しない場合はエラー
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_RELATIONSHIP_OBJECT_PARAM() + " " + relationshipObjectApiName[i]);
                }

                // The field name is the text after the last dot, upper-cased, so Account.ExtId__c
                // gives EXTID__C; a null from getField is stored as is.
                relationshipExternalKeyFieldStructure[i] = parentStructure.getField(relationshipExternalKeyApi[i].substring(relationshipExternalKeyApi[i].lastIndexOf('.')
                        + 1)
                        .toUpperCase());
            }
        }
    }

    /**
     * Getters hand out the internal arrays and list themselves, so changes made by callers show up
     * here.
     */
    public String[] getApiNames() {
        return apiNames;
    }

    public int getBatchSize() {
        return batchSize;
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

    public boolean isLargeData() {
        return largeData;
    }

    public String getTableName() {
        return this.tableName;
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

    public String getJobId() {
        return jobId;
    }

    public boolean isRepraceNull() {
        return repraceNull;
    }

    /**
     * @return the polymorphicFields
     */
    public List<String> getRelationshipsForPolymorphicFields() {
        // Returns an empty list when no relationship table was configured.
        return polymorphicFields;
    }
}
