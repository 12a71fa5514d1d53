/*
 * Runs a connection test from a settings dialog and reports the outcome as a dialog response.
 * actionPerformed first validates the resource configuration with propertyCheck, and a non-empty
 * result becomes a failure dialog. Otherwise the subclass builds a resource through
 * createSalesforceAdapterResource, and doConnectionTest logs in and formats the result. Any
 * exception becomes a failure dialog whose detail comes from getErrorMessage, and the resource is
 * destroyed in finally whatever the outcome. The common property file given to the constructor is
 * read only by propertyCheck, to reject options that the file leaves switched off.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.fault.ApiFault;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;

/**
 * 接続テストを処理する基本クラス
 * 
 *
 */
public abstract class AbstractConnectionTestHandler implements ParameterActionHandler {

    ResourceConfiguration config;
    
    /**
     * Common settings file whose bulk.sessionid.login.function and
     * bulk.specify.name.space.function flags decide whether the session-ID login priority and
     * namespace options may be enabled.
     */
    PropertyFile salesforceCommonProperties;


    /**
     * コンストラクタ
     */
    public AbstractConnectionTestHandler(PropertyFile salesforceCommonProperties) {
        this.salesforceCommonProperties = salesforceCommonProperties;
    };

    /**
     * アクションが実行されたときに呼ばれます
     *
     * @param userContext ユーザコンテキスト
     * @param paramObj 入力されたアクションパラメータ
     * @param configurator Configurator
     * @return ParameterActionResponse
     * @throws Exception アクションを実行した時に発生した例外
     */
    public ParameterActionResponse actionPerformed(Object userContext, ParameterObject paramObj,Configurator configurator) throws Exception {
        // Declared outside the try so the finally block can destroy it. It stays null when
        // validation fails or when resource creation throws, and then nothing is destroyed.
        AbstractSalesforceBulkAdapterResource r = null;
        DialogResponse dialogResponse = null;
        
        try {
            ResourceConfiguration rc = (ResourceConfiguration) paramObj.getConfiguration();

            // propertyCheck returns null when every check passes, so a null or empty result means
            // the settings are usable.
            String errorMsg = propertyCheck(rc);
            if(!CommonUtil.isNullOrEmptyString(errorMsg)) {
                // バリデータでエラー(必須チェックエラーなど)の場合は
                // この時点でエラーメッセージを生成
                dialogResponse =new DialogResponse(1);
                // Status 1 marks a failed test in this class and 0 a successful one. Validation
                // failures get no throwable attached.
                dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                dialogResponse.setMessage(errorMsg);
                
            } else {
                // 具象クラスでリソースのインスタンスを生成し、接続テストを実行
                r = createSalesforceAdapterResource(rc);
                // The resource is created for this one test and released in finally, so no
                // resource outlives a single action.
                dialogResponse = doConnectionTest(r);
                
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            // 例外の原因からエラーメッセージを取得
            // An exception without a cause (e.g. a rejected setting) is shown itself.
            Exception t = (e.getCause() != null) ? (Exception)e.getCause() : e;
            // Only one level of cause is unwrapped. For an ApiFault cause, the message becomes its
            // exception code and text.
            String errMsg = getErrorMessage(t);
                        
            dialogResponse = new DialogResponse(1);
            dialogResponse.setThrowable(t);
            dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
            // getErrorMessage returns null when the exception has no message, and the dialog then
            // shows only the generic failure text.
            if (errMsg != null) {
                sb.append("\n\n");
                sb.append(errMsg);
            }
            dialogResponse.setMessage(sb.toString());
        } finally {
            // close処理
            if(r != null){
                // Runs on success, failure and validation errors alike. An exception thrown by
                // destroy is not caught and leaves actionPerformed.
                r.destroy();
                r = null;
            }
        }
        
        // create response
        ParameterActionResponse pr = new ParameterActionResponse();
        // The dialog set here is never null, because the validation branch, the test branch and
        // the catch block each assign one.
        pr.setActionResponse(dialogResponse);
        
        // return
        return pr;
        
    }
    
    /**
     * Resourceのオブジェクトを作成して返します。
     * 
     * @param rc ResourceConfiguration
     * @return AbstractSalesforceBulkAdapterResource
     */
    protected abstract AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(ResourceConfiguration rc) throws OperationException, IOException;

    
    /**
     * 接続テストを実行する処理本体
     * 
     * @param r AbstractSalesforceBulkAdapterResource
     * @return DialogResponse
     * @throws Exception
     */
    protected DialogResponse doConnectionTest(AbstractSalesforceBulkAdapterResource r) throws Exception {
		DialogResponse dialogResponse = null;

        // The cast assumes checkConnection returns a LoginResult. Any other type raises
        // ClassCastException, which actionPerformed turns into a failure dialog.
        LoginResult loginResult = (LoginResult) r.checkConnection();

        // パスワードの有効期限が切れていた場合を見るため、
        // ここで isPasswordExpired を呼び出し、
        if (loginResult.isPasswordExpired()) {
            // 有効期限切れの場合は失敗ダイアログを生成する
            dialogResponse = new DialogResponse(1);
            // An expired password is reported as a failure even though the login call returned, so
            // no user or session details are shown.
            dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
            sb.append("\n\n");
            sb.append(ResourceConst.DIALOG_MSG_EXPIRED_PASSWORD());
            dialogResponse.setMessage(sb.toString());
        } else {
          // ログイン結果から取得したユーザ情報を取得する
            GetUserInfoResult userInfo = loginResult.getUserInfo();
            // display authentication information
            dialogResponse = new DialogResponse(0);
            dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            // The success text has this layout: success header, blank line, organization label and
            // "name (id)", user label and "full name (id)", blank line, then the SOAP endpoint and
            // session ID, each under its label.
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceConst.DIALOG_MSG_CONNECTION_SUCCESS());
            sb.append("\n\n");
            sb.append(ResourceConst.DIALOG_MSG_ORGANIZATION());
            sb.append("\n");
            sb.append(userInfo.getOrganizationName() + " (" + userInfo.getOrganizationId() + ")" + "\n");
            sb.append(ResourceConst.DIALOG_MSG_USER());
            sb.append("\n");
            sb.append(userInfo.getUserFullName() + " (" + userInfo.getUserId() + ")" + "\n");

            // セッションID、サービスエンドポイントアドレスURLを表示
            sb.append("\n");
            sb.append(ResourceConst.DIALOG_MSG_SOAP_ENDPOINT_ADDRESS());
            sb.append("\n");
            sb.append(loginResult.getServerUrl() + "\n");
            sb.append(ResourceConst.DIALOG_MSG_SESSION_ID());
            sb.append("\n");
            sb.append(loginResult.getSessionId());

            dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            dialogResponse.setMessage(sb.toString());

        }
        
        return dialogResponse;
    }

