/*
 * Describes the bulk query operation to the host framework as a PutDataOperationFactory. The
 * settings configurator comes from BulkQueryConstraints, and createOperation builds the
 * SalesforceBulkAdapterBulkQueryOperation that does the work. createOperationIO declares the
 * scalar outputs, and getOperationMetaData supplies the designer label and base name. Unlike the
 * update, upsert and create-batch factories in this package, it declares no XML input and no
 * RESULT XML output, so no schema is generated from the configuration.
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
import jp.co.tordadex.salesforce.bulk.adapter.constraints.BulkQueryConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * (JBean互換)一括クエリOperationFactory。
 *
 */
public class SalesforceBulkAdapterBulkQueryOperationFactory extends PutDataOperationFactory {
	/**
	 * Builds BulkQueryConstraints from the configuration and context, and returns the configurator
	 * that object exposes.
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(
		  OperationConfiguration opconf, OperationContext context) throws Exception {
		
		BulkQueryConstraints constraint = new  BulkQueryConstraints(opconf, context);
		return constraint.getOperationConfigurator();
	}

	@Override
	public OperationIO createOperationIO(
	      OperationConfiguration opconf, OperationContext context) throws Exception {
		// Outputs are added in a fixed order that does not depend on opconf. First come the twelve
		// result-set values, then server_url and session_id, then the three message constraints.
		// That is 12 + 2 + 3 = 17 outputs before AdapterUtil adds its own.
		final OperationIO opIO = new OperationIO();
		{//結果セット
			final StringOutput  jobId= new StringOutput( "job_id" );
			final StringOutput  batchId= new StringOutput( "batch_id" );
			// Only the two record counters and query_result_count are integers. The dates, state
			// and timing values in this group are all declared as strings.
			final IntegerOutput numberRecordsProcessed = new IntegerOutput( "number_records_processed" );
			final IntegerOutput numberRecordsFailed    = new IntegerOutput( "number_records_failed" );
			final StringOutput  createdDate = new StringOutput( "created_date" );
			final StringOutput  state = new StringOutput( "state" );
			final StringOutput  stateMassege= new StringOutput( "state_massege" );
			final StringOutput  apexProcessingTime = new StringOutput( "apex_processing_time" );
			final StringOutput  apiActiveProcessingTime= new StringOutput( "api_active_processing_time" );
			final StringOutput  totalProcessingTime = new StringOutput( "total_processing_time" );
			final StringOutput  systemModstamp = new StringOutput( "system_modstamp" );
			opIO.addOutput(jobId);
			opIO.addOutput(batchId);
			opIO.addOutput(numberRecordsProcessed);
			opIO.addOutput(numberRecordsFailed);
			opIO.addOutput(createdDate);
			opIO.addOutput(state);
			opIO.addOutput(stateMassege);
			opIO.addOutput(apexProcessingTime);
			opIO.addOutput(apiActiveProcessingTime);
			opIO.addOutput(totalProcessingTime);
			opIO.addOutput(systemModstamp);
			// query_result_count is created inline rather than in a named local. It is the twelfth
			// and last output of the result-set group.
			opIO.addOutput(new IntegerOutput( "query_result_count" ));
		}
		{//共通
			final StringOutput serverUrl = new StringOutput("server_url");
			final StringOutput sessionId = new StringOutput("session_id");
			opIO.addOutput(serverUrl);
			opIO.addOutput(sessionId);
		}
		{//共通：例外情報
           // These three come from the same IOConstraint helpers that the update, upsert and
           // create-batch factories call, so all four operations declare their message outputs
           // alike.
           final StringOutput mc = IOConstraint.createMessageCategoryConstraint();
           final StringOutput mcode = IOConstraint.createMessageCodeConstraint();
           final StringOutput ml = IOConstraint.createMessageLevelConstraint();
           opIO.addOutput(mc);
           opIO.addOutput(mcode);
           opIO.addOutput(ml);
		}
		
        // The framework receives the OperationIO returned by AdapterUtil, which carries the
        // exception outputs it adds.
        return AdapterUtil.addExceptionOutputToOperationIO(opIO);
	}
	
	
	@Override
	public Operation createOperation(
		OperationConfiguration opconf, OperationContext context) throws Exception {
		// Each call builds a new operation bound to the given configuration and context.
		return new SalesforceBulkAdapterBulkQueryOperation(opconf, context);
	}
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
          OperationMetaData opmd = new OperationMetaData( this, context );
          // The base name is the same bulk_query string that getOperationName returns, so rename
          // the two together.
          opmd.setLabel( OperationConst.META_BULK_QUERY_LABEL() );
          opmd.setBaseName("bulk_query");
          opmd.setDescription("");// return message for designer.
          opmd.setEditSchemaSupported(false);//スキーマ設定画面使わない
          return opmd;
	}
	@Override
	public String getOperationName() {
		return "bulk_query";
	}

}
