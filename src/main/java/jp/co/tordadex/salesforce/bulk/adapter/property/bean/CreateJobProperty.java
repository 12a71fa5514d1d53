/*
 * Reads the bulk job type, target table, concurrency mode, external ID and hard-delete flag from
 * the OperationConfiguration, checks the job type and table name, and throws
 * SalesforceAdapterIllegalArgumentException on the first invalid value.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.OperationEnum;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

/**
 * ジョブ登録オペレーション用プロパティ
 */
public class CreateJobProperty {

    private String tableName; // テーブル名
    private String concurrencyMode; // 同時実行モード
    private OperationEnum operationType; // オペレーション
    private String externalId; // 外部ID
    private boolean hardDeleteMode = false;    // ハードデリートモード

    // パラメーターの設定
    public CreateJobProperty(OperationConfiguration opConfig, OperationContext context, Resource res) throws Exception {

        String operationTypeName = opConfig.getValue("job_operation_type").toString();
        // Matching is exact and case-sensitive; any other value, an empty one included, throws
        // before the table name is read.
        if (operationTypeName.equals("insert")) {
            this.operationType = OperationEnum.insert;
        } else if (operationTypeName.equals("update")) {
            this.operationType = OperationEnum.update;
        } else if (operationTypeName.equals("upsert")) {
            this.operationType = OperationEnum.upsert;
            // The external ID is read and required only for upsert; for every other operation
            // getExternalId returns null.
            this.externalId = opConfig.getValue("externalId").toString();
            if ("".equals(this.externalId)) {
                throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_EXTERNAL_ID_PARAM());
            }
        } else if (operationTypeName.equals("delete")) {
            this.operationType = OperationEnum.delete;
        } else {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_OPERATION_TYPE_PARAM());
        }

        this.tableName = opConfig.getValue("table").toString();
        if ("".equals(this.tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        // Taken as configured, without checks.
        this.concurrencyMode = opConfig.getValue("concurrency_mode").toString();

        // Read for every operation type, not only delete.
        this.hardDeleteMode = opConfig.getValue("is_hard_delete").toBoolean();
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getConcurrencyMode() {
        return concurrencyMode;
    }

    public OperationEnum getOperationType() {
        return operationType;
    }

    public String getExternalId() {
        return externalId;
    }
    
    public boolean isHardDeleteMode() {
        return hardDeleteMode;
    }
}
