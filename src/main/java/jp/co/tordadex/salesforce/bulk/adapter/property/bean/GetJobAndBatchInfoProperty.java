/*
 * Reads and requires the job ID used to fetch a job together with its batch information, and
 * records whether large-data mode is selected.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

public class GetJobAndBatchInfoProperty {

    private String jobId; // バルクジョブID
    private boolean largeData = false;    // 大きなデータを扱うモードの場合:true

    // パラメーターの設定
    public GetJobAndBatchInfoProperty(OperationConfiguration opConfig, OperationContext context, Resource res) throws Exception {

        this.jobId = opConfig.getValue("job_id").toString();

        // このオペレーションはジョブ情報取得と同時にバッチ情報も取得するので、バッチ情報側のチェックは存在しない
        if ("".equals(this.jobId)) {
            // An empty job ID stops construction before the large-data flag is read.
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_JOB_ID_PARAM());
        }

        // 大きなデータを扱うかを、取得する。
        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(opConfig, context);
    }

    public String getJobId() {
        return jobId;
    }

    public boolean isLargeData() {
        return largeData;
    }
}
