/*
 * Abstract batch-based upsert executer that sets the operation to upsert, requires the configured
 * external ID column in the schema and reports batch and result totals. init builds the property,
 * logs the start, runs the parent init, then stores the external ID in the shared externalId field
 * and checks it against apiNames. post records the single job ID when a job exists, the read and
 * created batch counts and, when results were fetched, success, created, updated and error counts.
 * Start and end messages use the table name and the upsert label.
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

public abstract class AbstractBulkUpsertExecuter extends AbstractCollectOperationBaseExecuter {

  public AbstractBulkUpsertExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    super(config, context, resource);
    operationEnum = OperationEnum.upsert;
  }

  @Override
  protected void init() throws Exception {
    property = new CollectOperationProperty(config, context, resource);

    logWriter.write("finfo.start.compile.operation", new String[] {property.getTableName(), OperationConst.META_BULK_PUT_UPSERT_LABEL()});

    super.init();

    // This is read after super.init() returns; if apiNames lacks the column, init throws with the
    // column name passed into the error message.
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

    logWriter.write("info.success.create.batch", new String[] {String.valueOf(readCount), String.valueOf(createdBatchCount)});

    // With no job, job_id is simply absent from resultMap.
    if (job != null) {
      resultMap.put("job_id", job.getId());
    }
    resultMap.put("read_count", readCount);
    resultMap.put("created_batch_count", createdBatchCount);

    if (isGetBatchResult) {
      int updatedCount = 0;
      // Updated records are the successes that were not created, so 7 successes with 7 created
      // give 0 updated. In error-only result mode, the value stays 0.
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
    // RESULT is stored last, after all counters.
    resultMap.put("RESULT", builder.getResult());

    logWriter.write("finfo.end.compile.operation", new String[] {property.getTableName(), OperationConst.META_BULK_PUT_UPSERT_LABEL()});
  }

}
