/*
 * Declares the update_job put-data operation. Configuration screens come from
 * UpdateJobConstraints, and each run is carried out by a new
 * SalesforceBulkAdapterUpdateJobOperation. The output is declared here: the job fields, the
 * connection's server_url and session_id, and the message category, code and level fields,
 * followed by whatever AdapterUtil adds for exceptions. The operation name and the metadata base
 * name both use the literal update_job.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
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
import jp.co.tordadex.salesforce.bulk.adapter.constraints.UpdateJobConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

public class SalesforceBulkAdapterUpdateJobOperationFactory extends
		PutDataOperationFactory {

	/**
	 * Each call creates a fresh UpdateJobConstraints from this configuration and context and
	 * returns the configurator that object assembled.
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration, OperationContext context)
			throws Exception {
		return new UpdateJobConstraints(configuration, context)
				.getOperationConfigurator();
	}

	public OperationIO createOperationIO(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		// Outputs are registered in the order they are added below. The seven batch, record and
		// retry counters are IntegerOutput; the other ten job fields are StringOutput.
		OperationIO io = new OperationIO();

		// Job情報
		StringOutput outPutJobId = new StringOutput("job_id");
		StringOutput outPutResultObject = new StringOutput("object");
		StringOutput outPutExternalIdFieldName = new StringOutput(
				"external_id_field_name");
		StringOutput outPutConcurrencyMode = new StringOutput(
				"concurrency_mode");
		StringOutput outPutContentType = new StringOutput("content_type");
		StringOutput outPutState = new StringOutput("state");
		StringOutput outPutOperation = new StringOutput("operation");
		StringOutput outPutCreatedById = new StringOutput("created_by_id");
		StringOutput outPutCreatedDate = new StringOutput("created_date");
		IntegerOutput outPutNumberBatchesCompleted = new IntegerOutput(
				"number_batches_completed");
		IntegerOutput outPutNumberBatchesQueued = new IntegerOutput(
				"number_batches_queued");
		IntegerOutput outPutNumberBatchesFailed = new IntegerOutput(
				"number_batches_failed");
		IntegerOutput outPutNumberBatchesInProgress = new IntegerOutput(
				"number_batches_in_progress");
		IntegerOutput outPutNumberBatchesTotal = new IntegerOutput(
				"number_batches_total");
		IntegerOutput outPutNumberRecordsProcessed = new IntegerOutput(
				"number_records_processed");
		IntegerOutput outPutNumberRetries = new IntegerOutput("number_retries");
		StringOutput outPutSystemModstamp = new StringOutput("system_modstamp");
		io.addOutput(outPutJobId);
		io.addOutput(outPutResultObject);
		io.addOutput(outPutExternalIdFieldName);
		io.addOutput(outPutConcurrencyMode);
		io.addOutput(outPutContentType);
		io.addOutput(outPutState);
		io.addOutput(outPutOperation);
		io.addOutput(outPutCreatedById);
		io.addOutput(outPutCreatedDate);
		io.addOutput(outPutNumberBatchesCompleted);
		io.addOutput(outPutNumberBatchesQueued);
		io.addOutput(outPutNumberBatchesFailed);
		io.addOutput(outPutNumberBatchesInProgress);
		io.addOutput(outPutNumberBatchesTotal);
		io.addOutput(outPutNumberRecordsProcessed);
		io.addOutput(outPutNumberRetries);
		io.addOutput(outPutSystemModstamp);

		// 共通定義
		StringOutput outPutServerUrl = new StringOutput("server_url");
		StringOutput outPutSessionId = new StringOutput("session_id");
		io.addOutput(outPutServerUrl);
		io.addOutput(outPutSessionId);

		// エラー情報
		StringOutput outPutExceptionMainCategory = IOConstraint
				.createMessageCategoryConstraint();
		StringOutput outPutExceptionSubCategory = IOConstraint
				.createMessageCodeConstraint();
		StringOutput outPutExceptionLevel = IOConstraint
				.createMessageLevelConstraint();
		io.addOutput(outPutExceptionMainCategory);
		io.addOutput(outPutExceptionSubCategory);
		io.addOutput(outPutExceptionLevel);

		// The method returns what AdapterUtil yields for this io. The final output is therefore
		// the list above plus anything that helper adds.
		return AdapterUtil.addExceptionOutputToOperationIO(io);
	}

	/**
	 * Each call builds a new operation bound to the given configuration and context, so no
	 * operation instance is shared between calls.
	 */
	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		return new SalesforceBulkAdapterUpdateJobOperation(configuration,
				context);
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Schema editing is switched off, so the output list above is not user-defined. The base
		// name reuses the update_job literal that getOperationName returns.
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setLabel(OperationConst.META_UPDATE_JOB_LABEL());
		metaData.setBaseName("update_job");
		metaData.setDescription("");
		metaData.setEditSchemaSupported(false);
		return metaData;
	}

	public String getOperationName() {
		return "update_job";
	}

}
