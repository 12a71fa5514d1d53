/*
 * Reads and requires the job ID and batch ID for fetching one batch's result, and records whether
 * large-data mode is selected for this operation context.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

public class GetBatchResultProperty {

    private String jobId; // バルクジョブID
    private String batchId; // バルクバッチID
    private boolean largeData = false;    // 大きなデータを扱うモードの場合:true

    // パラメーターの設定
    public GetBatchResultProperty(OperationConfiguration opConfig, OperationContext context, Resource res) throws Exception {

        this.jobId = opConfig.getValue("job_id").toString();
        // The job ID is checked first, so when both IDs are empty only the job-ID error is raised.
        if ("".equals(this.jobId)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_JOB_ID_PARAM());
        }

        this.batchId = opConfig.getValue("batch_id").toString();
        if ("".equals(this.batchId)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_BATCH_ID_PARAM());
        }

        // Comes from the framework's large-data selection for this configuration and context, not
        // from a parameter read here.
        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(opConfig, context);
    }

    public String getJobId() {
        return jobId;
    }

    public String getBatchId() {
        return batchId;
    }

    public boolean isLargeData() {
        return largeData;
    }
}
