/*
 * Builds the property screen for changing a job's state. It picks the job by resource and job ID
 * and takes the target state from a job-state parameter. It has no observers, handlers or table
 * data.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

/**
 * < update_jobファンクションのコンストレイント定義 >
 *
 */
public class UpdateJobConstraints extends BaseConstraints {

	public UpdateJobConstraints(OperationConfiguration configuration,OperationContext context) throws Exception {
		super(configuration,context);

		this.configurator.addResourceParameter(
				createResourceConstraint()
				);
		this.configurator.addSimpleParameter(
				createJobIdConstraint()
				);
		// The state to set comes from the base class constraint. This screen does not check
		// whether the change is allowed for the job.
		this.configurator.addSimpleParameter(
				createJobStateConstraint()
				);

	}

}
