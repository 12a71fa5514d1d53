/*
 * Backs a connection-test action. actionPerformed first validates the resource settings with
 * propertyCheck, and only when no message comes back does it build a resource through the subclass
 * hook createSalesforceAdapterResource and log in. It then turns the outcome into a dialog.
 * Validation errors, password expiry, API faults and other exceptions are all reported as a
 * DialogResponse wrapped in a ParameterActionResponse. A resource that was created is destroyed in
 * the finally block before the response is built.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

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
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * 接続プロパティ「Conncetion Test」の実装
 *
 */
public abstract class AbstractConnectionTestHandler implements
		ParameterActionHandler {
	
	/** Resource設定 */
	ResourceConfiguration config;
	/** プロパティファイル */
	PropertyFile salesforceCommonProperties;
	
	/**
	 * コンストラクタ
	 * 
	 * @param salesforceCommonProperties
	 */
	public AbstractConnectionTestHandler(PropertyFile salesforceCommonProperties) {
		this.salesforceCommonProperties = salesforceCommonProperties;
	}
	
	
	/**
	 * res ends up holding one dialog, set by whichever branch or catch block runs last; the
	 * response built after the finally block wraps it.
	 */
	@Override
	public ParameterActionResponse actionPerformed(Object source,
			ParameterObject param, Configurator configurator) throws Exception {
		DialogResponse res = null;
		// Declared outside the try so that the finally block can destroy it whether the login
		// succeeds or throws.
		AbstractSalesforceMetadataAdapterResource salesforceMetadataResource = null;
		
		try {
			ResourceConfiguration configuration = (ResourceConfiguration) param.getConfiguration();

			// プロパティの整合性チェック
			String errorMessage = this.propertyCheck(configuration);
			// propertyCheck returns null when every setting passes, so a non-blank string means at
			// least one problem was found; no login is attempted, and the message already starts
			// with the connection-fault heading.
			if(!OperationUtil.isNullOrBlank(errorMessage)) {
				// エラーが発生した場合
				res = new DialogResponse(1);
				res.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
				res.setMessage(errorMessage);
				
			}else {
				// SalesForceとの接続
				salesforceMetadataResource = createSalesforceAdapterResource(configuration);
				// If creating the resource or logging in throws, control moves to the catch blocks
				// below, with OperationException handled before the general Exception case.
				LoginResult loginResponse = salesforceMetadataResource.checkConnection();
				
				// An expired password counts as a failure even though a LoginResult came back; the
				// dialog shows the fault heading and the expiry text separated by a blank line.
				if(loginResponse.isPasswordExpired()) {
					// パスワードの期限が切れていた場合
					res = new DialogResponse(1);
					res.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
					StringBuilder sb = new  StringBuilder();
					sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
					sb.append("\n\n");
					sb.append(ResourceConst.DIALOG_MSG_EXPIRED_PASSWORD());
					res.setMessage(sb.toString());
	
				} else {
					// SalesForceとの接続が成功した場合
					GetUserInfoResult result = loginResponse.getUserInfo();
	
					// The success text lists the organization, user, SOAP endpoint and session ID,
					// each label on its own line followed by its value; the organization and user
					// lines read as a name followed by its ID in parentheses.
					res = new DialogResponse(0);
					res.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
					StringBuilder sb = new StringBuilder();
					sb.append(ResourceConst.DIALOG_MSG_CONNECTION_SUCCESS());
					sb.append("\n\n");
					sb.append(ResourceConst.DIALOG_MSG_ORGANIZATION());
					sb.append("\n");
					sb.append(result.getOrganizationName()+" ("+result.getOrganizationId()+")"+"\n");
					sb.append(ResourceConst.DIALOG_MSG_USER());
					sb.append("\n");
					sb.append(result.getUserFullName()+" ("+result.getUserId()+")"+"\n\n");
					sb.append(ResourceConst.DIALOG_MSG_SOAP_ENDPOINT_ADDRESS());
					sb.append("\n");
					sb.append(loginResponse.getServerUrl()+"\n");
					sb.append(ResourceConst.DIALOG_MSG_SESSION_ID());
					sb.append("\n");
					sb.append(loginResponse.getSessionId());
					res.setMessage(sb.toString());

				}
			}
		} catch (OperationException e) {
			e.printStackTrace();
			// The detail shown comes from the cause of the OperationException: an ApiFault
			// contributes its exception code followed by its message, and any other cause
			// contributes getMessage().
			Exception connectionException =(Exception) e.getCause();

			// エラーメッセージ　生成
			String errorMessage = "";
			if(connectionException instanceof ApiFault) {
				ApiFault apiFault = (ApiFault) connectionException;
				// The code and the message are concatenated with no separator between them.
				errorMessage = apiFault.getExceptionCode().toString() + apiFault.getExceptionMessage();
			}else {
				errorMessage = connectionException.getMessage();
			}
			
			// SalesForceとの接続が失敗した場合
			res = new DialogResponse(1);
			// The cause, not the wrapping OperationException, is attached to the dialog.
			res.setThrowable(e.getCause());
			res.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
			StringBuilder sb = new  StringBuilder();
			sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
			// getMessage() of a non-ApiFault cause can be null, and in that case only the fault
			// heading is shown.
			if(errorMessage != null ) {
				sb.append("\n\n");
				sb.append(errorMessage);
			}
			res.setMessage(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();

			// SalesForceとの接続が失敗した場合
			res = new DialogResponse(1);
			// Any other exception, including one from propertyCheck or the subclass factory, is
			// shown with its own message, while the attached throwable is its cause, which may be
			// null.
			res.setThrowable(e.getCause());
			res.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
			StringBuilder sb = new  StringBuilder();
			sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
			if(e.getMessage() != null ) {
				sb.append("\n\n");
				sb.append(e.getMessage());
			}
			res.setMessage(sb.toString());
		} finally {
			if(null != salesforceMetadataResource) {
				// Runs on every path where the resource was created, including the
				// expired-password branch and both catch blocks.
				salesforceMetadataResource.destroy();
				salesforceMetadataResource = null;
			}
		}
		
		// 結果を返す
		ParameterActionResponse response = new ParameterActionResponse();
		// Wraps the single DialogResponse prepared above.
		response.setActionResponse(res);
		
		return response;
	}


	/**
	 * 接続箇所に応じた<code>SalesforceAdapterResource</code>インスタンスの生成
	 * 
	 * @param config 接続設定
	 * @return SalesforceAdapterResource
	 * @throws OperationException 
	 * @throws IOException 
	 */
	protected abstract AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(ResourceConfiguration config) throws OperationException, IOException;


	/**
	 * プロパティの整合性チェック
	 * @param config Resource設定
	 * @return エラーメッセージ（エラーがない場合はnull）
	 */
	protected String propertyCheck(ResourceConfiguration config) {
		// チェック状態
		boolean check = false;
		// エラーメッセージ
		StringBuilder errorMessage = new StringBuilder();
		// Every problem is appended to one builder that starts with the connection-fault heading;
		// check records whether anything was appended, since the builder is never empty and its
		// length cannot tell failure from success.
		errorMessage.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
		errorMessage.append("\n");

		// ユーザＩＤのチェック
		if(config.getValue("user_id") != null &&
				"".equals(config.getValue("user_id").toString())) {
			// A user ID is reported as missing only when the value exists and is an empty string,
			// so a null value passes; the password check below follows the same rule.
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {ResourceConst.LAB_USER_ID()}));
			check = true;
		}

		// パスワードのチェック
		if(config.getValue("password") != null &&
				"".equals(config.getValue("password").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] {ResourceConst.LAB_PASSWORD()}));
			check = true;
		}
		
		// ログイン先URL
		if(config.getValue("login_type") != null && 
				"other".equals(config.getValue("login_type").toString())) {
			// The login URL is required only when login_type is other; with any other login type
			// an empty URL is accepted.
			if(config.getValue("login_url") != null &&
					"".equals(config.getValue("login_url").toString())) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[] {ResourceConst.LAB_LOGIN_URL()}));
				check = true;
			}
		}

		// 操作タイムアウトのチェック
		if(config.getValue("timeout") != null && 
				!CommonUtil.checkIntegerType(config.getValue("timeout").toString())) {
			// The timeout and retry settings are optional: a null value is skipped, and only a
			// present value that CommonUtil.checkIntegerType rejects adds an integer-format error.
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(),
					new String[] {ResourceConst.LAB_TIMEOUT()}));
			check = true;
		}
		
		// 接続タイムアウトのチェック
		if(config.getValue("connection_timeout") != null && 
				!CommonUtil.checkIntegerType(config.getValue("connection_timeout").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(),
					new String[] {ResourceConst.LAB_CONNECTION_TIMEOUT()}));
			check = true;
		}
		
		// 再接続リトライ回数のチェック
		if(config.getValue("connect_retry_limit_count") != null && 
				!CommonUtil.checkIntegerType(config.getValue("connect_retry_limit_count").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(),
					new String[] {ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT()}));
			check = true;
		}

		// 再接続待ち時間のチェック
		if(config.getValue("connect_retry_wait_time") != null && 
				!CommonUtil.checkIntegerType(config.getValue("connect_retry_wait_time").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(),
					new String[] {ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME()}));
			check = true;
		}

		// プロキシホスト
		if(config.getValue("use_proxy") != null && 
				("USE_PROXY_TRUE".equals(config.getValue("use_proxy").toString())
				|| "\u4f7f\u7528\u3059\u308b".equals(config.getValue("use_proxy").toString()))
				) {
			// Proxy host and port are checked only when use_proxy equals either USE_PROXY_TRUE or
			// the escaped literal compared alongside it.
			if(config.getValue("proxy_host") != null &&
					"".equals(config.getValue("proxy_host").toString())) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[] {ResourceConst.LAB_PROXY_HOST()}));
				check = true;
			}

			// プロキシポート
			if(config.getValue("proxy_port") != null &&
					"".equals(config.getValue("proxy_port").toString())) {
				// The port checks run in order (empty, then not an integer, then out of range), so
				// at most one port message is added.
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[] {ResourceConst.LAB_PROXY_PORT()}));
				check = true;
			}else if(config.getValue("proxy_port") != null &&
					!CommonUtil.checkIntegerType(config.getValue("proxy_port").toString())) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(),
						new String[] {ResourceConst.LAB_PROXY_PORT()}));
				check = true;
			}else if(config.getValue("proxy_port") != null) {
				// The text is parsed only after the integer check above has passed.
				int portNumber = Integer.valueOf(config.getValue("proxy_port").toString());
				// Both bounds are inclusive: a port equal to MIN_PROXY_PORT or MAX_PROXY_PORT is
				// accepted.
				if(ResourceConst.MIN_PROXY_PORT > portNumber || ResourceConst.MAX_PROXY_PORT < portNumber) {
					// The message gives the range as 0 to 65535 from literals, not from the
					// constants used in the comparison.
					errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_RANGE_VALUE_IS(),
							new String[] {ResourceConst.LAB_PROXY_PORT(), String.valueOf(Double.valueOf(0).intValue()), String.valueOf(65535)}));
					check = true;
				}
			}
		}
		
		// retrive リトライ回数のチェック
		if(config.getValue("retrive_retry_lmit") == null || 
				"".equals(config.getValue("retrive_retry_lmit").toString())) {
			// The four retrieve settings are required: null or empty adds a required-parameter
			// error, non-integer text adds a range error that quotes the raw value, and an integer
			// is then checked against its bounds.
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
			new String[] {ResourceConst.LAB_RETRIEVE_RETRY_LMIT()}));
			check = true;
		}else if(OperationUtil.isIntValueString(config.getValue("retrive_retry_lmit").toString())) {
			// The value is read through toInt() and widened to long for the bounds comparison.
			long retriveRetryLimit = Integer.valueOf(config.getValue("retrive_retry_lmit").toInt());
			// The upper bound is exclusive: if the constants were 1 and 10, values 1 to 9 would
			// pass and 10 would add a range error.
			if(ResourceConst.MIN_RETRIEVE_RETRY_LMIT > retriveRetryLimit || ResourceConst.MAX_RETRIEVE_RETRY_LMIT <= retriveRetryLimit) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {ResourceConst.LAB_RETRIEVE_RETRY_LMIT(), String.valueOf(config.getValue("retrive_retry_lmit"))}));
				check = true;
			}
		}else {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
					new String[] {ResourceConst.LAB_RETRIEVE_RETRY_LMIT(), String.valueOf(config.getValue("retrive_retry_lmit"))}));
			check = true;
		}

		// retrive 初回接続待機時間のチェック
		if(config.getValue("retrive_wait_for_start_watch") == null || 
				"".equals(config.getValue("retrive_wait_for_start_watch").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
			new String[] {ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH()}));
			check = true;
		}else if(OperationUtil.isIntValueString(config.getValue("retrive_wait_for_start_watch").toString())) {
			// This setting is parsed from its string form rather than through toInt(), and
			// otherwise uses the same exclusive upper bound as the retry limit.
			long retriveWaitForStartWatch = Integer.valueOf(config.getValue("retrive_wait_for_start_watch").toString());
			if(ResourceConst.MIN_RETRIEVE_WAIT_FOR_START_WATCH > retriveWaitForStartWatch || ResourceConst.MAX_RETRIEVE_WAIT_FOR_START_WATCH <= retriveWaitForStartWatch) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH(), config.getValue("retrive_wait_for_start_watch").toString()}));
				check = true;
			}
		}else {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
					new String[] {ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH(), config.getValue("retrive_wait_for_start_watch").toString()}));
			check = true;
		}

		// retrive 再接続待機時間のチェック
		if(config.getValue("retrive_watch_interval") == null || 
				"".equals(config.getValue("retrive_watch_interval").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
			new String[] {ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL()}));
			check = true;
		}else if(OperationUtil.isIntValueString(config.getValue("retrive_watch_interval").toString())) {
			// Integer text must be at or above MIN_RETRIEVE_WATCH_INTERVAL and strictly below
			// MAX_RETRIEVE_WATCH_INTERVAL.
			long retriveWatchItnerval = Integer.valueOf(config.getValue("retrive_watch_interval").toInt());
			if(ResourceConst.MIN_RETRIEVE_WATCH_INTERVAL > retriveWatchItnerval || ResourceConst.MAX_RETRIEVE_WATCH_INTERVAL <= retriveWatchItnerval) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL(), String.valueOf(config.getValue("retrive_watch_interval"))}));
				check = true;
			}
		}else {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
					new String[] {ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL(), String.valueOf(config.getValue("retrive_watch_interval"))}));
			check = true;
		}

		// retrive 監視回数上限のチェック
		if(config.getValue("retrive_watch_limit") == null || 
				"".equals(config.getValue("retrive_watch_limit").toString())) {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
			new String[] {ResourceConst.LAB_RETRIEVE_WATCH_LIMIT()}));
			check = true;
		}else if(OperationUtil.isIntValueString(config.getValue("retrive_watch_limit").toString())) {
			// The watch limit uses the same half-open range: MIN_RETRIEVE_WATCH_LIMIT is inclusive
			// and MAX_RETRIEVE_WATCH_LIMIT is exclusive.
			long retriveWatchItnervalLimit = Integer.valueOf(config.getValue("retrive_watch_limit").toInt());
			if(ResourceConst.MIN_RETRIEVE_WATCH_LIMIT > retriveWatchItnervalLimit || ResourceConst.MAX_RETRIEVE_WATCH_LIMIT <= retriveWatchItnervalLimit) {
				errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {ResourceConst.LAB_RETRIEVE_WATCH_LIMIT(), String.valueOf(config.getValue("retrive_watch_limit"))}));
				check = true;
			}
		}else {
			errorMessage.append("\n"+ CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
					new String[] {ResourceConst.LAB_RETRIEVE_WATCH_LIMIT(), String.valueOf(config.getValue("retrive_watch_limit"))}));
			check = true;
		}

		// actionPerformed treats a null result as valid and goes on to log in; when check is set,
		// the full list of problems under the heading is returned instead.
		if(check) {
			return errorMessage.toString();
		}
		
		return null;
	}

	

}
