/*
 * Bulk query operation that also owns a file connection: the constructor opens it from the "file"
 * setting, and executerInvoke passes it to the query executer. initTransactionResource exposes the
 * connection's transaction resource, and destroy closes it. A failed open is stored instead of
 * thrown, so the operation can still be built.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.dp.share.adapter.file.FileAdapterUtil;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.TransactionResource;
import com.appresso.ds.dp.spi.Transactional;

import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class SalesforceBulkAdapterBulkQueryOperation extends SalesforceBulkAdapterBaseOperation 
implements Transactional {
    private FileConnection fileConnection;
    private Exception fileConnectEx;

    public SalesforceBulkAdapterBulkQueryOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
        try {
            fileConnection = FileAdapterUtil.getConnection(
                    configuration.getValue("file").toString(), context, configuration);
        } catch (Exception ex) {
            // The error is kept for executerInvoke to raise, and fileConnection stays null.
            fileConnectEx = ex;
        }
    }

    @Override
    protected Map executerInvoke(Map param) throws Exception {
        // The stored error matters only when "is_get_result" is true. Otherwise the executer is
        // requested even with a null fileConnection.
        if (configuration.getValue("is_get_result").toBoolean()) {
            if (fileConnectEx != null) {
                throw fileConnectEx;
            }
        }
        Object executer =
                ResourceAccessUtil.createBulkQueryExecuterFromResource(configuration, context, resource, fileConnection);
        return (Map)executer.getClass().getMethod("execute", new Class[]{Map.class}).invoke(executer, param);
    }

    @Override
    public TransactionResource initTransactionResource() throws Exception {
        // Without a connection there is no transaction resource to offer, so null is returned.
        if(fileConnection == null) {
            return null;
        }
        return fileConnection.getTransactionResource();
    }

    @Override
    public void destroy() throws Exception {
        if (fileConnection != null) {
            fileConnection.close();
        }
    }
}
