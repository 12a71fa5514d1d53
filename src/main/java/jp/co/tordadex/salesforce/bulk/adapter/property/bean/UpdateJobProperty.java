/*
 * Reads the job ID and target job state for an update-job operation from the operation
 * configuration and checks both in the constructor. A constructed instance therefore holds a
 * non-empty job ID and either Closed or Aborted.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.JobStateEnum;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

/**
 * 更新ジョブプロパティクラス
 *
 */
public class UpdateJobProperty {

    private String jobId;

    private JobStateEnum jobState;

    /**
     * コンストラクタ
     * @param conf オペレーションコンフィグレーション
     * @param context オペレーションコンテキスト
     * @param req リソース
     * @throws Exception
     */
    public UpdateJobProperty(OperationConfiguration conf, OperationContext context, Resource req) throws Exception {

        // ジョブID
        jobId = conf.getValue("job_id").toString();
        // チェック
        if ("".equals(jobId)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_JOB_ID_PARAM());
        }

        // ジョブ状態
        String jobStateValue = conf.getValue("job_state").toString();
        // Only the exact lowercase strings "closed" and "aborted" are accepted. Any other value,
        // including an empty one, fails with the invalid-state message, so jobState is never left
        // null after construction.
        if (jobStateValue.equals("closed")) {
            jobState = JobStateEnum.Closed;        
        } else if (jobStateValue.equals("aborted")) {
            jobState = JobStateEnum.Aborted;        
        } else {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_JOB_STATE_PARAM());
        }

    }
    
    public String getJobId() {
        return jobId;
    }
    
    public JobStateEnum getJobState() {
        return jobState;
    }

}
