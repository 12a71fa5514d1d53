/*
 * Prepares and reports a bulk update. init loads the collect-operation properties and, after the
 * base class's init, rejects schemas unusable for an update. post summarizes the created jobs and
 * result counts into resultMap. The operation type is fixed to update in the constructor, before
 * init runs.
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

public abstract class AbstractBulkUpdateBulk2Executer
    extends AbstractCollectOperationBulk2BaseExecuter {

  public AbstractBulkUpdateBulk2Executer(final OperationConfiguration config,
      final OperationContext context, final Resource resource)
      throws Exception {
    super(config, context, resource);
    operationEnum = OperationEnum.update;
  }

  protected void init() throws Exception {

    property = new CollectOperationProperty(config, context, resource);
    logWriter.write("finfo.start.compile.operation",
        new String[] { property.getTableName(),
            OperationConst.META_BULK_PUT_UPDATE_LABEL() });

    // The Id checks below run only after this call, since they read the apiNames that the base
    // init step leaves in place.
    super.init();
    // An update needs Id to identify each record, and at least one column besides Id to change. A
    // schema with only Id fails the second check.
    if (!OperationUtil.isExistsIdInSchema(apiNames)) {
      // スキーマにIdが存在しないためエラー
      throw new SalesforceAdapterIllegalArgumentException(
          logWriter.getMessage("error.schema.not.exist.id",
              new String[] {}));
    }
    if (OperationUtil.isOnlyIdInSchema(apiNames)) {
      // スキーマにIdしか無いためエラー
      throw new SalesforceAdapterIllegalArgumentException(
          logWriter.getMessage("error.not.exist.update.column",
              new String[] {}));
    }

    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_GET_ERROR_RESULT_DATA(),
            String.valueOf(property.isGetBatchErrResult()) });

  }

  protected void post() throws Exception {

    // readCount is logged alongside the number of jobs that were created.
    logWriter.write("info.success.create.job",
        new String[] { String.valueOf(readCount),
            String.valueOf(getJobIds().size()) });

    // ジョブパラメータを出力
    if (getJobIds().size() > 0) {
      // Multiple job IDs are joined with commas, so ["j1","j2"] becomes "j1,j2". When no job was
      // created, the job_id key is omitted.
      resultMap.put("job_id", String.join(",", getJobIds()));
    }
    resultMap.put("read_count", readCount);
    // Success and error counts are reported only when result retrieval was enabled.
    if (isGetBatchResult) {
      resultMap.put("get_result_success_count", successCount);
      resultMap.put("get_result_error_count", errorCount);

      logWriter.write("info.batch.result.detail.count",
          new String[] {
              OperationConst.META_BULK_PUT_UPDATE_LABEL(),
              String.valueOf(successCount),
              String.valueOf(errorCount) });
    }
    resultMap.put("RESULT", builder.getResult());

    logWriter.write("finfo.end.compile.operation",
        new String[] { property.getTableName(),
            OperationConst.META_BULK_PUT_UPDATE_LABEL() });

  }

}
