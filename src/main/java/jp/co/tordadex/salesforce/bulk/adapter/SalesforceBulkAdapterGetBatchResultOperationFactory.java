/*
 * Builds the get_batch_result operation: a configurator from GetBatchResultConstraints, a
 * SalesforceBulkAdapterGetBatchResultOperation to run it, and metadata with its label.
 * createOperationIO declares an XML RESULT output whose table schema holds one row per record
 * result. It also declares scalar batch fields and record counts, the session outputs server_url
 * and session_id, and message outputs. The literal get_batch_result serves as operation name, base
 * name and the license key checked in SalesforceBulkAdapterModuleComponent.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.GetDataOperationFactory;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.GetBatchResultConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * <code>get_batch_result</code>適用
 * {@link GetDataOperationFactory}<br>
 */
public class SalesforceBulkAdapterGetBatchResultOperationFactory extends
	GetDataOperationFactory {

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#createOperationConfigurator(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Only the configurator of the freshly built constraints object is returned.
		return new GetBatchResultConstraints(
				configuration,
				context).getOperationConfigurator();
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#createOperationIO(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// RESULT carries the per-record rows as XML described by createXmlSchema, and it is
		// registered before every scalar output.
		XMLOutput RESULT = new XMLOutput("RESULT");
		RESULT.setSchema(createXmlSchema(configuration));
		io.addOutput(RESULT);

		StringOutput	JOB_ID 						= 	new StringOutput("job_id");
		StringOutput	BATCH_ID					=	new StringOutput("batch_id");
		StringOutput	CREATED_DATE				= 	new StringOutput("created_date");
		StringOutput	STATE						=	new StringOutput("state");
		// Downstream mappings must refer to this output by the literal state_massege.
		StringOutput	STATE_MASSAGE 				=	new StringOutput("state_massege");
		StringOutput	SYSTEM_MODSTAMP				=	new StringOutput("system_modstamp");
		// The processed and failed record counts are integer outputs, while the three processing
		// times stay strings.
		IntegerOutput	NUMBER_RECORDS_PROCESSED 	= 	new IntegerOutput("number_records_processed");
		IntegerOutput	NUMBER_RECORDS_FAILED 		= 	new IntegerOutput("number_records_failed");
		StringOutput	APEX_PROCESSING_TIME 		= 	new StringOutput("apex_processing_time");
		StringOutput	API_ACTIVE_PROCESSING_TIME 	= 	new StringOutput("api_active_processing_time");
		StringOutput	TOTAL_PROCESSING_TIME 		= 	new StringOutput("total_processing_time");

		io.addOutput(JOB_ID);
		io.addOutput(BATCH_ID);
		// The two record counts are registered right after batch_id, ahead of created_date, which
		// differs from their declaration order.
		io.addOutput(NUMBER_RECORDS_PROCESSED);
		io.addOutput(NUMBER_RECORDS_FAILED);
		io.addOutput(CREATED_DATE);
		io.addOutput(STATE);
		io.addOutput(STATE_MASSAGE);
		io.addOutput(APEX_PROCESSING_TIME);
		io.addOutput(API_ACTIVE_PROCESSING_TIME);
		io.addOutput(TOTAL_PROCESSING_TIME);
		io.addOutput(SYSTEM_MODSTAMP);

		// Three further integer counts, record_count, success_count and error_count, sit alongside
		// the batch counters above.
		IntegerOutput RECORD_COUNT	= new IntegerOutput("record_count");
		IntegerOutput SUCCESS_COUNT	= new IntegerOutput("success_count");
		IntegerOutput ERROR_COUNT	= new IntegerOutput("error_count");

		io.addOutput(RECORD_COUNT);
		io.addOutput(SUCCESS_COUNT);
		io.addOutput(ERROR_COUNT);

		// セッション継続用
		StringOutput OUTPUT_SERVER_URL = new StringOutput("server_url");
		StringOutput OUTPUT_SESSION_ID = new StringOutput("session_id");
		io.addOutput(OUTPUT_SERVER_URL);
		io.addOutput(OUTPUT_SESSION_ID);

		// Message category, code and level outputs come from the shared IOConstraint helpers.
		StringOutput MESSAGE_CATEGORY = IOConstraint.createMessageCategoryConstraint();
		StringOutput MESSAGE_CODE = IOConstraint.createMessageCodeConstraint();
		StringOutput MESSAGE_LEVEL = IOConstraint.createMessageLevelConstraint();

		io.addOutput(MESSAGE_CATEGORY);
		io.addOutput(MESSAGE_CODE);
		io.addOutput(MESSAGE_LEVEL);
		// The value returned is whatever AdapterUtil gives back after receiving the assembled io.
		return AdapterUtil.addExceptionOutputToOperationIO(io);
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#createOperation(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Each call creates a new operation bound to the given configuration and context.
		return new SalesforceBulkAdapterGetBatchResultOperation(configuration, context);
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#getOperationMetaData(com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData data = new OperationMetaData(this, context);
		data.setLabel(OperationConst.META_GET_BATCH_RESULT_LABEL());
		// Base name and getOperationName share the literal get_batch_result.
		data.setBaseName("get_batch_result");
		data.setDescription("");
		// Schema editing is disabled for this operation.
		data.setEditSchemaSupported(false);
		return data;
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#getOperationName()
	 */
	public String getOperationName() {
		return "get_batch_result";
	}

	/**
	 * バッチ結果出力用のXMLスキーマを作成する
	 * @param config オペレーション設定
	 * @return XMLスキーマ
	 */
	private String createXmlSchema(OperationConfiguration config) {
		// Each row has four fixed columns: id and error as strings, success and created as
		// booleans; the column set does not vary with the configuration.
		TableSchemaGenerator generator = new TableSchemaGenerator();
		generator.addStringColumn("id");
		generator.addBooleanColumn("success");
		generator.addBooleanColumn("created");
		generator.addStringColumn("error");
		return generator.generateXMLSchema();
	}
}
