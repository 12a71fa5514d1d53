/*
 * Builds the property screen for fetching one batch's results. The result is picked by resource,
 * job ID and batch ID, and the standard table-data parameter is added for the output. It has no
 * observers, handlers or refresh override.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

/**
 * < get_batch_resultファンクションのコンストレイント定義 >
 *
 */
public class GetBatchResultConstraints extends BaseConstraints {

	public GetBatchResultConstraints(OperationConfiguration configuration,OperationContext context) throws Exception {
		super(configuration,context);

		configurator.addResourceParameter(
				createResourceConstraint()
				);
		configurator.addSimpleParameter(
				createJobIdConstraint()
				);
		configurator.addSimpleParameter(
		        createBatchIdConstraint()
		        );
		// The table-data parameter comes from the XML framework, so the result can be passed on as
		// table data.
		XmlFrameworkConstraints.addTableDataParameter(configurator);

	}

}
