/*
 * Runs a connection test for the adapter configuration and returns the outcome as a titled dialog
 * wrapped in a ParameterActionResponse. actionPerformed first validates the configuration with
 * propertyCheck. If that passes, it asks the subclass's createSalesforceAdapterResource for a
 * resource and reads the LoginResult from checkConnection. Failed validation, an expired password,
 * success, and thrown exceptions each build their own DialogResponse. The finally block destroys
 * the resource on every path, so subclasses only create it.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.fault.ApiFault;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadata340AdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

/**
 * SalesforceMetadataAdapterのコネクションテストの共通処理を実装する抽象クラスです。
 * サブクラスで本クラスのcreateSalesforceAdapterResourceメソッドを実装して接続先に合わせた接続を作成します。
 */
public abstract class AbstractConnectionTestHandler340 extends AbstractBaseConnectionTestHandler {

    /**
     * コンストラクター
     * @param propertyFile プロパティファイル
     */
    public AbstractConnectionTestHandler340(PropertyFile propertyFile) {
        super(propertyFile);
    }

    public ParameterActionResponse actionPerformed(Object target,
            ParameterObject parameter, Configurator configurator) throws Exception {
        // Declared outside the try so the finally block can reach it. It stays null when
        // validation fails or creation throws.
        AbstractSalesforceMetadata340AdapterResource resource = null;
        // Every branch below assigns this before it is wrapped in the returned response.
        DialogResponse resourceResponse = null;
        try {
            // プロパティの取得
            ResourceConfiguration configuration = (ResourceConfiguration) parameter.getConfiguration();

            // プロパティチェック
            String errorMsg = propertyCheck(configuration);
            // A non-blank message means validation failed. No connection is attempted, and
            // resource stays null.
            if (!OperationUtil340.isNullOrBlank(errorMsg)) {
                // Code 1 is used on every failure path in this method; only the success branch
                // uses 0.
                resourceResponse = new DialogResponse(1);
                resourceResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                resourceResponse.setMessage(errorMsg);
            } else {

                // コネクションを指定
                resource = createSalesforceAdapterResource(configuration);

                // 接続実行
                LoginResult loginResult = (LoginResult)resource.checkConnection();

                // An expired password is reported as a failure even though login returned a
                // result, so no user or session details are shown.
                if (loginResult.isPasswordExpired() == true) {
                    // 接続失敗(有効期限切れ)
                    resourceResponse = new DialogResponse(1);
                    resourceResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                    StringBuilder message = new StringBuilder();
                    message.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
                    message.append("\n\n");
                    message.append(ResourceConst.DIALOG_MSG_EXPIRED_PASSWORD());
                    resourceResponse.setMessage(message.toString());

                } else {
                    // ユーザ情報
                    GetUserInfoResult userInfo = loginResult.getUserInfo();

                    // 接続成功メッセージ表示
                    resourceResponse = new DialogResponse(0);
                    resourceResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
                    StringBuilder message = new StringBuilder();
                    message.append(ResourceConst.DIALOG_MSG_CONNECTION_SUCCESS());
                    message.append("\n\n");
                    message.append(ResourceConst.DIALOG_MSG_ORGANIZATION());
                    message.append("\n");
                    // Shown as name then id in parentheses, for example "Org (00D1)" when the name
                    // is "Org" and the id is "00D1".
                    message.append(userInfo.getOrganizationName() + " (" + userInfo.getOrganizationId() + ")" + "\n");
                    message.append(ResourceConst.DIALOG_MSG_USER());
                    message.append("\n");
                    message.append(userInfo.getUserFullName() + " (" + userInfo.getUserId() + ")" + "\n\n");
                    message.append(ResourceConst.DIALOG_MSG_SOAP_ENDPOINT_ADDRESS());
                    message.append("\n");
                    // The SOAP endpoint URL and session id come from the LoginResult itself, not
                    // from the user info.
                    message.append(loginResult.getServerUrl() + "\n");
                    message.append(ResourceConst.DIALOG_MSG_SESSION_ID());
                    message.append("\n");
                    message.append(loginResult.getSessionId());
                    resourceResponse.setMessage(message.toString());
                }
            }
        } catch (OperationException e) {
            // 接続失敗
            e.printStackTrace();

            // OperationException wraps the real error, so the message is taken from its cause.
            Exception ee = (Exception)e.getCause();
            String errorMsg = null;
            if (ee instanceof ApiFault) {
                ApiFault fault = (ApiFault)ee;
                // Salesforce API faults carry a code plus a text. For example, code X with text
                // "bad" gives "X : bad".
                errorMsg = fault.getExceptionCode().toString() + " : " + fault.getExceptionMessage();
            } else {
                errorMsg = ee.getMessage();
            }

            resourceResponse = new DialogResponse(1);
            // The dialog carries the wrapped cause rather than the OperationException wrapper.
            resourceResponse.setThrowable(e.getCause());
            resourceResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            StringBuilder message = new StringBuilder();
            message.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
            // If the cause has no message, only the generic fault text is shown.
            if (errorMsg != null) {
                message.append("\n\n");
                message.append(errorMsg);
            }
            resourceResponse.setMessage(message.toString());

        } catch (Exception e) {
            // 接続失敗
            e.printStackTrace();
            resourceResponse = new DialogResponse(1);
            // For other exceptions the dialog's throwable is the cause, which may be null, while
            // the message text comes from the exception itself.
            resourceResponse.setThrowable(e.getCause());
            resourceResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
            StringBuilder message = new StringBuilder();
            message.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
            if (e.getMessage() != null) {
                message.append("\n\n");
                message.append(e.getMessage());
            }
            resourceResponse.setMessage(message.toString());

        } finally {
            // Runs after success, validation failure and both catch paths, releasing the
            // connection that checkConnection used.
            if (resource != null) {
                resource.destroy();
                resource = null;
            }
        }
        // The dialog is returned to the caller and is never thrown, so every outcome reaches the
        // user as a dialog.
        ParameterActionResponse response = new ParameterActionResponse();
        response.setActionResponse(resourceResponse);
        return response;

    }

    /**
     * Subclasses build the resource for their connection target. Its checkConnection result must
     * be a LoginResult, because actionPerformed casts it.
     */
    @Override
    protected abstract AbstractSalesforceMetadata340AdapterResource createSalesforceAdapterResource(
            ResourceConfiguration configuration)
            throws OperationException, IOException;
}
