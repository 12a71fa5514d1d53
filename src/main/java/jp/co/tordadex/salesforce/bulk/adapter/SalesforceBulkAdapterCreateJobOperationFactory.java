/*
 * Builds the create_job operation for the host platform: the configurator comes from
 * CreateJobConstraints, the runtime operation is a SalesforceBulkAdapterCreateJobOperation, and
 * the metadata supplies its label and base name. createOperationIO declares the outputs the
 * operation exposes. These are the job fields, server_url and session_id for carrying a session
 * forward, and message category, code and level outputs. getOperationName, the base name and the
 * license key checked by SalesforceBulkAdapterModuleComponent all use the same literal create_job,
 * so a rename must touch all three.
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
import jp.co.tordadex.salesforce.bulk.adapter.constraints.CreateJobConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * <code>create_job</code>適用
 * {@link com.appresso.ds.dp.spi.OperationFactory}<br>
 */
public class SalesforceBulkAdapterCreateJobOperationFactory extends PutDataOperationFactory {

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.PutDataOperationFactory#createOperationConfigurator(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// A fresh constraints object is built from the configuration and context on each call, and
		// only its configurator is returned.
		return new CreateJobConstraints(
				configuration,
				context).getOperationConfigurator();
	}

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.PutDataOperationFactory#createOperationIO(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(
			OperationConfiguration configuration,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		// Every job field is declared as a string output, including created_date and
		// system_modstamp, so downstream steps receive them as text.
		StringOutput JOB_ID = new StringOutput("job_id");
		StringOutput OBJECT = new StringOutput("object");
		StringOutput EXTERNAL_ID_FIELD_NAME = new StringOutput("external_id_field_name");
		StringOutput CONCURRENCY_MODE = new StringOutput("concurrency_mode");
		StringOutput CONTENT_TYPE = new StringOutput("content_type");
		StringOutput STATE = new StringOutput("state");
		StringOutput OPERATION = new StringOutput("operation");
		StringOutput CREATED_BY_ID = new StringOutput("created_by_id");
		StringOutput CREATED_DATE = new StringOutput("created_date");
		StringOutput SYSTEM_MODSTAMP = new StringOutput("system_modstamp");

		// Outputs are registered in this sequence; content_type is added before concurrency_mode,
		// the reverse of the declaration order above.
		io.addOutput(JOB_ID);
		io.addOutput(OBJECT);
		io.addOutput(EXTERNAL_ID_FIELD_NAME);
		io.addOutput(CONTENT_TYPE);
		io.addOutput(CONCURRENCY_MODE);
		io.addOutput(STATE);
		io.addOutput(OPERATION);
		io.addOutput(CREATED_BY_ID);
		io.addOutput(CREATED_DATE);
		io.addOutput(SYSTEM_MODSTAMP);

		// セッション継続用
		StringOutput OUTPUT_SERVER_URL = new StringOutput("server_url");
		StringOutput OUTPUT_SESSION_ID = new StringOutput("session_id");
		io.addOutput(OUTPUT_SERVER_URL);
		io.addOutput(OUTPUT_SESSION_ID);

		// The message outputs come from the shared IOConstraint helpers, the same ones the other
		// factories here use, so their names are not spelled out locally.
		StringOutput MESSAGE_CATEGORY = IOConstraint.createMessageCategoryConstraint();
		StringOutput MESSAGE_CODE = IOConstraint.createMessageCodeConstraint();
		StringOutput MESSAGE_LEVEL = IOConstraint.createMessageLevelConstraint();

		io.addOutput(MESSAGE_CATEGORY);
		io.addOutput(MESSAGE_CODE);
		io.addOutput(MESSAGE_LEVEL);
		// The assembled io goes through AdapterUtil, and that call's return value, not io itself,
		// is what this factory hands back.
		return AdapterUtil.addExceptionOutputToOperationIO(io);
	}

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.PutDataOperationFactory#createOperation(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Each call builds a new operation from the configuration and context passed in.
		return new SalesforceBulkAdapterCreateJobOperation(configuration, context);
	}

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.PutDataOperationFactory#getOperationMetaData(com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData data = new OperationMetaData(this, context);
		data.setLabel(OperationConst.META_CREATE_JOB_LABEL());
		// The base name is the same literal that getOperationName returns.
		data.setBaseName("create_job");
		data.setDescription("");
		// Schema editing is turned off for this operation.
		data.setEditSchemaSupported(false);
		return data;
	}

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.PutDataOperationFactory#getOperationName()
	 */
	public String getOperationName() {
		return "create_job";
	}
}
