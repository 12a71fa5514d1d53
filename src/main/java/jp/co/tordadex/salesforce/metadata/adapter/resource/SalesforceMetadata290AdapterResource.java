/*
 * Builds the API 29.0 variant of the metadata adapter resource. Construction creates an
 * SforceManager290 through the overridden createSforceManager, and only then hands that manager
 * the OAuth property file. Each executer factory method returns the matching 290 executer for one
 * operation and passes the operation configuration, context and resource through exactly as
 * received. Custom label retrieval and picklist value translation update are refused with an
 * exception, so callers of those two methods never receive an executer.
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
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.executer.DeletePicklistValueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetAsyncresultExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetPicklistValueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetRecordtypepicklistvalueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.metadata.adapter.executer.InsertPicklistValueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.SortPicklistValueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistControllingfieldvalueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistValueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdateRecordtypepicklistvalueExecuter290;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager290;

/**
 * SalesforceMetadata290AdapterResource クラス
 */
public class SalesforceMetadata290AdapterResource extends
		AbstractSalesforceMetadataAdapterResource {

	public SalesforceMetadata290AdapterResource(
			ResourceConfiguration configuration, ResourceContext context,
			PropertyFile salesforceCommonProperties,
			PropertyFile salesforceOAuthProperties) throws OperationException,
			IOException {
		// The common property file goes to the superclass first. The OAuth file is applied only
		// afterwards, because setupSalesforceOAuthProperties reads this.sforce, which must already
		// hold an SforceManager290 by the time super returns.
		super(configuration, context, salesforceCommonProperties);
		setupSalesforceOAuthProperties(salesforceOAuthProperties);
	}

	/**
	 * SforceManagerを作成します。
	 *
	 * @param context
	 */
	@Override
	protected void createSforceManager(ResourceContext context) throws OperationException,
			IOException {
		// With no context the manager is built with a null log writer; otherwise the context's log
		// is wrapped in a LogWriter.
		LogWriter logWriter = null;
		if ( context != null ) {
			logWriter = new LogWriter(context.log());
		}
		// The manager reads its settings from the inherited resourceProperty, including the OAuth
		// switch, destination and refresh token that the SforceManager290 constructor copies.
		this.sforce = new SforceManager290(this.resourceProperty, logWriter);
	}

	/**
	 * Casts the shared manager down to SforceManager290, the only type createSforceManager assigns
	 * here. If sforce were null or of another type, this call would throw NullPointerException or
	 * ClassCastException.
	 */
	private void setupSalesforceOAuthProperties(
			PropertyFile salesforceOAuthProperties) {
		((SforceManager290) this.sforce)
				.setSalesforceOAuthProperties(salesforceOAuthProperties);
	}

	/**
	 * Nine executer factories here follow this pattern. Each call creates a fresh 290 executer
	 * with conf, context and resource forwarded unchanged, and any exception from the executer's
	 * constructor propagates to the caller.
	 */
	@Override
	public IExecuter createUpdatePicklistValueExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		return new UpdatePicklistValueExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createInsertPicklistValueExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		return new InsertPicklistValueExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createDeletePicklistValueExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		return new DeletePicklistValueExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createGetPicklistValueExecuter(OperationConfiguration conf,
			OperationContext context, Resource resource) throws Exception {
		return new GetPicklistValueExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createGetAsyncresultExecuter(OperationConfiguration conf,
			OperationContext context, Resource resource) throws Exception {
		return new GetAsyncresultExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createUpdatePicklistControllingfieldvalueExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		return new UpdatePicklistControllingfieldvalueExecuter290(conf,
				context, resource);
	}

	@Override
	public IExecuter createGetRecordtypepicklistvalueExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		return new GetRecordtypepicklistvalueExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createUpdateRecordtypepicklistvalueExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		return new UpdateRecordtypepicklistvalueExecuter290(conf, context, resource);
	}

	@Override
	public IExecuter createSortPicklistValueExecuter(OperationConfiguration conf,
			OperationContext context, Resource resource) throws Exception {
		return new SortPicklistValueExecuter290(conf, context, resource);
	}

	/**
	 * CustomLabelは 29 APIでサポートしていないため, Exceptionを出す
	 */
	@Override
	public IExecuter createGetCustomLabelExecuter(OperationConfiguration conf,
			OperationContext context, Resource resource) throws Exception {
		// Fails on every call whatever the arguments. The unsupported-resource message gets " API
		// 29.0" as its only substitution value, so the text names this API version.
		throw new SalesforceAdapterIllegalStateException(
				CommonUtil.getCreateMessage(
						ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(),
						new String[] { " API 29.0" }));
	}

	/**
	 * UpdatePicklistValueTranslationは 29 APIでサポートしていないため, Exceptionを出す
	 */
	@Override
	public IExecuter createUpdatePicklistValueTranslationExecuter(
			OperationConfiguration conf, OperationContext context,
			Resource resource) throws Exception {
		// Rejected the same way as custom labels, with the identical exception type and message.
		throw new SalesforceAdapterIllegalStateException(
				CommonUtil.getCreateMessage(
						ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(),
						new String[] { " API 29.0" }));
	}
}
