/*
 * Provides the template that every Bulk API operation runs through. execute loads the common
 * Salesforce properties, stores the input, prepares the connection through sforce, then runs init,
 * exec and post in that order and adds the server URL and session id to the result map. Any
 * failure is logged according to its root cause and rethrown as an OperationException. The
 * operations-request flag on sforce is cleared in every case. The constructor does not set sforce,
 * so it must be assigned before execute is called.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.common.DataProcessingUtil;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.AsyncApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.ApiFaultBean;
import jp.co.tordadex.salesforce.bulk.api.commons.ISforceManager;
import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

/**
 * Bulk API用Operationの抽象Executorクラスです。
 */
public abstract class AbstractExecuter implements IExecuter {

    /** 入力データ **/
    protected Map<String, Object> inputData;
    /** 出力パラメータ **/
    protected Map<String, Object> resultMap = new HashMap<String, Object>();
    /** configuration **/
    protected OperationConfiguration config;
    /** context **/
    protected OperationContext context;
    /** resource **/
    protected Resource resource;
    /** log writer **/
    protected LogWriter logWriter;
    /** salesforce **/
    protected ISforceManager sforce;
    /** salesforce共通プロパティ **/
    protected PropertyFile salesforceCommonProperties;

    public AbstractExecuter(
            OperationConfiguration config,
            OperationContext context,
            Resource resource) throws IOException {
        this.config = config;
        this.context = context;
        this.resource = resource;
        this.logWriter = new LogWriter(context.log());
    }

    @Override
    public Map<String, Object> execute(Map<String, Object> inputData) throws Exception {
        // This guard is checked only when assertions are enabled; otherwise a null sforce fails at
        // its first use.
        assert sforce != null;
        salesforceCommonProperties = (PropertyFile) ResourceAccessUtil.getSalesforceCommonProperties(resource);
        this.inputData = inputData;
        try {
            setupSforceManager();
            init();
            exec();
            post();
            // The server URL and session id are added only after post has finished without error.
            resultMap.put("server_url", sforce.getServerUrl());
            resultMap.put("session_id", sforce.getSessionId());
        } catch(Exception e) {
            // The root cause decides which message is logged, while the exception that was caught
            // decides what is rethrown.
            Exception rootException = (Exception) AdapterUtil.getRootCause(e);
            // sforce's own API-fault check is tried first, so a fault it recognizes is logged
            // through parseApiFault even when it is also an AsyncApiException.
            if(sforce.isApiFault(rootException)){
                ApiFaultBean bean = sforce.parseApiFault(rootException);
                logWriter.write("error.api.fault",
                        new String[] { bean.getExceptionCode(), bean.getExceptionMessage() });
            } else if(rootException instanceof AsyncApiException) {
                AsyncApiException e1 = (AsyncApiException)rootException;
                logWriter.write("error.api.fault",
                        new String[] { e1.getExceptionCode().name(), e1.getExceptionMessage() });
            } else if(rootException instanceof RestApiException){
                RestApiException e1 = (RestApiException)rootException;
                logWriter.write("error.api.fault",
                        new String[] { e1.getExceptionCode(), e1.getExceptionMessage() });
            } else {
                logWriter.write("error.other.exception",
                                new String[] { rootException.getMessage() });
            }
            // An OperationException is rethrown unchanged, and any other exception is wrapped by
            // sforce.createOperationException.
            if(e instanceof OperationException) {
                throw e;
            } else {
                throw sforce.createOperationException( e );
            }
        } finally{
            // The flag is cleared whether the run succeeded or failed.
            sforce.setOperationsRequest(false);
        }

        return resultMap;
    }

    /**
     * Salesforce接続用エンドポイント生成し、セットアップします。
     * @throws Exception
     */
    protected void setupSforceManager() throws Exception {
        // The connection is set up with true on every execute call, before init runs.
        sforce.setupSforceManager(true);
    }

    /**
     * 初期化処理を行います。
     * 
     * @throws Exception
     *             例外
     */
    protected abstract void init() throws Exception;

    /**
     * 主処理を行います。
     * 
     * @throws Exception
     *             例外
     */
    protected abstract void exec() throws Exception;

    /**
     * 後処理を行います。
     * 
     * @throws Exception
     *             例外
     */
    protected abstract void post() throws Exception;

    /**
     * 実行タイムアウトかチェックします。
     * 
     */
    protected void checkInterrupted() throws InterruptedException {
        // This throws InterruptedException when the data processing framework reports that the run
        // must stop, for example on a timeout.
        DataProcessingUtil.checkInterrupted(); //Does it time out?
    }

    /**
     * N msスリープします。
     * 
     * @param ms
     * @throws InterruptedException
     */
    protected void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }
    
    /**
     * ポリモーフィック項目のリレーションを出力するAPIバージョンかを判断します。
     * 
     * @return true...18.0/23.0/26.0/29.0/34.0/40.0以外
     * @exception Exception
     */
    protected boolean isVersionRelationshipsForPolymorphicFields() throws Exception {
        // Only the exact strings 18.0, 23.0, 26.0, 29.0, 34.0 and 40.0 return false. Any other
        // value, null included, returns true, for example 41.0 gives true.
        String apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
        
        if("18.0".equals(apiVersion) ||  "23.0".equals(apiVersion) || "26.0".equals(apiVersion) || 
            "29.0".equals(apiVersion) || "34.0".equals(apiVersion) || "40.0".equals(apiVersion)) {
            return false;
        } else
            return true;
    }

    /**
     * Timeフィールドのフォーマットに0埋めを行うかを返します。
     * 
     * @return true...18.0/23.0/26.0/29.0/34.0/40.0以外
     * @exception Exception
     */
    protected boolean isVersionTimeFieldZeroPadding() throws Exception {
        // This uses the same version list as the polymorphic check, so both features are switched
        // on or off together for a given API version.
        String apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
        
        if( "18.0".equals(apiVersion) || "23.0".equals(apiVersion) ||  "26.0".equals(apiVersion) || 
                "29.0".equals(apiVersion) || "34.0".equals(apiVersion) || "40.0".equals(apiVersion)) {
            return false;
        } else
            return true;
    }
}
