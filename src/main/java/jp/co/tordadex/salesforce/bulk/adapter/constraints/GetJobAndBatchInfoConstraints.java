/*
 * Builds the property screen for reading job and batch information. It needs only the resource and
 * a job ID, plus the XML framework's table-data parameter for the output.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

/**
 * < ジョブ・バッチ情報取得ファンクションのコンストレイント定義 >
 *
 */
public class GetJobAndBatchInfoConstraints extends BaseConstraints {

    public GetJobAndBatchInfoConstraints(OperationConfiguration configuration,OperationContext context) throws Exception {
        super(configuration,context);

        configurator.addResourceParameter(
                createResourceConstraint()
                );
        configurator.addSimpleParameter(
                createJobIdConstraint()
                );
        // Unlike get_batch_result, there is no batch ID parameter, so the query is scoped to the
        // whole job.
        XmlFrameworkConstraints.addTableDataParameter(configurator);
    }

}
