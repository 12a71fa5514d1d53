/*
 * Abstract Bulk update executer that fixes the operation to update, checks the configured schema
 * during init and publishes run totals during post. The constructor hands config, context and
 * resource to the parent and then sets operationEnum. init builds the CollectOperationProperty,
 * logs the start, runs the parent init and then checks the column names in apiNames. post fills
 * resultMap with the job ID, read and batch counts, optional result counts and the builder's
 * result, then logs the end under the same table name and update label.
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

public abstract class AbstractBulkUpdateExecuter extends AbstractCollectOperationBaseExecuter {

  public AbstractBulkUpdateExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    super(config, context, resource);
    operationEnum = OperationEnum.update;
  }

  @Override
  protected void init() throws Exception {
    // The property is built first because the start message below reads its table name from it.
    property = new CollectOperationProperty(config, context, resource);

    logWriter.write("finfo.start.compile.operation", new String[] {property.getTableName(), OperationConst.META_BULK_PUT_UPDATE_LABEL()});

    super.init();

    // スキーマ内にIDが含まれていない場合はエラー
    if (!OperationUtil.isExistsIdInSchema(apiNames)) {
      throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.not.exist.id", new String[0]));
    }

    // スキーマ内にIDのみしか含まれていない場合はエラー
    if (OperationUtil.isOnlyIdInSchema(apiNames)) {
      throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.not.exist.update.column", new String[0]));
    }

    // Logs whether only error result data is requested, as a debug constraint line.
    logWriter.write("debug.constraint", new String[] {OperationConst.LAB_GET_ERROR_RESULT_DATA(), String.valueOf(property.isGetBatchErrResult())});

  }

  @Override
  protected void post() throws Exception {

    logWriter.write("info.success.create.batch", new String[] {String.valueOf(readCount), String.valueOf(createdBatchCount)});

    // When no job exists, job_id is left out of resultMap instead of being stored as null.
    if (job != null) {
      resultMap.put("job_id", job.getId());
    }
    resultMap.put("read_count", readCount);
    resultMap.put("created_batch_count", createdBatchCount);

    // Success and error counts are added only when batch results were fetched, so readers of
    // resultMap must treat those keys as optional.
    if (isGetBatchResult) {
      resultMap.put("get_result_success_count", successCount);
      resultMap.put("get_result_error_count", errorCount);
      logWriter.write("info.batch.result.detail.count",
          new String[] {OperationConst.META_BULK_PUT_UPDATE_LABEL(), String.valueOf(successCount), String.valueOf(errorCount)});
    }
    resultMap.put("RESULT", builder.getResult());

    logWriter.write("finfo.end.compile.operation", new String[] {property.getTableName(), OperationConst.META_BULK_PUT_UPDATE_LABEL()});
  }

}
