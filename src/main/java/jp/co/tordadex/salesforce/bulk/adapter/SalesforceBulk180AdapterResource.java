/*
 * Supplies the API 180 version of the bulk adapter resource. The inherited constructor sets the
 * resource up, and this subclass stores an SforceManager180 in the shared sforce field. It also
 * offers one factory method per bulk step, each returning the matching 180 executer. Every factory
 * method passes its configuration, operation context and resource straight to the executer
 * constructor and returns a new object, so the caller runs it. Bulk query is the one step this
 * resource refuses: asking for its executer throws instead of returning one.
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

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkDeleteExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkInsertExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpdateExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpsertExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.CreateBatchExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.CreateJobExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.GetBatchResultExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.GetJobAndBatchInfoExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.bulk.adapter.executer.SessionIdLoginExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.executer.UpdateJobExecuter180;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager180;

public class SalesforceBulk180AdapterResource extends AbstractSalesforceBulkAdapterResource {

    /**
     * Everything goes to the abstract parent; the common property file is the one the resource
     * factory passes in from its own constructor argument.
     */
    public SalesforceBulk180AdapterResource(
            ResourceConfiguration resourceConfiguration,
            ResourceContext resourceContext,
            PropertyFile salesforceCommonProperty) throws OperationException, IOException {
        super(resourceConfiguration, resourceContext, salesforceCommonProperty);
    }

    /**
     * Assigns the sforce field and returns nothing, so sforce stays unset until this has run; the
     * manager is given the inherited resourceProperty and an optional log writer.
     */
    protected void createSforceManager(ResourceContext resourceContext)
            throws OperationException, IOException {
        LogWriter logWriter = null;
        // With no resource context there is no log to wrap, so the manager is built with a null
        // log writer instead of calling log() on a null context.
        if (resourceContext != null) {
            logWriter = new LogWriter(resourceContext.log());
        }
        sforce = new SforceManager180(resourceProperty, logWriter);
    }

    /**
     * A new executer is built on every call and none is cached, so each operation run gets one
     * bound to that run's configuration and context; the factory methods below follow the same
     * pattern.
     */
    @Override
    public IExecuter createCreateJobExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new CreateJobExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createUpdateJobExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new UpdateJobExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createCreateBatchExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new CreateBatchExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createBulkInsertExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new BulkInsertExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createBulkUpdateExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new BulkUpdateExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createBulkDeleteExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new BulkDeleteExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createBulkUpsertExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new BulkUpsertExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createGetBatchResultExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new GetBatchResultExecuter180(configuration,operationContext,resource);
    }

    @Override
    public IExecuter createGetJobAndBatchInfoExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new GetJobAndBatchInfoExecuter180(configuration,operationContext,resource);
    }

    /**
     * Session-id login also receives this resource, so it runs against the same resource instance
     * as the other executers of the run.
     */
    @Override
    public IExecuter createSessionIdLoginExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource)
    throws Exception {
        return new SessionIdLoginExecuter180(configuration,operationContext,resource);
    }

    /**
     * Not supported for API 180. The fileConnection argument is ignored, and every call throws
     * SalesforceAdapterIllegalStateException with the OperationConst unsupported message, so a
     * query run fails when it asks for its executer.
     */
    @Override
    public IExecuter createBulkQueryExecuter(OperationConfiguration configuration,OperationContext operationContext,Resource resource,FileConnection fileConnection)
    throws Exception {
        throw new SalesforceAdapterIllegalStateException(
                OperationConst.MSG_API180_RESOURCE_UNSUPPORTED()
        );
    }
}