    /**
     * 例外クラスから、メッセージを取得します。
     * @param t Exception
     * @return String
     */
    protected String getErrorMessage(Exception t) {
        String errMsg = null;

        // For an ApiFault, the code and message are joined, e.g. code X and message Y give "X :
        // Y". Any other exception yields getMessage, which may be null.
        if (t instanceof ApiFault) {
            // ApiFault の場合は ExceptionCode と ExceptionMessage を表示する
            ApiFault fault = (ApiFault)t;
            errMsg = fault.getExceptionCode().toString() + " : " + fault.getExceptionMessage();
        } else {
            // それ以外は例外のメッセージを表示する
            errMsg = t.getMessage();
        }
        
        return errMsg;
    }

    /**
     * 設定項目の入力チェックを行います。
     *
     * @param rc ResourceConfiguration
     * @return エラーメッセージ
     */
    private String propertyCheck(ResourceConfiguration rc) {
        // Each check below runs only when its value is non-null, so an absent parameter is never
        // reported. errFlg, not the builder length, decides the result, because the builder always
        // holds the header.
        boolean errFlg = false;
        
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
        // Each error is prefixed with a newline. Two errors therefore give the header, a blank
        // line, then each error on its own line.
        sb.append("\n");

        //userId
        if (rc.getValue("user_id")!= null && ("".equals(rc.getValue("user_id").toString()))) {
            // 必須項目チェック
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{ResourceConst.LAB_USER_ID()}));
            errFlg = true;
        }

        //password
        if (rc.getValue("password")!= null && ("".equals(rc.getValue("password").toString()))) {
            // 必須項目チェック
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{ResourceConst.LAB_PASSWORD()}));
            errFlg = true;
        }
        
        //loginUrl
        if (rc.getValue("login_type")!= null
                && ("other".equals(rc.getValue("login_type").toString()))
                && rc.getValue("login_url")!= null
                && ("".equals(rc.getValue("login_url").toString()))) {
            // 必須項目チェック
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{ResourceConst.LAB_LOGIN_URL()}));
            // Reached only when login_type is exactly "other" and login_url is empty, so other
            // login types never need a URL.
            errFlg = true;
        }

        // タイムアウト
        if (rc.getValue("timeout")!= null && !CommonUtil.checkIntegerType(rc.getValue("timeout").toString())) {
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_TIMEOUT()}));
            // What counts as an integer here is decided entirely by CommonUtil.checkIntegerType,
            // for this and the three numeric checks that follow.
            errFlg = true;
        }
        // 接続タイムアウト
        if (rc.getValue("connection_timeout")!= null && !CommonUtil.checkIntegerType(rc.getValue("connection_timeout").toString())) {
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECTION_TIMEOUT()}));
            errFlg = true;
        }
        // 再接続の試行回数
        if (rc.getValue("connect_retry_limit_count")!= null && !CommonUtil.checkIntegerType(rc.getValue("connect_retry_limit_count").toString())) {
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT()}));
            errFlg = true;
        }
        // 再接続の待機時間
        if (rc.getValue("connect_retry_wait_time")!= null && !CommonUtil.checkIntegerType(rc.getValue("connect_retry_wait_time").toString())) {
            sb.append("\n" + CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME()}));
            errFlg = true;
        }

        // ProxyHost、プロキシポート
        if(rc.getValue("use_proxy") != null 
                && ("USE_PROXY_TRUE".equals(rc.getValue("use_proxy").toString())
                        || "\u4f7f\u7528\u3059\u308b".equals(rc.getValue("use_proxy").toString()))) {

            // Host and port are required only when use_proxy holds one of the two accepted
            // literals. Otherwise all proxy values are ignored.
            if (rc.getValue("proxy_host")!= null && "".equals(rc.getValue("proxy_host").toString())) {
                sb.append("\n" + CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{ResourceConst.LAB_PROXY_HOST()}));
                errFlg = true;
            }
            if (rc.getValue("proxy_port")!= null &&  "".equals(rc.getValue("proxy_port").toString())) {
            	sb.append("\n" + CommonUtil.getCreateMessage(
            			OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{ResourceConst.LAB_PROXY_PORT()}));
            	errFlg = true;
            } else if (rc.getValue("proxy_port")!= null && !CommonUtil.checkIntegerType(rc.getValue("proxy_port").toString())) {
                // The else-if chain reports at most one port error. Integer.valueOf below runs
                // only after the empty check and the integer check have both passed.
                sb.append("\n" + CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_PROXY_PORT()}));
                errFlg = true;
            } else if (rc.getValue("proxy_port") != null) {
                // ポート番号は 0 から 65535
                int port = Integer.valueOf(rc.getValue("proxy_port").toString());

                // The bounds are passed through intValue so that the message shows them as whole
                // numbers.
                if(port < ResourceConst.MIN_PROXY_PORT || ResourceConst.MAX_PROXY_PORT < port) {
                    sb.append("\n" + CommonUtil.getCreateMessage(
                            OperationConst.MSG_RANGE_VALUE_IS(),
                            new String[]{ResourceConst.LAB_PROXY_PORT(),
                        String.valueOf(Double.valueOf(ResourceConst.MIN_PROXY_PORT).intValue()),
                        String.valueOf(Double.valueOf(ResourceConst.MAX_PROXY_PORT).intValue())
                    }));
                    errFlg = true;
                }
            }
        }
        
        // セッションIDとサーバURLに依る接続を優先の切替は共通プロパティの設定を見る
        if (rc.getValue("session_id_login_priority")!= null 
                && !"".equals(rc.getValue("session_id_login_priority").toString())
                && ("SESSION_ID_LOGIN_PRIORITY_TRUE".equals(rc.getValue("session_id_login_priority").toString())
                || "\u30b5\u30fc\u30d0URL\u3068\u30bb\u30c3\u30b7\u30e7\u30f3ID\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(rc.getValue("session_id_login_priority").toString()))) {
            // Choosing session-ID login priority, by either accepted literal, is an error whenever
            // the common file leaves that function off.
            if (!salesforceCommonProperties.getBooleanValue("bulk.sessionid.login.function")) {
                sb.append("\n" + CommonUtil.getCreateMessage(
                        OperationConst.MSG_DISCORD_PARAM_WITH_FILE(), new String[]{ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY()}));
                errFlg = true;
            }
        }
        
        // 名前空間の切替は共通プロパティの設定を見る
        if (rc.getValue("specify_name_space")!= null 
                && !"".equals(rc.getValue("specify_name_space").toString())
                && rc.getValue("specify_name_space").toBoolean()) {
            // If the file flag is off, only that conflict is reported and the blank check is
            // skipped. If the flag is on, a blank namespace string is the only remaining error.
            if (!salesforceCommonProperties.getBooleanValue("bulk.specify.name.space.function")) {
                sb.append("\n" + CommonUtil.getCreateMessage(
                        OperationConst.MSG_DISCORD_PARAM_WITH_FILE(), new String[]{ResourceConst.LAB_SPECIFY_NAME_SPACE()}));
                errFlg = true;
                
            } else if ((rc.getValue("name_space_string") != null) && "".equals(rc.getValue("name_space_string").toString())) {            
                sb.append("\n" + CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{ResourceConst.LAB_NAME_SPACE_STRING()}));
                errFlg = true;
            }
        }

        // Returns the full message only on error and null otherwise, which actionPerformed treats
        // as passing.
        if(errFlg) {
            // 設定値でエラーがあるので エラーとする
            return sb.toString();
        } else {
            return null;
        }
    }
}
