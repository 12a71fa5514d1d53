/*
 * Runs a resource's connection test and reports the outcome in a dialog. It first validates the
 * configuration with propertyCheck and then builds a version 230 metadata adapter resource. It
 * logs in through checkConnection and turns the LoginResult into the dialog message. Validation
 * errors, an expired password and any caught exception each produce a dialog built with code 1,
 * while a successful login produces one built with code 0. The adapter created for the test is
 * destroyed in the finally block whether the test passes or fails.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.sforce.soap.partner.fault.v230.ApiFault;
import com.sforce.soap.partner.v230.GetUserInfoResult;
import com.sforce.soap.partner.v230.LoginResult;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata230AdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * <p>Connection Test Handler Class</p>
 * Resourceの[Test Connection]実行時の動作を定義したクラス。
 *
 */
public class ConnectionTestHandler230 extends AbstractConnectionTestHandler {

    public ConnectionTestHandler230(PropertyFile salesforceCommonProperties) {

        super(salesforceCommonProperties);
        
    }

    @Override
    protected AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(ResourceConfiguration resConfig) throws OperationException, IOException {
        
        // Builds a new adapter on each call, and the caller owns it: actionPerformed destroys it
        // in its finally block.
        AbstractSalesforceMetadataAdapterResource adapter = new SalesforceMetadata230AdapterResource(resConfig, null, this.salesforceCommonProperties);
        return adapter;
    
    }

    /**
     * Returns a ParameterActionResponse that wraps one DialogResponse. Every path assigns that
     * dialog, including both catch blocks, so a failure is shown as a message instead of being
     * thrown to the caller.
     */
    public ParameterActionResponse actionPerformed(Object arg0, ParameterObject parameterObject, Configurator configurator) throws Exception {

        DialogResponse dialogResponse = null;
        
        AbstractSalesforceMetadataAdapterResource adapter = null;

        try {
        
            // Configurationを取得
            ResourceConfiguration configuration = (ResourceConfiguration)parameterObject.getConfiguration();

            // プロパティチェック
            String validationErrorMessage = this.propertyCheck(configuration);
            
            // A non-blank message means validation failed. No adapter is created in that case, so
            // the finally block has nothing to destroy.
            if(!OperationUtil.isNullOrBlank(validationErrorMessage)){

                // プロパティチェックに引っかかるものがあった場合はエラーメッセージをレスポンスとして返す
                dialogResponse = new DialogResponse(1);

                dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                
                dialogResponse.setMessage(validationErrorMessage);

            } else {

                // アダプタを作成
                adapter = this.createSalesforceAdapterResource(configuration);
    
                // 接続確認
                LoginResult loginResult = (LoginResult)adapter.checkConnection();
                // パスワード有効期限切れの確認
                if(loginResult.isPasswordExpired()){
                    // パスワード有効期限切れの場合
                    dialogResponse = new DialogResponse(1);
        
                    dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                    
                    // The generic failure text comes first, then a blank line, then the
                    // expired-password notice.
                    StringBuilder sbFaultMsg = new StringBuilder();
                    sbFaultMsg.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
                    sbFaultMsg.append("\n\n");
                    sbFaultMsg.append(ResourceConst.DIALOG_MSG_EXPIRED_PASSWORD());
                    
                    dialogResponse.setMessage(sbFaultMsg.toString());
                    
                } else {
        
                    // ユーザ情報を取得
                    GetUserInfoResult usr = loginResult.getUserInfo();
                    
                    // レスポンスのメッセージを作成
                    dialogResponse = new DialogResponse(0);
            
                    dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                    
                    StringBuilder sbMsg = new StringBuilder();
                    sbMsg.append(ResourceConst.DIALOG_MSG_CONNECTION_SUCCESS());
                    sbMsg.append("\n\n");
                    sbMsg.append(ResourceConst.DIALOG_MSG_ORGANIZATION());
                    sbMsg.append("\n");
                    // Writes the organization as "name (id)". For example, name "Sales" and id
                    // "X1" give the line "Sales (X1)".
                    sbMsg.append(usr.getOrganizationName() + " (" + usr.getOrganizationId() + ")\n");
                    sbMsg.append(ResourceConst.DIALOG_MSG_USER());
                    sbMsg.append("\n");
                    sbMsg.append(usr.getUserFullName() + " (" + usr.getUserId() + ")" + "\n\n");
                    sbMsg.append(ResourceConst.DIALOG_MSG_SOAP_ENDPOINT_ADDRESS());
                    sbMsg.append("\n");
                    sbMsg.append(loginResult.getServerUrl() + "\n");
                    sbMsg.append(ResourceConst.DIALOG_MSG_SESSION_ID());
                    sbMsg.append("\n");
                    // The session id is appended last, with no trailing newline.
                    sbMsg.append(loginResult.getSessionId());
                    
                    dialogResponse.setMessage(sbMsg.toString());
        
                }
                        
            }
            
        } catch (OperationException oex){
            oex.printStackTrace();
            
            // The error text comes from the wrapped cause, not from the OperationException itself.
            Exception ex = (Exception)oex.getCause();
            
            String errMsg = "";
            
            // Exception種別に応じてエラーメッセージを取得
            if(ex instanceof ApiFault){

                ApiFault apiex = (ApiFault)ex;
                // An ApiFault is shown as "code : message". For example, code E1 with message
                // "failed" gives "E1 : failed".
                errMsg = apiex.getExceptionCode().toString() + " : " + apiex.getExceptionMessage();
                
            } else {

                // Any other cause contributes only its getMessage(), which may be null.
                errMsg = ((Exception)oex.getCause()).getMessage();
                
            }
            
            // エラーレスポンスを作成
            dialogResponse = new DialogResponse(1);
            
            // Attaches the underlying cause as the throwable, so the dialog carries the original
            // error.
            dialogResponse.setThrowable(oex.getCause());
    
            dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            
            StringBuilder sbFaultMsg = new StringBuilder();
            sbFaultMsg.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
            
            // A null errMsg leaves only the generic failure text, with no blank line after it.
            if(errMsg != null){
                sbFaultMsg.append("\n\n");
                sbFaultMsg.append(errMsg);
            }
            
            dialogResponse.setMessage(sbFaultMsg.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
            
            dialogResponse = new DialogResponse(1);
            
            // Stores the cause of the caught exception, not the exception itself.
            dialogResponse.setThrowable(ex .getCause());
    
            dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            
            StringBuilder sbFaultMsg = new StringBuilder();
            sbFaultMsg.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
            
            // Adds the detail only when the exception has a message. Otherwise the dialog shows
            // just the generic failure text.
            if(ex.getMessage() != null) {
                sbFaultMsg.append("\n\n");
                sbFaultMsg.append(ex.getMessage());
            }
            
            dialogResponse.setMessage(sbFaultMsg.toString());

        } finally {
            
            // アダプタが作成されていた場合は破棄してnullを代入
            if(adapter != null){
                // Reached after success and after a failure that happened once the adapter
                // existed. Releasing it here keeps the adapter from outliving the test.
                adapter.destroy();
                adapter = null;
            }
            
        }

        // レスポンスを作成
        ParameterActionResponse ret = new ParameterActionResponse();
        ret.setActionResponse(dialogResponse);

        return ret;

    }

}
