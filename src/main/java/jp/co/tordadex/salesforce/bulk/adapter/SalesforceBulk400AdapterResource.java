/*
 * Supplies the 400 variant of the bulk adapter resource: it builds a SforceManager400 as the
 * shared sforce client, hands it OAuth settings, and acts as the factory for every operation
 * executer. Each create method wraps the given configuration, context and resource in a matching
 * 400 executer, and those executers cast the manager they get from the resource back to
 * SforceManager400. The setup order matters: the superclass constructor runs first, and only after
 * it returns is the OAuth property file applied to sforce.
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

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkDeleteExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkInsertExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkQueryExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpdateExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.BulkUpsertExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.CreateBatchExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.CreateJobExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.GetBatchResultExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.GetJobAndBatchInfoExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.bulk.adapter.executer.SessionIdLoginExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.executer.UpdateJobExecuter400;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

public class SalesforceBulk400AdapterResource extends
		AbstractSalesforceBulkAdapterResource {

	public SalesforceBulk400AdapterResource(ResourceConfiguration resConfig,
			ResourceContext resContext, PropertyFile salesforceCommonProperties,
			PropertyFile salesforceOAuthProperties) throws OperationException,
			IOException {
		// The base constructor receives only the common properties; the OAuth file is applied
		// separately on the next line.
		super(resConfig, resContext, salesforceCommonProperties);
		// This must come after super, because it reads sforce; if sforce is still null here, the
		// OAuth call throws NullPointerException.
		setupSalesforceOAuthProperties(salesforceOAuthProperties);
	}
	
	/**
	 * Builds the version-specific client from the inherited resourceProperty and stores it in
	 * sforce, replacing any earlier value.
	 */
	protected void createSforceManager(ResourceContext resContext) throws OperationException, IOException {
		LogWriter logWriter = null;
		// A null resContext leaves logWriter null instead of failing, so the manager can still be
		// created without a log destination.
		if (resContext != null) {
			logWriter = new LogWriter(resContext.log());
		}
		// Every executer created below casts the resource's manager to SforceManager400, so
		// changing the type built here would break all of those casts.
		sforce = new SforceManager400(resourceProperty, logWriter);
	}
	
	/**
	 * The downcast is needed because the OAuth setter exists on SforceManager400; if sforce holds
	 * any other type, construction fails with ClassCastException.
	 */
	private void setupSalesforceOAuthProperties(PropertyFile salesforceOAuthProperties) {
		((SforceManager400)sforce).setSalesforceOAuthProperties(salesforceOAuthProperties);
	}
	
	/**
	 * Each factory method returns a new executer on every call and passes its three arguments
	 * through unchanged; none of them caches or reuses executers.
	 */
	public IExecuter createCreateJobExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new CreateJobExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createUpdateJobExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		// Job updates get their own executer type, separate from job creation, even though the
		// arguments are identical.
		return new UpdateJobExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createCreateBatchExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new CreateBatchExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createBulkInsertExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new BulkInsertExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createBulkUpdateExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new BulkUpdateExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createBulkDeleteExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		// Delete, insert, update and upsert each get their own executer class, so the operation
		// chosen by the caller decides which subclass runs.
		return new BulkDeleteExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createBulkUpsertExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new BulkUpsertExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createGetBatchResultExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new GetBatchResultExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createGetJobAndBatchInfoExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		return new GetJobAndBatchInfoExecuter400(operationConfiguration, operationContext, resource);
	}

	public IExecuter createSessionIdLoginExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		// The session-id login executer is built the same way as the data executers and also reads
		// its manager from the resource.
		return new SessionIdLoginExecuter400(operationConfiguration, operationContext, resource);
	}

	/**
	 * Only this factory takes an extra FileConnection, which it forwards to the query executer
	 * alongside the usual three arguments.
	 */
	public IExecuter createBulkQueryExecuter(
			OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource, FileConnection fc)
			throws Exception {
		return new BulkQueryExecuter400(operationConfiguration, operationContext, resource, fc);
	}
}
