/*
 * Adapter resource for Metadata API 34.0 that owns an SforceManager340 and hands out one executer
 * per operation. Construction runs the base setup first and then gives the OAuth property file to
 * the manager held in this.sforce. Each create method wraps the same operation configuration,
 * context and resource in its 34.0 executer. The update-picklist method picks one of two executers
 * by the update_type setting. The async-result method, and any other update_type value, throw
 * SalesforceAdapterIllegalStateException naming API 34.0 as unsupported.
 */
package jp.co.tordadex.salesforce.metadata.adapter.resource;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadata340AdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.executer.DeletePicklistValueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetCustomLabelExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetPicklistValueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetRecordtypepicklistvalueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.metadata.adapter.executer.InsertPicklistValueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.SortPicklistValueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistControllingfieldvalueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistValueExecuter340UpdateTypeAttribute;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistValueExecuter340UpdateTypeRename;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistValueTranslationExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdateRecordtypepicklistvalueExecuter340;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager340;

/**
 * SalesforceAdapterResource
 *
 */
public class SalesforceMetadata340AdapterResource extends AbstractSalesforceMetadata340AdapterResource {

  /**
   * Order matters here: setupSalesforceOAuthProperties calls into this.sforce, so the manager must
   * already exist when the super constructor returns. A null salesforceOAuthProperties, as the
   * connection test passes, is forwarded unchanged.
   */
  public SalesforceMetadata340AdapterResource(final ResourceConfiguration conf, final ResourceContext context,
      final PropertyFile salesforceCommonProperties, final PropertyFile salesforceOAuthProperties)
      throws OperationException, IOException {

    super(conf, context, salesforceCommonProperties);
    setupSalesforceOAuthProperties(salesforceOAuthProperties);
  }

  /**
   * The context's log is wrapped in a LogWriter only when a context is given, so a null context
   * yields a manager with a null logger. this.resourceProperty must already be filled before this
   * runs.
   */
  protected void createSforceManager(final ResourceContext context) throws OperationException, IOException {
    LogWriter logger = null;
    if (context != null) {
      logger = new LogWriter(context.log());
    }

    this.sforce = new SforceManager340(this.resourceProperty, logger);
  }

  /**
   * SalesforceOAuthのプロパティ設定を行う。
   *
   * @param propertyFile プロパティファイル
   */
  private void setupSalesforceOAuthProperties(final PropertyFile propertyFile) {
    ((SforceManager340)this.sforce).setSalesforceOAuthProperties(propertyFile);
  }

  public IExecuter createUpdatePicklistValueExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    // If getValue returns null, String.valueOf yields the text "null". That matches neither option
    // below, so the call falls through to the throw.
    final String updateType = String.valueOf(oc.getValue("update_type"));
    // Matching is exact and case-sensitive: "update_type_rename" picks the rename executer, while
    // "Update_Type_Rename" or a value with extra spaces reaches the throw.
    if ("update_type_rename".equals(updateType)) {
      return new UpdatePicklistValueExecuter340UpdateTypeRename(oc, context, res);
    }
    if ("update_type_attribute".equals(updateType)) {
      return new UpdatePicklistValueExecuter340UpdateTypeAttribute(oc, context, res);
    }

    // Any update_type other than the two values above is reported as unsupported, with " API 34.0"
    // inserted into the resource message.
    throw new SalesforceAdapterIllegalStateException(
        CommonUtil.getCreateMessage(ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(), new String[]{" API 34.0"}));
  }

  /**
   * Like the other create methods below, this builds a new executer on each call and passes oc,
   * context and res through unchanged. This class keeps nothing from the call.
   */
  public IExecuter createInsertPicklistValueExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    return new InsertPicklistValueExecuter340(oc, context, res);
  }

  public IExecuter createDeletePicklistValueExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    return new DeletePicklistValueExecuter340(oc, context, res);
  }

  public IExecuter createGetPicklistValueExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    return new GetPicklistValueExecuter340(oc, context, res);
  }

  public IExecuter createGetAsyncresultExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    // Asynchronous result retrieval has no 34.0 executer, so every call ends here with the
    // unsupported-resource message.
    throw new SalesforceAdapterIllegalStateException(
        CommonUtil.getCreateMessage(ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(), new String[]{" API 34.0"}));
  }

  public IExecuter createUpdatePicklistControllingfieldvalueExecuter(final OperationConfiguration oc,
      final OperationContext context, final Resource res) throws Exception {

    return new UpdatePicklistControllingfieldvalueExecuter340(oc, context, res);
  }

  public IExecuter createGetRecordtypepicklistvalueExecuter(final OperationConfiguration oc,
      final OperationContext context, final Resource res) throws Exception {

    return new GetRecordtypepicklistvalueExecuter340(oc, context, res);
  }

  public IExecuter createUpdateRecordtypepicklistvalueExecuter(final OperationConfiguration oc,
      final OperationContext context, final Resource res) throws Exception {

    return new UpdateRecordtypepicklistvalueExecuter340(oc, context, res);
  }

  public IExecuter createSortPicklistValueExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    return new SortPicklistValueExecuter340(oc, context, res);
  }

  public IExecuter createGetCustomLabelExecuter(final OperationConfiguration oc, final OperationContext context,
      final Resource res) throws Exception {

    return new GetCustomLabelExecuter340(oc, context, res);
  }

  public IExecuter createUpdatePicklistValueTranslationExecuter(final OperationConfiguration oc,
      final OperationContext context, final Resource res) throws Exception {

    return new UpdatePicklistValueTranslationExecuter340(oc, context, res);
  }
}
