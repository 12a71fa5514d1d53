/*
 * Builds the settings screen for the asynchronous result retrieval operation: a resource chooser
 * with a connection-test observer, followed by the table data parameter.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.tordadex.salesforce.metadata.adapter.property.observer.TestConnectObserver;

/**
 * 非同期処理結果取得オペレーションのConstraintクラスです.<br/>
 */
public class GetAsyncresultConstraints extends BaseConstraints {

    /**
     * コンストラクタ.<br/>
     * 
     * @param configuration コンフィギュレーション.
     * @param context オペレーションコンテキスト.
     * @throws Exception 失敗時.
     */
    public GetAsyncresultConstraints(OperationConfiguration configuration, OperationContext context) throws Exception {
        super(configuration, context);
        tableName = configuration.getValue("table").toString();

        // The optional segment after "salesforce_metadata_" must begin with a digit from 0 to 2
        // and end with an underscore.
        configurator.addResourceParameter(createResourceConstraint("salesforce_metadata_([0-2].*_)?adapter:.*_connection"));

        configurator.setObserver("resource", new TestConnectObserver(configuration, context));

        // TableDataParameter
        XmlFrameworkConstraints.addTableDataParameter(configurator);

    }
}
