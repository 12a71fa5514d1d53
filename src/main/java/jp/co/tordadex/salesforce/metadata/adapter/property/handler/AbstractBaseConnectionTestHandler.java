/*
 * Validates the connection settings of a resource configuration before a connection test, and
 * leaves the test itself to subclasses. propertyCheck reads each setting by key and appends one
 * localized message for each failed rule to a buffer that starts with the connection-fault dialog
 * text. It returns that text, or null when every rule passes. Subclasses implement actionPerformed
 * and supply a resource through createSalesforceAdapterResource; the common property file passed
 * to the constructor is kept in a package-visible field for them.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractBaseSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationBaseUtil;

/**
 * リソースの接続確認処理をするクラス.
 *
 */
public abstract class AbstractBaseConnectionTestHandler implements ParameterActionHandler {

	// Salesforceの共通プロパティフアイル
	PropertyFile salesforceCommonProperties;

	/**
	 * コンストラクタ.
	 * @param salesforceCommonProperties
	 */
	public AbstractBaseConnectionTestHandler(PropertyFile salesforceCommonProperties) {
		// Kept without a null check so that subclasses can pass it on when they build their
		// resource.
		this.salesforceCommonProperties = salesforceCommonProperties;
	}

	/**
	 * アクション実行時の処理.継承先のクラスで実装される.
	 * @param process
	 * @param parameterObjects
	 * @param configurator
	 * @return
	 */
	public abstract ParameterActionResponse actionPerformed(
			Object process,
			ParameterObject parameterObjects,
			Configurator configurator) throws Exception;

	/**
	 * Resourceを生成する.継承先のConnectionTestHandlerで実装される.
	 * @param conf
	 * @return
	 */
	protected abstract AbstractBaseSalesforceMetadataAdapterResource createSalesforceAdapterResource(ResourceConfiguration conf) throws OperationException, IOException;

