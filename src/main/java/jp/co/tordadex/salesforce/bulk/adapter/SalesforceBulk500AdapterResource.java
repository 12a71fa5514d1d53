/*
 * Serves a Salesforce Bulk connection resource that chooses which executer handles each operation
 * from the configured API type. Insert, update, delete, upsert and query get a Bulk API 2.0
 * executer when the type is "bulk_api_2" and the classic executer otherwise. Job, batch and result
 * operations exist only for the classic API, so they are refused under 2.0. Session ID login uses
 * one executer for both types. The superclass keeps the resource properties and the shared sforce
 * manager that these methods read.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkDeleteBulk2Executer500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkDeleteExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkInsertBulk2Executer500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkInsertExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkQueryBulk2Executer500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkQueryExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpdateBulk2Executer500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpdateExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpsertBulk2Executer500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpsertExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.CreateBatchExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.CreateJobExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.GetBatchResultExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.GetJobAndBatchInfoExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.bulk.adapter.executer.SessionIdLoginExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.executer.UpdateJobExecuter500;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager500;

public class SalesforceBulk500AdapterResource extends AbstractSalesforceBulkAdapterResource {

  public SalesforceBulk500AdapterResource(ResourceConfiguration config, ResourceContext context,
      PropertyFile salesforceCommonProperties, PropertyFile salesforceOAuthProperties)
      throws OperationException, IOException {
    super(config, context, salesforceCommonProperties);
    // The cast inside this call needs this.sforce to already hold a SforceManager500, which is
    // what createSforceManager assigns. If the field is still null or holds another type when the
    // constructor gets here, the cast or the call fails.
    this.setupSalesforceOAuthProperties(salesforceOAuthProperties);
  }

  @Override
  protected void createSforceManager(ResourceContext context) throws OperationException, IOException {
    LogWriter logWriter = null;
    // With a null context no LogWriter is built, and the manager is created with a null writer
    // instead of failing.
    if (context != null) {
      logWriter = new LogWriter(context.log());
    }
    this.sforce = new SforceManager500(this.resourceProperty, logWriter);
  }
  
  private void setupSalesforceOAuthProperties(PropertyFile salesforceOAuthProperties) {
    ((SforceManager500) this.sforce).setSalesforceOAuthProperties(salesforceOAuthProperties);
  }
  
  private boolean isBulkApi2() {
    // Only an exact, case-sensitive match counts as Bulk API 2.0. Calling equals on the literal
    // means a null api_type gives false, so a blank setting falls back to the classic executers.
    if ("bulk_api_2".equals(this.resourceProperty.getApi_type())) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public IExecuter createCreateJobExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    // Under Bulk API 2.0 a create-job operation is rejected before any executer exists. The
    // operation's label is put into the shared warning message so the user sees which operation is
    // unsupported. Create batch, update job, get batch result and job/batch info below follow the
    // same pattern with their own labels.
    if (this.isBulkApi2()) {
      throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_BULK_API_WARNING_ERROR(),
          new String[] {OperationConst.META_CREATE_JOB_LABEL()}));
    }
    return new CreateJobExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createUpdateJobExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    if (this.isBulkApi2()) {
      throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_BULK_API_WARNING_ERROR(),
          new String[] {OperationConst.META_UPDATE_JOB_LABEL()}));
    }
    return new UpdateJobExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createCreateBatchExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    if (this.isBulkApi2()) {
      throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_BULK_API_WARNING_ERROR(),
          new String[] {OperationConst.META_CREATE_BATCH_LABEL()}));
    }
    return new CreateBatchExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createBulkInsertExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    // Same switch for update, delete and upsert below: each Bulk2 executer takes the same
    // configuration, context and resource as its classic counterpart, so the caller cannot tell
    // which was chosen.
    if (this.isBulkApi2()) {
      return new BulkInsertBulk2Executer500(config, context, resource);
    }
    return new BulkInsertExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createBulkUpdateExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    if (this.isBulkApi2()) {
      return new BulkUpdateBulk2Executer500(config, context, resource);
    }
    return new BulkUpdateExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createBulkDeleteExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    if (this.isBulkApi2()) {
      return new BulkDeleteBulk2Executer500(config, context, resource);
    }
    return new BulkDeleteExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createBulkUpsertExecuter(OperationConfiguration config, OperationContext context, Resource resource)
      throws Exception {
    if (this.isBulkApi2()) {
      return new BulkUpsertBulk2Executer500(config, context, resource);
    }
    return new BulkUpsertExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createGetBatchResultExecuter(OperationConfiguration config, OperationContext context,
      Resource resource) throws Exception {
    // Batch results belong to the classic batch model, so this request is refused when the API
    // type is 2.0.
    if (this.isBulkApi2()) {
      throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_BULK_API_WARNING_ERROR(),
          new String[] {OperationConst.META_GET_BATCH_RESULT_LABEL()}));
    }
    return new GetBatchResultExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createGetJobAndBatchInfoExecuter(OperationConfiguration config, OperationContext context,
      Resource resource) throws Exception {
    if (this.isBulkApi2()) {
      throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_BULK_API_WARNING_ERROR(),
          new String[] {OperationConst.META_JOB_AND_BATCH_INFO_LABEL()}));
    }
    return new GetJobAndBatchInfoExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createSessionIdLoginExecuter(OperationConfiguration config, OperationContext context,
      Resource resource) throws Exception {
    // No API-type check here, so session ID login is available for both classic and 2.0
    // connections.
    return new SessionIdLoginExecuter500(config, context, resource);
  }

  @Override
  public IExecuter createBulkQueryExecuter(OperationConfiguration config, OperationContext context, Resource resource,
      FileConnection fileConnection) throws Exception {
    // The file connection is passed to both query executers, so query output is written to a file
    // whichever API type is configured.
    if (this.isBulkApi2()) {
      return new BulkQueryBulk2Executer500(config, context, resource, fileConnection);
    }
    return new BulkQueryExecuter500(config, context, resource, fileConnection);
  }
}
