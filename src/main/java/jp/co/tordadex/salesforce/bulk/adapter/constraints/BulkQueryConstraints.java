/*
 * Assembles the configuration screen for a bulk query. The main page holds the connection, the
 * SOQL text, and an output file with a review action, a charset and a newline setting; a
 * bulk-operation tab holds concurrency, job state, result and watch settings. Unlike the write
 * screens, it has no batch size, schema or options tab, and getOperationConfigurator returns the
 * configurator unchanged. Observers watch resource, is_get_result, file and file_charset, and a
 * supports-TX parameter is added last.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.FileCharsetObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.FilePathObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.IsGetResultDataObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.TestConnectObserver;

public class BulkQueryConstraints extends BaseConstraints {

	public BulkQueryConstraints(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		super(configuration, context);

		// This is assigned before createResourceConstraint is called. After the prefix
		// salesforce_bulk_, the next two characters must be 28 or 29, or a digit from 3 to 9
		// followed by any character. So salesforce_bulk_30_adapter:x_connection matches, and
		// salesforce_bulk_27_adapter:x_connection does not.
		resourceNameRegex = "salesforce_bulk_(2[8-9]|[3-9].).*_adapter:.*_connection";

		configurator.addResourceParameter(createResourceConstraint());
		configurator.addSimpleParameter(createSOQLParameter());
		configurator.addSimpleParameter(createFileParameter());
		// The review action is tied to the output file parameter through the key file.
		configurator.addActionParameter(createFileReviewActionConstraint("file"));
		configurator.addSimpleParameter(createFileCharsetParameter());
		configurator.addSimpleParameter(createNewlineParameter());

		configurator.setObserver("resource", new TestConnectObserver(
				configuration, context));

		configurator.addGroup(new ParameterGroup("tab_bulk_operation_properties",OperationConst.TAB_LAB_BULK_OPERATION_PROPERTIES()));

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createConcurrencyModeConstraint());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createAfterJobStateParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createGetBatchResultSetting());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createWaitForStartWatchParameter());

		configurator.addSimpleParameter(
				"tab_bulk_operation_properties",
				createWatchIntervalParameter());

		configurator.setObserver("is_get_result",
				new IsGetResultDataObserver(configuration, context));

		// The file path and charset observers are bound to the keys of the parameters added at the
		// top.
		configurator.setObserver("file", 
				new FilePathObserver());
		
		configurator.setObserver(
				"file_charset",
				new FileCharsetObserver());
		
		SupportsTXConstraint.addSupportsTXParameter(configurator);
	}

	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		return configurator;
	}
}