	/*
	 * 実行時パラメータのチェック
	 */
	public static String propertyCheck(ResourceConfiguration conf) {
		// Any failed rule sets this flag, and it alone decides at the end between returning the
		// text and returning null, so the header appended below is never returned on its own.
		boolean isInvalid = false;

		StringBuilder error_message = new StringBuilder();
		error_message.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
		error_message.append("\n");

		Object oVal;
		String sVal;
		// A one-slot argument array for the required and integer messages; the slot is overwritten
		// for each rule, and the range rules further down replace the array with longer ones that
		// hold the label and the entered value.
		String[] form = new String[1];
		/* ユーザID.必須チェック */
		oVal = conf.getValue("user_id");
		// A missing key is not reported; only a value that is present but empty counts as a
		// missing user ID. The password check below follows the same rule.
		if (oVal != null) {
			sVal = oVal.toString();
			if ("".equals(sVal)) {
				form[0] = ResourceConst.LAB_USER_ID();
				error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
				isInvalid = true;
			}
		}

		/* パスワード.必須チェック */
		oVal = conf.getValue("password");
		if (oVal != null) {
			sVal = oVal.toString();
			if ("".equals(sVal)) {
				form[0] = ResourceConst.LAB_PASSWORD();
				error_message.append(
						"\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
				isInvalid = true;
			}
		}

		/* LOGIN_URL.ログインタイプがその他のとき、LOGIN_URLは必須です。 */
		oVal = conf.getValue("login_type");
		if (oVal != null) {
			sVal = oVal.toString();
			// The login URL is required only when the login type is exactly "other"; for any other
			// type, or a missing type, an empty URL passes.
			if ("other".equals(sVal)) {
				oVal = conf.getValue("login_url");
				if (oVal != null) {
					sVal = oVal.toString();
					if ("".equals(sVal)) {
						form[0] = ResourceConst.LAB_LOGIN_URL();
						error_message.append(
								"\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
						isInvalid = true;
					}
				}
			}
		}

		/* ○ タイムアウト.整数チェック */
		oVal = conf.getValue("timeout");
		// Timeouts and retry settings are checked for integer form only, with no range, and an
		// absent key is skipped.
		if (oVal != null) {
			sVal = oVal.toString();
			if (!CommonUtil.checkIntegerType(sVal)) {
				form[0] = ResourceConst.LAB_TIMEOUT();
				error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(), form));
				isInvalid = true;
			}
		}

		/* ○ 接続タイムアウト.整数チェック */
		oVal = conf.getValue("connection_timeout");
		if (oVal != null) {
			sVal = oVal.toString();
			if (!CommonUtil.checkIntegerType(sVal)) {
				form[0] = ResourceConst.LAB_CONNECTION_TIMEOUT();
				error_message
						.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(), form));
				isInvalid = true;
			}
		}

		/* ○ 接続リトライ回数.整数チェック */
		oVal = conf.getValue("connect_retry_limit_count");
		if (oVal != null) {
			sVal = oVal.toString();
			if (!CommonUtil.checkIntegerType(sVal)) {
				form[0] = ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT();
				error_message
						.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(), form));
				isInvalid = true;
			}
		}

		/* ○ 接続リトライ待ち時間.整数チェック */
		oVal = conf.getValue("connect_retry_wait_time");
		if (oVal != null) {
			sVal = oVal.toString();
			if (!CommonUtil.checkIntegerType(sVal)) {
				form[0] = ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME();
				error_message
						.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(), form));
				isInvalid = true;
			}
		}


		/* ○プロキシ設定.プロキシホスト、プロキシポート必須チェック */
		oVal = conf.getValue("use_proxy");
		if (oVal != null) {
			sVal = oVal.toString();
			// Either the constant value or the Japanese label meaning "use" turns on the proxy
			// checks; any other value, or no value, skips both the host and the port.
			if ("USE_PROXY_TRUE".equals(sVal) || "使用する".equals(sVal)) {
				/* (プロキシ設定が「使用する」の場合) */

				/* ・プロキシサーバのホスト.必須チェック */
				oVal = conf.getValue("proxy_host");
				if (oVal != null) {
					sVal = oVal.toString();
					if ("".equals(sVal)) {
						form[0] = ResourceConst.LAB_PROXY_HOST();
						error_message.append(
								"\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
						isInvalid = true;
					}
				}

				/* ・プロキシポート.
				 *  必須チェック、整数チェック、0以上かつ65535以下をチェック
				 */
				oVal = conf.getValue("proxy_port");
				// The three branches are exclusive, so a port yields at most one message: first
				// empty, then not an integer, then out of range. A null port yields none.
				if (oVal != null && "".equals(oVal.toString())) {
					/* 未入力 */
					form[0] = ResourceConst.LAB_PROXY_PORT();
					error_message
							.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
					isInvalid = true;
				} else if (oVal != null && !CommonUtil.checkIntegerType(oVal.toString())) {
					/* 整数チェック */
					form[0] = ResourceConst.LAB_PROXY_PORT();
					error_message
							.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_INTEGER_PARAM(), form));
					isInvalid = true;
				} else if (oVal != null) {
					/* 入力値が範囲内かチェック */
					int int_port_num = Integer.valueOf(oVal.toString());
					// The limits come from ResourceConst, but the message always shows 0 and 65535
					// as the bounds. For example, port 70000 passes the integer test and fails
					// here.
					if (ResourceConst.MIN_PROXY_PORT > int_port_num || ResourceConst.MAX_PROXY_PORT < int_port_num) {
						form = new String[] { ResourceConst.LAB_PROXY_PORT(), String.valueOf(Double
								.valueOf(0.0).intValue()), String.valueOf(Double.valueOf(65535.0).intValue()) };
						error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_RANGE_VALUE_IS(), form));
						isInvalid = true;
					}
				}
			}
		}

		/* [[retry_lmit.必須チェック(空)]] */
		/* [[retry_lmit.範囲チェック(0以上61未満)]] */
		oVal = conf.getValue("retrive_retry_lmit");

		// Unlike the connection settings above, the retrieve settings treat a missing key the same
		// as an empty one and report both as required.
		if (oVal == null || "".equals(oVal.toString())) {
			form = new String[] { ResourceConst.LAB_RETRIEVE_RETRY_LMIT() };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
			isInvalid = true;
		} else if (OperationBaseUtil.isIntValueString(oVal.toString())) {
			int int_retryLimit = conf.getValue("retrive_retry_lmit").toInt();
			// The lower bound is inclusive and the upper bound exclusive, so a value equal to
			// MAX_RETRIEVE_RETRY_LMIT fails. The number is read again from the configuration
			// through toInt rather than parsed from the string just tested.
			if (ResourceConst.MIN_RETRIEVE_RETRY_LMIT > int_retryLimit || ResourceConst.MAX_RETRIEVE_RETRY_LMIT <= int_retryLimit) {
				form = new String[] { ResourceConst.LAB_RETRIEVE_RETRY_LMIT(), String.valueOf(oVal) };
				error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
				isInvalid = true;
			}

		} else {
			// 上記以外の場合
			form = new String[] { ResourceConst.LAB_RETRIEVE_RETRY_LMIT() , String.valueOf(oVal) };
			// Text that is not an integer string gets the range message with the entered value,
			// not the integer message used for the connection settings.
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
			isInvalid = true;
		}

		/* [[wait_for_start_watch.必須チェック(空)]] */
		/* [[wait_for_start_watch.範囲チェック(3以上3601未満)]] */
		oVal = conf.getValue("retrive_wait_for_start_watch");

		if (oVal == null || "".equals(oVal.toString())) {
			form = new String[] { ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH() };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
			isInvalid = true;
		} else if (OperationBaseUtil.isIntValueString(oVal.toString())) {
			// Here the tested string itself is parsed; the bounds follow the same pattern, with an
			// inclusive minimum and an exclusive maximum.
			int int_waitForStartWatch = Integer.valueOf(oVal.toString());
			if (ResourceConst.MIN_RETRIEVE_WAIT_FOR_START_WATCH > int_waitForStartWatch || ResourceConst.MAX_RETRIEVE_WAIT_FOR_START_WATCH <= int_waitForStartWatch) {
				form = new String[] { ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH(), oVal.toString() };
				error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
				isInvalid = true;
			}
		} else {
			// 上記以外の場合
			form = new String[] { ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH(), oVal.toString() };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
			isInvalid = true;
		}


		/* [[watch_interval.必須チェック(空)]] */
		/* [[watch_interval.範囲チェック(3以上3601未満)]] */
		oVal = conf.getValue("retrive_watch_interval");
		if (oVal == null || "".equals(oVal.toString())) {
			form = new String[] { ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL() };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
			isInvalid = true;
		} else if (OperationBaseUtil.isIntValueString(oVal.toString())) {

			// Read again through toInt, as with the retry limit; a value equal to
			// MAX_RETRIEVE_WATCH_INTERVAL is rejected.
			int int_watchInterval = conf.getValue("retrive_watch_interval").toInt();
			if (ResourceConst.MIN_RETRIEVE_WATCH_INTERVAL > int_watchInterval || ResourceConst.MAX_RETRIEVE_WATCH_INTERVAL <= int_watchInterval) {
				form = new String[] { ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL() , String.valueOf(oVal) };
				error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
				isInvalid = true;
			}
		} else {
			// 上記以外の場合
			form = new String[] { ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL(), String.valueOf(oVal) };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
			isInvalid = true;
		}

		/* [[watch_limit.必須チェック(空)]] */
		/* [[watch_limit.範囲チェック(1以上601未満)]] */
		oVal = conf.getValue("retrive_watch_limit");
		if (oVal == null || "".equals(oVal.toString())) {
			form = new String[] { ResourceConst.LAB_RETRIEVE_WATCH_LIMIT() };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), form));
			isInvalid = true;
		} else if (OperationBaseUtil.isIntValueString(oVal.toString())) {
			int int_watchLimit = conf.getValue("retrive_watch_limit").toInt();
			// The watch limit follows the same empty, integer and range sequence, again with an
			// exclusive upper bound.
			if (ResourceConst.MIN_RETRIEVE_WATCH_LIMIT > int_watchLimit || ResourceConst.MAX_RETRIEVE_WATCH_LIMIT <= int_watchLimit) {
				form = new String[] { ResourceConst.LAB_RETRIEVE_WATCH_LIMIT() , String.valueOf(oVal) };
				error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
				isInvalid = true;
			}
		} else {
			// 上記以外の場合
			form = new String[] { ResourceConst.LAB_RETRIEVE_WATCH_LIMIT(), String.valueOf(oVal)  };
			error_message.append("\n" + CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(), form));
			isInvalid = true;
		}

		// チェックがエラーの場合エラーメッセージを返す。
		if (isInvalid) {
			// Each failure sits on its own line after the header and one blank line. For example,
			// an empty password and port 70000 give the header, a blank line, a required-parameter
			// line and a range line.
			return error_message.toString();
		} else {
			// Null means every rule passed, so callers must test for null rather than for an empty
			// string.
			return null;
		}

	}

}
