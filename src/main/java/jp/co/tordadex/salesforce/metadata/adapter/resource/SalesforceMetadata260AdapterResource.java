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
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.executer.DeletePicklistValueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetAsyncresultExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetPicklistValueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetRecordtypepicklistvalueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.metadata.adapter.executer.InsertPicklistValueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.SortPicklistValueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistControllingfieldvalueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistValueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdateRecordtypepicklistvalueExecuter260;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager260;

/**
 * Salesforce Metadata Adapter Resource.
 * (Api Version 26.0)
 */
public class SalesforceMetadata260AdapterResource extends AbstractSalesforceMetadataAdapterResource {

    /**
     * <p>
     * constructor.
     * </p>
     *
     * @param configuration resource configuration
     * @param context resource context
     * @param salesforceCommonProperties salesforce property
     * @throws OperationException Thrown when an operation error occurs
     * @throws IOException Thrown when an I/O error occurs
     */
    public SalesforceMetadata260AdapterResource(final ResourceConfiguration configuration, final ResourceContext context, final PropertyFile salesforceCommonProperties)
            throws OperationException, IOException {
        // The base constructor does all setup. This class only supplies the 26.0 manager and the
        // 26.0 executers.
        super(configuration, context, salesforceCommonProperties);
    }

    /**
     * <p>
     * Create Metadata adapter manager object.
     * </p>
     *
     * @param rcontext resource context (may be null, then no log writer is used)
     * @throws OperationException Thrown when an operation error occurs
     * @throws IOException Thrown when an I/O error occurs
     */
    protected void createSforceManager(final ResourceContext rcontext) throws OperationException, IOException {
        // Stays null when no context is given, for example when a connection test passes a null
        // context.
        LogWriter log = null;

        // A null context is allowed, so rcontext.log() is only called when a context exists.
        if (rcontext != null) {
            // Wraps the context's log so the manager can write through the resource context.
            log = new LogWriter(rcontext.log());
        }
        // Salesforceへの接続、Web APIの操作
        this.sforce = new SforceManager260(this.resourceProperty, log);
    }

    /**
    * <p>
    * Create executer for update Picklist Value.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createUpdatePicklistValueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        // Each create method below returns a new 26.0 executer on every call, built from the same
        // three arguments it receives.
        return new UpdatePicklistValueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for insert Picklist Value.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createInsertPicklistValueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        return new InsertPicklistValueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for delete Picklist Value.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createDeletePicklistValueExecuter(final OperationConfiguration operc,
    final OperationContext ctx, final Resource res) throws Exception {
        return new DeletePicklistValueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for get Picklist Value.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createGetPicklistValueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        return new GetPicklistValueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for get Asyncresult.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createGetAsyncresultExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        // Builds the 26.0 executer for reading an async result.
        return new GetAsyncresultExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for update Picklist Controllingfield value.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createUpdatePicklistControllingfieldvalueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        // Builds the 26.0 executer for updating a picklist's controlling field value.
        return new UpdatePicklistControllingfieldvalueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for get Recordtypepicklistvalue.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createGetRecordtypepicklistvalueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        return new GetRecordtypepicklistvalueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for update Recordtypepicklistvalue.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createUpdateRecordtypepicklistvalueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        // Builds the 26.0 executer for updating record type picklist values.
        return new UpdateRecordtypepicklistvalueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Create executer for sort Picklist Value.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return executer
    * @throws Exception Thrown when an exception occurs
    */
    public IExecuter createSortPicklistValueExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        // Builds the 26.0 executer for sorting picklist values.
        return new SortPicklistValueExecuter260(operc, ctx, res);
    }

    /**
    * <p>
    * Get Custom Label is not supported in API 26.0.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return never returns
    * @throws Exception always, as this operation is unsupported
    */
    public IExecuter createGetCustomLabelExecuter(final OperationConfiguration operc,
        final OperationContext ctx, final Resource res) throws Exception {
        // This always throws, so a 26.0 resource never returns an executer for custom labels. The
        // one argument " API 26.0" fills the unsupported-resource message, and its leading space
        // is part of the value.
        throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(),
        		new String[]{" API 26.0"}));
    }

    /**
    * <p>
    * Update Picklist Value Translation is not supported in API 26.0.
    * </p>
    *
    * @param operc operation configuration
    * @param ctx context
    * @param res resource
    * @return never returns
    * @throws Exception always, as this operation is unsupported
    */
   public IExecuter createUpdatePicklistValueTranslationExecuter(final OperationConfiguration operc,
       final OperationContext ctx, final Resource res) throws Exception {
       // This always throws, in the same way and with the same message argument as
       // createGetCustomLabelExecuter, because picklist value translation has no 26.0 executer.
       throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(),
       		new String[]{" API 26.0"}));
   }
}
