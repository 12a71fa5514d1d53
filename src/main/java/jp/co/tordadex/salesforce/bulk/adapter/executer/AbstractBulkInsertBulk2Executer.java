/*
 * Runs a bulk insert through the Bulk2 base executer. The constructor fixes the operation to
 * insert. init() loads the collect-operation properties and runs the base setup. post() reports
 * the read rows and job IDs and puts the builder's result into resultMap.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.OperationEnum;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.CollectOperationProperty;

public abstract class AbstractBulkInsertBulk2Executer extends AbstractCollectOperationBulk2BaseExecuter {

	public AbstractBulkInsertBulk2Executer(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
		operationEnum = OperationEnum.insert;
	}

	@Override
	protected void init() throws Exception {

		// Created first because the start log message reads its table name.
		property = new CollectOperationProperty(config, context, resource);

		logWriter.write("finfo.start.compile.operation", new String[]{property.getTableName(), OperationConst.META_BULK_PUT_INSERT_LABEL()});

		super.init();

		logWriter.write("debug.constraint"
			, new String[]{OperationConst.LAB_GET_ERROR_RESULT_DATA(), String.valueOf(property.isGetBatchErrResult())});
			
	}

	@Override
	protected void post() throws Exception {

		// Reports the rows read against the number of jobs, because this executer tracks jobIds
		// rather than a batch counter.
		logWriter.write("info.success.create.job", new String[]{String.valueOf(readCount), String.valueOf(getJobIds().size())});

		// Comma-joins the IDs, so jobs A and B give "A,B"; when the list is empty, job_id is
		// omitted.
		if(getJobIds().size() > 0) this.resultMap.put("job_id", String.join(",", getJobIds()));
		this.resultMap.put("read_count", readCount);
		if(isGetBatchResult) {
			resultMap.put("get_result_success_count", successCount);
			resultMap.put("get_result_error_count", errorCount);
			logWriter.write("info.batch.result.detail.count", new String[]{OperationConst.META_BULK_PUT_INSERT_LABEL(), String.valueOf(successCount), String.valueOf(errorCount)});
		}

		// RESULT is stored after the counts and holds whatever the builder has accumulated.
		this.resultMap.put("RESULT", builder.getResult());
		logWriter.write("finfo.end.compile.operation", new String[]{property.getTableName(), OperationConst.META_BULK_PUT_INSERT_LABEL()});
		
	}

}
