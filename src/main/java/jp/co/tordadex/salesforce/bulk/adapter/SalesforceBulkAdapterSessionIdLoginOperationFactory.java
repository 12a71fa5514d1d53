/*
 * Builds the session_id_login operation: a configurator from SessionIdLoginConstraints, a
 * SalesforceBulkAdapterSessionIdLoginOperation to run it, and metadata. Its IO declares only
 * server_url and session_id plus the message outputs, and these are the values other operations
 * use to continue a session.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.SessionIdLoginConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

public class SalesforceBulkAdapterSessionIdLoginOperationFactory extends
	PutDataOperationFactory {

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration,
			OperationContext context) throws Exception {
		return new SessionIdLoginConstraints(
				configuration,
				context).getOperationConfigurator();
	}

	public OperationIO createOperationIO(
			OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Unlike the other factories here, no job or batch fields are declared, only session and
		// message outputs.
		OperationIO io = new OperationIO();

		// セッション継続用
		StringOutput OUTPUT_SERVER_URL = new StringOutput("server_url");
		StringOutput OUTPUT_SESSION_ID = new StringOutput("session_id");
		io.addOutput(OUTPUT_SERVER_URL);
		io.addOutput(OUTPUT_SESSION_ID);

		StringOutput MESSAGE_CATEGORY = IOConstraint.createMessageCategoryConstraint();
		StringOutput MESSAGE_CODE = IOConstraint.createMessageCodeConstraint();
		StringOutput MESSAGE_LEVEL = IOConstraint.createMessageLevelConstraint();

		io.addOutput(MESSAGE_CATEGORY);
		io.addOutput(MESSAGE_CODE);
		io.addOutput(MESSAGE_LEVEL);
		// The returned io is the one AdapterUtil gives back after receiving the assembled outputs.
		return AdapterUtil.addExceptionOutputToOperationIO(io);
	}

	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Each call creates a new operation from the configuration and context supplied.
		return new SalesforceBulkAdapterSessionIdLoginOperation(configuration, context);
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData data = new OperationMetaData(this, context);
		data.setLabel(OperationConst.META_SESSION_ID_LOGIN_LABEL());
		// The base name is the same literal returned by getOperationName and checked as the
		// license key.
		data.setBaseName("session_id_login");
		data.setDescription("");
		// Schema editing is disabled for this operation.
		data.setEditSchemaSupported(false);
		return data;
	}

	public String getOperationName() {
		return "session_id_login";
	}
}
