/*
 * Abstract upsert executer on the Bulk2 base class that sets the operation to upsert, requires the
 * configured external ID column in the schema and reports per-job totals. init builds the
 * property, logs the start, runs the parent init, then copies the external ID into the shared
 * externalId field and checks it against apiNames. post reports the job IDs returned by
 * getJobIds(), the read count and, when results were fetched, success, created, updated and error
 * counts. Unlike the batch-based upsert executer, it stores no batch count, and the job count
 * appears only in the log line.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.OperationEnum;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.CollectOperationProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

public abstract class AbstractBulkUpsertBulk2Executer extends AbstractCollectOperationBulk2BaseExecuter {

  public AbstractBulkUpsertBulk2Executer(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    super(config, context, resource);
    operationEnum = OperationEnum.upsert;
  }

  @Override
  protected void init() throws Exception {
    property = new CollectOperationProperty(config, context, resource);

    logWriter.write("finfo.start.compile.operation", new String[] {property.getTableName(), OperationConst.META_BULK_PUT_UPSERT_LABEL()});

    super.init();

    // externalId is set after super.init(), so the parent's init runs before this field holds the
    // configured value; a missing column throws with the column name as the message argument.
    externalId = property.getExternalId();
    // スキーマ内に外部キー項目が含まれていない場合はエラー
    if (!OperationUtil.isExistsColumnInSchema(apiNames, externalId)) {
      throw new SalesforceAdapterIllegalArgumentException(
          logWriter.getMessage("error.schema.not.exist.externalid", new String[] {externalId}));
    }

    logWriter.write("debug.constraint", new String[] {OperationConst.LAB_GET_ERROR_RESULT_DATA(), String.valueOf(property.isGetBatchErrResult())});

  }

  @Override
  protected void post() throws Exception {

    logWriter.write("info.success.create.job", new String[] {String.valueOf(readCount), String.valueOf(getJobIds().size())});

    // Several job IDs are joined into one string, so IDs a and b give "a,b"; with no jobs, the key
    // is omitted.
    if (getJobIds().size() > 0) {
      resultMap.put("job_id", String.join(",", getJobIds()));
    }
    resultMap.put("read_count", readCount);

    if (isGetBatchResult) {
      int updatedCount = 0;
      // The updated count is derived, so successCount 10 with createdCount 4 gives 6. When only
      // error results are fetched, it stays 0 instead of being computed.
      if (!isGetBatchErrResult) {
        updatedCount = successCount - createdCount;
      }
      resultMap.put("get_result_success_count", successCount);
      resultMap.put("get_result_created_count", createdCount);
      resultMap.put("get_result_updated_count", updatedCount);
      resultMap.put("get_result_error_count", errorCount);
      logWriter.write("info.batch.result.upsert.count",
          new String[] {OperationConst.META_BULK_PUT_UPSERT_LABEL(), String.valueOf(successCount), String.valueOf(createdCount), String.valueOf(updatedCount), String.valueOf(errorCount)});
    }
    resultMap.put("RESULT", builder.getResult());

    logWriter.write("finfo.end.compile.operation", new String[] {property.getTableName(), OperationConst.META_BULK_PUT_UPSERT_LABEL()});
  }

}
