/*
 * Runs the connection test for this API level. It builds a SalesforceBulk180AdapterResource from
 * the resource configuration, calls checkConnection and turns the LoginResult into a dialog. An
 * expired password gives status 1 with the fault and expired-password messages. Otherwise the
 * dialog has status 0 and lists the organization, user, SOAP endpoint and session ID.
 * getErrorMessage formats an ApiFault with its exception code and passes the message of any other
 * exception through unchanged.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.sforce.soap.partner.fault.v180.ApiFault;
import com.sforce.soap.partner.v180.GetUserInfoResult;
import com.sforce.soap.partner.v180.LoginResult;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk180AdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;

/**
 * 接続テスト用ハンドラ.<br>
 * 
 */
public class ConnectionTestHandler180 extends AbstractConnectionTestHandler {

	/**
	 * コンストラクタ
	 *
	 * @param salesforceCommonProperties Salesforce共通プロパティ情報
	 */
	public ConnectionTestHandler180(PropertyFile salesforceCommonProperties) {

		super(salesforceCommonProperties);
	}

	@Override
	protected AbstractSalesforceBulkAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration rConfig)
			throws OperationException, IOException {

		// The second constructor argument is passed as null; only the resource configuration and
		// the shared Salesforce properties are supplied.
		SalesforceBulk180AdapterResource resource
				= new SalesforceBulk180AdapterResource(
						rConfig,
						null,
						salesforceCommonProperties);

		return resource;
	}

	@Override
	protected DialogResponse doConnectionTest(AbstractSalesforceBulkAdapterResource resource) throws Exception {

		// 接続テスト実行
		LoginResult loginResult = (LoginResult)resource.checkConnection();
		// checkConnection's result is cast to LoginResult, so any other return type fails with
		// ClassCastException; an expired password returns early with status 1, before user info is
		// read.
		if (loginResult.isPasswordExpired()) {

			// パスワード期限切れの場合
			DialogResponse response = new DialogResponse(1);
			response.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
			StringBuilder sb = new StringBuilder();
			sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
			sb.append("\n\n");
			sb.append(ResourceConst.DIALOG_MSG_EXPIRED_PASSWORD());
			response.setMessage(sb.toString());
			return response;
		}

		// 接続テスト成功時
		GetUserInfoResult userResult = loginResult.getUserInfo();
		DialogResponse response = new DialogResponse(0);
		response.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceConst.DIALOG_MSG_CONNECTION_SUCCESS());
		sb.append("\n\n");
		sb.append(ResourceConst.DIALOG_MSG_ORGANIZATION());
		sb.append("\n");
		// Each entry puts a name before its ID in parentheses; a name N with ID X reads "N (X)".
		sb.append(userResult.getOrganizationName() + " (" + userResult.getOrganizationId() + ")" + "\n");

		sb.append(ResourceConst.DIALOG_MSG_USER());
		sb.append("\n");
		sb.append(userResult.getUserFullName() + " (" + userResult.getUserId() + ")" + "\n\n");

		sb.append(ResourceConst.DIALOG_MSG_SOAP_ENDPOINT_ADDRESS());
		sb.append("\n");
		sb.append(loginResult.getServerUrl() + "\n");

		sb.append(ResourceConst.DIALOG_MSG_SESSION_ID());
		sb.append("\n");
		// The session ID is the last line of the message and has no trailing newline.
		sb.append(loginResult.getSessionId());

		response.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
		response.setMessage(sb.toString());

		return response;
	}

	@Override
	//Salesforceで利用可能なAPIが変更になるため、
	//例外の型をバージョンによって個別実装可能とする。
	protected String getErrorMessage(Exception e) {

		String errorMessage = null;
		if (e instanceof ApiFault) {
			//Salesforce APIエラーの場合、メッセージを抽出する
			ApiFault apex = (ApiFault)e;
			// An ApiFault becomes "code : message", for example code C with message M gives "C :
			// M".
			errorMessage = apex.getExceptionCode().toString()
					+ " : " + apex.getExceptionMessage();

		} else {
			//それ以外の例外
			errorMessage = e.getMessage();
		}

		// For other exceptions this is getMessage() as is, which can be null.
		return errorMessage;
	}
}
