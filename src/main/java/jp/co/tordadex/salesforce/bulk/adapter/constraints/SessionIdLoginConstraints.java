/*
 * Builds the property screen for logging in with an existing session. It takes a resource, a
 * server URL and a session ID, with no observers, handlers or table data.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

/**
 * < セッションIDログインファンクションのコンストレイント定義 >
 *
 */
public class SessionIdLoginConstraints extends BaseConstraints {

	public SessionIdLoginConstraints(OperationConfiguration configuration,OperationContext context) throws Exception {
		super(configuration,context);

		this.configurator.addResourceParameter(
				createResourceConstraint()
				);
		// The server URL and session ID replace a user and password login, so both are needed to
		// reuse the session.
		this.configurator.addSimpleParameter(
				createServerUrlConstraint()
				);
		this.configurator.addSimpleParameter(
				createSessionIdConstraint()
				);

	}

}
