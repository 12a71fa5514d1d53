/*
 * Builds the get_job_and_batch_info operation: a configurator from GetJobAndBatchInfoConstraints,
 * a SalesforceBulkAdapterGetJobAndBatchInfoOperation to run it, and metadata. createOperationIO
 * declares an XML RESULT listing batches, plus scalar job fields, batch and record counters,
 * processing times, session outputs and message outputs. The RESULT schema depends on the API
 * version read from the configured resource. The literal get_job_and_batch_info is shared by
 * operation name, base name and the license key checked in the module component.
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
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.GetJobAndBatchInfoConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * <code>get_job_and_batch_info</code>適用
 * {@link GetDataOperationFactory}<br>
 */
public class SalesforceBulkAdapterGetJobAndBatchInfoOperationFactory extends
	GetDataOperationFactory {

	/* (Javadoc 非 javadoc)
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#createOperationConfigurator(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Only the configurator is kept from the constraints object built here.
		return new GetJobAndBatchInfoConstraints(
				configuration,
				context).getOperationConfigurator();
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#createOperationIO(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		XMLOutput RESULT = new XMLOutput("RESULT");
		// The schema is computed each time the IO is built, so it follows the API version of
		// whatever resource is configured at that moment.
		RESULT.setSchema(createXmlSchema(configuration, context));
		io.addOutput(RESULT);


		// Job-level fields are all string outputs, including the two dates.
		StringOutput JOB_ID 						= 	new StringOutput("job_id");
		StringOutput OBJECT 						= 	new StringOutput("object");
		StringOutput EXTERNAL_ID_FIELD_NAME			= 	new StringOutput("external_id_field_name");
		StringOutput CONCURRENCY_MODE				= 	new StringOutput("concurrency_mode");
		StringOutput CONTENT_TYPE					= 	new StringOutput("content_type");
		StringOutput STATE 							= 	new StringOutput("state");
		StringOutput OPERATION 						= 	new StringOutput("operation");
		StringOutput CREATED_BY_ID 					= 	new StringOutput("created_by_id");
		StringOutput CREATED_DATE 					= 	new StringOutput("created_date");

		// The batch and record counters, including number_retries, are declared as integer
		// outputs.
		IntegerOutput NUMBER_BATCHES_COMPLETED		= 	new IntegerOutput("number_batches_completed");
		IntegerOutput NUMBER_BATCHES_QUEUED			= 	new IntegerOutput("number_batches_queued");
		IntegerOutput NUMBER_BATCHES_FAILED			= 	new IntegerOutput("number_batches_failed");
		IntegerOutput NUMBER_BATCHES_IN_PROGRESS	= 	new IntegerOutput("number_batches_in_progress");
		IntegerOutput NUMBER_BATCHES_TOTAL			= 	new IntegerOutput("number_batches_total");
		IntegerOutput NUMBER_RECORDS_PROCESSED		= 	new IntegerOutput("number_records_processed");
		IntegerOutput NUMBER_RECORDS_FAILED			= 	new IntegerOutput("number_records_failed");
		IntegerOutput NUMBER_RETRIES				= 	new IntegerOutput("number_retries");

		// The processing times are strings, matching the string columns used for them in the XML
		// schema.
		StringOutput APEX_PROCESSING_TIME 			= 	new StringOutput("apex_processing_time");
		StringOutput API_ACTIVE_PROCESSING_TIME 	= 	new StringOutput("api_active_processing_time");
		StringOutput TOTAL_PROCESSING_TIME 			= 	new StringOutput("total_processing_time");

		StringOutput SYSTEM_MODSTAMP 				= 	new StringOutput("system_modstamp");


		// Outputs are registered in declaration order: job fields, counters, times, then
		// system_modstamp.
		io.addOutput(JOB_ID);
		io.addOutput(OBJECT);
		io.addOutput(EXTERNAL_ID_FIELD_NAME);
		io.addOutput(CONCURRENCY_MODE);
		io.addOutput(CONTENT_TYPE);
		io.addOutput(STATE);
		io.addOutput(OPERATION);
		io.addOutput(CREATED_BY_ID);
		io.addOutput(CREATED_DATE);

		io.addOutput(NUMBER_BATCHES_COMPLETED);
		io.addOutput(NUMBER_BATCHES_QUEUED);
		io.addOutput(NUMBER_BATCHES_FAILED);
		io.addOutput(NUMBER_BATCHES_IN_PROGRESS);
		io.addOutput(NUMBER_BATCHES_TOTAL);
		io.addOutput(NUMBER_RECORDS_PROCESSED);
		io.addOutput(NUMBER_RECORDS_FAILED);
		io.addOutput(NUMBER_RETRIES);

		io.addOutput(APEX_PROCESSING_TIME);
		io.addOutput(API_ACTIVE_PROCESSING_TIME);
		io.addOutput(TOTAL_PROCESSING_TIME);

		io.addOutput(SYSTEM_MODSTAMP);

		// セッション継続用
		StringOutput OUTPUT_SERVER_URL = new StringOutput("server_url");
		StringOutput OUTPUT_SESSION_ID = new StringOutput("session_id");
		io.addOutput(OUTPUT_SERVER_URL);
		io.addOutput(OUTPUT_SESSION_ID);

		// Message category, code and level outputs are built by the shared IOConstraint helpers.
		StringOutput MESSAGE_CATEGORY = IOConstraint.createMessageCategoryConstraint();
		StringOutput MESSAGE_CODE = IOConstraint.createMessageCodeConstraint();
		StringOutput MESSAGE_LEVEL = IOConstraint.createMessageLevelConstraint();

		io.addOutput(MESSAGE_CATEGORY);
		io.addOutput(MESSAGE_CODE);
		io.addOutput(MESSAGE_LEVEL);
		// The factory returns what AdapterUtil gives back after receiving the assembled io.
		return AdapterUtil.addExceptionOutputToOperationIO(io);
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#createOperation(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// A new operation instance is created for each call.
		return new SalesforceBulkAdapterGetJobAndBatchInfoOperation(configuration, context);
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#getOperationMetaData(com.appresso.ds.dp.spi.OperationContext)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData data = new OperationMetaData(this, context);
		data.setLabel(OperationConst.META_JOB_AND_BATCH_INFO_LABEL());
		// Base name matches getOperationName and the license key.
		data.setBaseName("get_job_and_batch_info");
		data.setDescription("");
		// Schema editing is disabled for this operation.
		data.setEditSchemaSupported(false);
		return data;
	}

	/* 非 Javadoc
	 * @see com.appresso.ds.dp.spi.GetDataOperationFactory#getOperationName()
	 */
	public String getOperationName() {
		return "get_job_and_batch_info";
	}

	/**
	 * APIバージョンが18.0かそれ以外かで出力する内容が違う為、リソースのAPIバージョンに応じたバッチ情報のXMLスキーマを作成する
	 * @param config オペレーション設定
	 * @param context オペレーションコンテキスト
	 * @return XMLスキーマ
	 */
	private String createXmlSchema(OperationConfiguration config, OperationContext context) {
		// The configuration must hold a resource value; if getValue returns null, toString throws
		// before any schema is built.
		String resourceName = config.getValue("resource").toString();
		Resource resource = null;
		// A failed lookup is swallowed and leaves resource null, which later selects the wider
		// schema.
		try {
			resource = context.getResource(resourceName);
		} catch (Exception e) {
		}
		String apiVersion = null;
		if ( resource != null ) {
			try {
				// Any exception here, including a ClassCastException if the version is not a
				// String, is swallowed and leaves apiVersion null.
				apiVersion = (String)ResourceAccessUtil.getApiVersion(resource);
			} catch (Exception e) {
			}
		}
		
		TableSchemaGenerator generator = new TableSchemaGenerator();
		// The comparison is null-safe: for example "18.0" yields six columns, while "19.0", null
		// or a failed lookup yield ten.
		if ( "18.0".equals(apiVersion)){
			generator.addStringColumn("batchId");
			generator.addIntColumn("numberRecordsProcessed");
			generator.addDateColumn("createdDate");
			generator.addStringColumn("state");
			generator.addStringColumn("stateMessage");
			generator.addDateColumn("systemModstamp");
		}else{
			generator.addStringColumn("batchId");
			generator.addIntColumn("numberRecordsProcessed");
			generator.addDateColumn("createdDate");
			generator.addStringColumn("state");
			generator.addStringColumn("stateMessage");
			generator.addDateColumn("systemModstamp");
			// Beyond the six shared columns, this branch adds numberRecordsFailed as an int and
			// the three processing times as strings.
			generator.addIntColumn("numberRecordsFailed");
			generator.addStringColumn("apexProcessingTime");
			generator.addStringColumn("apiActiveProcessingTime");
			generator.addStringColumn("totalProcessingTime");
		}
		return generator.generateXMLSchema();
	}
}
