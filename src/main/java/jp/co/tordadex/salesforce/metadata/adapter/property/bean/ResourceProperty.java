/*
 * Turns a connection's ResourceConfiguration into typed settings for the adapter's API calls:
 * credentials, SSL and sandbox choices, endpoint, timeouts, proxy, retrieve polling limits,
 * per-call retry flags, OAuth settings and retry target lists. The constructor first runs
 * propertyCheck, which rejects missing, non-numeric or out-of-range values and reports them as
 * OperationException. It then reads each key through the private setters, which decrypt secret
 * values, map choice labels to booleans and fill defaults for blank numbers. Afterwards the
 * getters expose the result; only the retry condition, retry count, retry wait and retrieve
 * polling setters are public and can change it later.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * 接続情報クラス
 */
public class ResourceProperty {
	// ユーザID
	private String user_id;

	/**
	 * Holds the password after decryption when the configured value is encrypted, so getPassword
	 * returns usable text rather than the stored form.
	 */
	private String password;

	// SSLを使用するか
	private boolean use_ssl;

	/** apiバージョン */
	private String api_version;

	/** サンドボックスを使用するか */
	private boolean use_sandbox;

	/** サンドボックスURL */
	private String sandbox_url;

	/** ログインURL種別 */
	private String login_type;

	/** 接続先URL */
	private String login_url;

	// タイムアウト
	private int timeout;
	
	// コネクションタイムアウト
	private int connection_timeout;

	/** 圧縮データを使用するか */
	private boolean data_compression;

	/** プロキシを使用するか */
	private boolean use_proxy;

	/** プロキシホスト名 */
	private String proxy_host;

	/** プロキシポート */
	private String proxy_port;

	/** プロキシユーザ名 */
	private String proxy_user;

	/** プロキシパスワード */
	private String proxy_password;

	/** リトライ再実行 */
	private boolean retrive_is_retry;

	/** 再試行ポーリング初回待機時間 */
	private String retrive_wait_for_start_watch;

	/** 再試行ポーリング間隔 */
	private String retrive_watch_interval;

	/** 再試行ポーリング上限値 */
	private String retrive_watch_limit;

	/** 再試行ライフサイクルポーリング上限値 */
	private String retrive_retry_lmit;

	// Loginコールの際にリトライするか
	private boolean connect_retry_login;

	// Describeコールの際にリトライするか
	private boolean connect_retry_describe;

	// CheckStatusコールの際にリトライするか
	private boolean connect_retry_check_status;

	// Retrieveコールの際にリトライするか
	private boolean connect_retry_retrieve;

	// CheckRetrieveStatusコールの際にリトライするか
	private boolean connect_retry_check_retrieve_status;

	// listMetadataコールの際にリトライするか
	private boolean connect_retry_list_metadata;

	// Update/Replaceコールの際にリトライするか
	private boolean connect_retry_update;

	// Createコールの際にリトライするか
	private boolean connect_retry_create;

	// Deleteコールの際にリトライするか
	private boolean connect_retry_delete;

	// whether readMetadata calls are retried
	private boolean connect_retry_read;

	// 接続リトライ回数
	private int connect_retry_limit_count;

	// 接続リトライ間隔
	private int connect_retry_wait_time;

	// リトライ対象キーの有無
	private boolean existRetryTargetKey = false;

	// 対象例外「全て」
	private boolean connect_retry_target_all;

	/** リトライ対象エラークラス1「エラー種別」、リトライ対象エラークラス2「クラス名」 */
	private String[][] connect_retry_target_class_msg;
	
	/** リトライ対象例外コード */
	private String[] connect_retry_target_exception_code;

	/** OAuth login */
	private boolean oauth_enabled = false;

	/** OAuth destination (login / sandbox) */
	private String oauth_destination;

	/** OAuth refresh token */
	private String oauth_refresh_token;

	/**
	 * コンストラクタ
	 * @param _rc
	 * @param pf
	 */
	public ResourceProperty(ResourceConfiguration _rc,PropertyFile pf) throws OperationException, IOException {

		// 属性設定
		this.propertyCheck(_rc,pf);
		// propertyCheck must come first, because the setters below call Integer.parseInt on
		// timeout and retry values that it has already type-checked. Choice setters such as
		// setUse_ssl throw SalesforceAdapterIllegalArgumentException directly, while propertyCheck
		// failures arrive as OperationException.
		this.setUser_id(_rc.getValue("user_id").toString());

		String password = null;
		// An encrypted value is turned back into text with decryptPassword and a plain one is
		// taken as its string; the proxy password and the OAuth refresh token below follow the
		// same rule.
		Configuration.Value passwordValue = _rc.getValue("password");
		if (passwordValue. isEncrypted()) {
			//暗号化
			password = passwordValue.decryptPassword();
		} else {
			//非暗号化
			password = passwordValue.toString();
		}
		setPassword(password);

		// The four choice settings (use_ssl, use_sandbox, data_compression, use_proxy) accept only
		// a constant-style token or its Japanese label. Any other text, an empty string included,
		// throws from the setter and stops construction.
		this.setUse_ssl((_rc.getValue("use_ssl")).toString());
		this.setApi_version((_rc.getValue("api_version")).toString());
		this.setUse_sandbox((_rc.getValue("use_sandbox")).toString());
		this.setSandbox_url((_rc.getValue("sandbox_url")).toString());
		this.setLogin_type((_rc.getValue("login_type")).toString());
		this.setLogin_url((_rc.getValue("login_url")).toString());
		// Blank timeout values fall back to defaults inside the setters: 600 for timeout and 5 for
		// connection_timeout. For example, an empty field gives getTimeout() == 600, while "30"
		// gives 30.
		this.setTimeout((_rc.getValue("timeout")).toString());
		this.setConnectionTimeout((_rc.getValue("connection_timeout")).toString());
		this.setData_compression((_rc.getValue("data_compression")).toString());
		this.setUse_proxy((_rc.getValue("use_proxy")).toString());
		// Proxy host, port and user are stored as strings whether or not use_proxy is on;
		// propertyCheck requires host and port only when the proxy is enabled.
		this.setProxy_host((_rc.getValue("proxy_host")).toString());
		this.setProxy_port((_rc.getValue("proxy_port")).toString());
		this.setProxy_user((_rc.getValue("proxy_user")).toString());
		// This one setting decides all ten per-call retry flags at once. A blank or unrecognised
		// value leaves every flag false.
		this.setConnect_retry_condition((_rc.getValue("connect_retry_condition")).toString());
		// A blank retry count becomes 5 and a blank wait time becomes 1; non-blank text is parsed
		// as an int after propertyCheck has checked its integer type.
		this.setConnect_retry_limit_count((_rc.getValue("connect_retry_limit_count")).toString());
		this.setConnect_retry_wait_time((_rc.getValue("connect_retry_wait_time")).toString());
		String proxyPassword = null;
		Configuration.Value proxyPasswordValue = _rc.getValue("proxy_password");
		if (proxyPasswordValue. isEncrypted()) {
			//暗号化
			proxyPassword = proxyPasswordValue.decryptPassword();
		} else {
			//非暗号化
			proxyPassword = proxyPasswordValue.toString();
		}
		// Each setter here writes only its own fields, so the order of these reads has no effect
		// on the result.
		this.setProxy_password(proxyPassword);

		// The four retrieve polling values stay as strings here; propertyCheck has already
		// required them and checked that they are integers inside their MIN/MAX ranges.
		this.setRetrieve_wait_for_start_watch((_rc.getValue("retrive_wait_for_start_watch")).toString());
		this.setRetrieve_watch_interval((_rc.getValue("retrive_watch_interval")).toString());
		this.setRetrieve_watch_limit((_rc.getValue("retrive_watch_limit")).toString());
		this.setRetrieve_retry_lmit((_rc.getValue("retrive_retry_lmit")).toString());

		// A configuration without the OAuth settings logs in with user and password.
		if (_rc.getValue("oauth_enabled") != null && _rc.getValue("oauth_enabled").toBoolean()) {
			// Once OAuth is enabled, the destination and refresh token are both read without a
			// null check, so a configuration that enables OAuth is expected to supply both keys.
			this.oauth_enabled = true;
			this.oauth_destination = _rc.getValue("oauth_destination").toString();
			Configuration.Value refreshTokenValue = _rc.getValue("oauth_refresh_token");
			if (refreshTokenValue.isEncrypted()) {
				this.oauth_refresh_token = refreshTokenValue.decryptPassword();
			} else {
				this.oauth_refresh_token = refreshTokenValue.toString();
			}
		}

		// An empty connect_retry_target_all means no retry target settings were given. In that
		// case existRetryTargetKey stays false and both target arrays stay null, so callers test
		// isExistRetryTargetKey before reading them.
		if (!"".equals(_rc.getValue("connect_retry_target_all").toString())) {
			existRetryTargetKey = true;
			
			this.connect_retry_target_all = _rc.getValue("connect_retry_target_all").toBoolean();
			
			Configuration.Table classMessageTable = _rc.getTable("connect_retry_target_class_message");
	
			//エラークラス数分ループ
			this.connect_retry_target_class_msg = new String[classMessageTable.getRowCount()][];
			// Each row of the class/message table becomes a two-element array [error class, class
			// name]. For example, a table with 3 rows yields a 3×2 array, and a table with 0 rows
			// yields an empty outer array.
			for (int i = 0; i < connect_retry_target_class_msg.length; i++) {
				String p[] = new String[2];
				p[0] = classMessageTable.getValue(i, "column_error_class").toString();
				p[1] = classMessageTable.getValue(i, "column_class_name").toString();
				connect_retry_target_class_msg[i] = p;
			}
			
			Configuration.Table exceptionCodeTable = _rc.getTable("connect_retry_target_exception_code");
			
			//例外数分ループ
			this.connect_retry_target_exception_code = new String[exceptionCodeTable.getRowCount()];
			// One exception code is kept per row, in table order; an empty table gives a
			// zero-length array, not null.
			for (int i = 0; i < connect_retry_target_exception_code.length; i++) {
				String p = null;
				p =	exceptionCodeTable.getValue(i, "column_exception_code").toString();
				connect_retry_target_exception_code[i] = p;
			}
		}
	}

	/**
	 * 外部からのAPIVersion参照用
	 */
	private void setApi_version(String api_version) {
		// Stored as the configured text; neither this setter nor propertyCheck checks the format
		// of the API version.
		this.api_version = api_version;
	}

	/***
	 * Data Compression
	 */
	private void setData_compression(String data_compression) {
		// Matching is exact and case-sensitive. "DATA_COMPRESSION_TRUE" or its label gives true,
		// the FALSE pair gives false, and anything else, null included, throws.
		if ("DATA_COMPRESSION_TRUE".equals(data_compression)
				|| "圧縮する".equals(data_compression)) {
			this.data_compression = true;
		} else if ("DATA_COMPRESSION_FALSE".equals(data_compression)
				|| "圧縮しない".equals(data_compression)) {
			this.data_compression = false;
		} else {
			// This exception is thrown from a method without a throws clause, so it is unchecked.
			// Because the setters run outside propertyCheck's try block, it reaches the
			// constructor's caller unchanged, carrying MSG_INVALID_PARAM with this field's label.
			throw new SalesforceAdapterIllegalArgumentException(
				CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_PARAM(),
				new String[] { ResourceConst.LAB_DATA_COMPRESSION() }));
		}
	}

	/**
	 * 接続先パスワード参照用
	 */
	private void setPassword(String password) {
		this.password = password;
	}

	/**
	 * プロキシ使用時ホスト参照用
	 */
	private void setProxy_host(String proxy_host) {
		this.proxy_host = proxy_host;
	}

	/**
	 * プロキシ使用時パスワード参照用
	 */
	private void setProxy_password(String proxy_password) {
		this.proxy_password = proxy_password;
	}

	/**
	 * プロキシポート選択時参照用
	 */
	private void setProxy_port(String proxy_port) {
		this.proxy_port = proxy_port;
	}

	/**
	 * プロキシユーザ名参照用
	 */
	private void setProxy_user(String proxy_user) {
		this.proxy_user = proxy_user;
	}

	/**
	 * タイムアウト参照用
	 */
	private void setTimeout(String timeout) {
		if (OperationUtil.isNullOrBlank(timeout)) {
			// Null or blank input gives 600; otherwise the value goes to Integer.parseInt, which
			// throws NumberFormatException on non-integer text such as "10s".
			this.timeout = new Integer(600);
		} else {
			this.timeout = Integer.parseInt(timeout);
		}
	}
	
	private void setConnectionTimeout(String connection_timeout) {
		// Same pattern as setTimeout, with a default of 5.
		if (OperationUtil.isNullOrBlank(connection_timeout)) {
			this.connection_timeout = new Integer(5);
		} else {
			this.connection_timeout = Integer.parseInt(connection_timeout);
		}
	}

	/**
	 * プロキシ使用有無参照用
	 */
	private void setUse_proxy(String use_proxy) {
		// propertyCheck tests the same TRUE pair to decide whether proxy host and port are
		// required, so the two lists of accepted strings must stay in step.
		if (("USE_PROXY_TRUE".equals(use_proxy))
			|| ("使用する".equals(use_proxy))) {
			this.use_proxy = true;
		} else if (("USE_PROXY_FALSE".equals(use_proxy))
			|| ("使用しない".equals(use_proxy))) {
			this.use_proxy = false;
		} else {
			throw new SalesforceAdapterIllegalArgumentException(
				CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_PARAM(),
				new String[] { ResourceConst.LAB_USE_PROXY() }));
		}
	}
	
	/**
	 * SSL使用有無参照用
	 */
	private void setUse_ssl(final String use_ssl) {
		// The labels "使用する" and "使用しない" are shared with setUse_proxy and setUse_sandbox, so one
		// label pair serves all three settings.
		if (("USE_SSL_TRUE".equals(use_ssl))
				|| ("使用する".equals(use_ssl))) {
			// 使用する
			this.use_ssl = true;
		} else if (("USE_SSL_FALSE".equals(use_ssl))
				|| ("使用しない".equals(use_ssl))) {
			// 使用しない
			this.use_ssl = false;
		} else {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_PARAM(),
							new String[] { ResourceConst.LAB_USE_SSL() }));
		}
	}

	/**
	 * サンドボックス使用有無参照用
	 */
	private void setUse_sandbox(final String use_sandbox) {
		if (("USE_SANDBOX_TRUE".equals(use_sandbox))
				|| ("使用する".equals(use_sandbox))) {
			// 使用する
			this.use_sandbox = true;
		} else if (("USE_SANDBOX_FALSE".equals(use_sandbox))
				|| ("使用しない".equals(use_sandbox))) {
			// 使用しない
			this.use_sandbox = false;
		} else {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_PARAM(),
							new String[] { ResourceConst.LAB_USE_SANDBOX() }));
		}
	}
	
	/**
	 * ログインタイプ参照用
	 */
	private void setLogin_type(final String login_type) {
		// Free text; propertyCheck compares it with "other" to decide whether login_url is
		// mandatory.
		this.login_type = login_type;
	}

	/**
	 * ログインURL参照用
	 */
	private void setLogin_url(final String login_url) {
		this.login_url = login_url;
	}

	/**
	 * リトライ条件参照用
	 */
	public void setConnect_retry_condition(String connect_retry_condition) {

		// 空
		if (OperationUtil.isNullOrBlank(connect_retry_condition)) {
			// Blank input is handled before any equals test. Matching in the branches below is
			// exact, so a lower-case or padded variant of a token reaches the final else.
			setConnect_retry_condition_all_flag(false);

		} else if (("CONNECT_RETRY_CONDITION_NOTING"
				.equals(connect_retry_condition))
				|| ("全てのAPIコールにてリトライしない"
						.equals(connect_retry_condition))) {
			// リトライしない
			setConnect_retry_condition_all_flag(false);

		} else if (("CONNECT_RETRY_CONDITION_DESCRIBE"
				.equals(connect_retry_condition))
				|| ("Login,Describeコールのみリトライする"
						.equals(connect_retry_condition))) {
			// Login,Describeコールのみリトライする
			this.connect_retry_login = true;
			// Only Login and Describe are retried. Every one of the ten flags is assigned in each
			// branch, so a later call fully replaces the result of an earlier one.
			this.connect_retry_describe = true;

			this.connect_retry_check_status = false;
			this.connect_retry_retrieve = false;
			this.connect_retry_check_retrieve_status = false;
			this.connect_retry_list_metadata = false;
			this.connect_retry_update = false;
			this.connect_retry_create = false;
			this.connect_retry_delete = false;
			this.connect_retry_read = false;

		} else if (("CONNECT_RETRY_CONDITION_READ"
				.equals(connect_retry_condition))
				|| ("読み取り系のコールをリトライする"
						.equals(connect_retry_condition))) {
			// 読み取り系のコールをリトライする
			this.connect_retry_login = true;
			// These are the read-type calls: seven flags are on, including readMetadata, and only
			// update, create and delete stay off.
			this.connect_retry_describe = true;
			this.connect_retry_check_status = true;
			this.connect_retry_retrieve = true;
			this.connect_retry_check_retrieve_status = true;
			this.connect_retry_list_metadata = true;
			this.connect_retry_read = true;

			this.connect_retry_update = false;
			this.connect_retry_create = false;
			this.connect_retry_delete = false;

		} else if (("CONNECT_RETRY_CONDITION_ALL"
				.equals(connect_retry_condition))
				|| ("全てのAPIコールにてリトライする"
						.equals(connect_retry_condition))) {
			// 全てのAPIコールにてリトライする
			setConnect_retry_condition_all_flag(true);

		} else {
			setConnect_retry_condition_all_flag(false);
		}
	}

	/**
	 * 全コールのリトライ有無を一括設定
	 */
	private void setConnect_retry_condition_all_flag(boolean flg) {
		// The DESCRIBE and READ branches assign the ten flags one by one instead of calling this
		// method. A new per-call flag therefore has to be added here and in both of those
		// branches.
		this.connect_retry_login = flg;
		this.connect_retry_describe = flg;

		this.connect_retry_check_status = flg;
		this.connect_retry_retrieve = flg;
		this.connect_retry_check_retrieve_status = flg;
		this.connect_retry_list_metadata = flg;

		this.connect_retry_update = flg;
		this.connect_retry_create = flg;
		this.connect_retry_delete = flg;
		this.connect_retry_read = flg;

	}

	/**
	 * リトライ回数上限参照用
	 */
	public void setConnect_retry_limit_count(String connect_retry_limit_count) {

		// 空
		if (OperationUtil.isNullOrBlank(connect_retry_limit_count)) {
			// Stores the parsed value without any range check; blank input gives 5.
			this.connect_retry_limit_count = 5;

		} else {
			this.connect_retry_limit_count =
					Integer.parseInt(connect_retry_limit_count);
		}
	}

	/**
	 * リトライ待機時間参照用
	 */
	public void setConnect_retry_wait_time(String connect_retry_wait_time) {

		// 空
		if (OperationUtil.isNullOrBlank(connect_retry_wait_time)) {
			// Blank input gives 1; like the count setter, any parsable int is stored unchanged.
			this.connect_retry_wait_time = 1;

		} else {
			this.connect_retry_wait_time =
					Integer.parseInt(connect_retry_wait_time);
		}
	}


	/**
	 * サンドボックスURL参照用
	 */
	private void setSandbox_url(final String sandbox_url) {
		// Kept even when use_sandbox is false.
		this.sandbox_url = sandbox_url;
	}

	/**
	 * ユーザーID参照用
	 */
	private void setUser_id(final String user_id){
		// propertyCheck has already rejected an empty user_id, so any value stored here is
		// non-empty text.
		this.user_id = user_id;
	}


// ゲッター
	public String getApi_version() {
		return api_version;
	}

	public boolean isData_compression() {
		return data_compression;
	}
	
	public String getPassword() {
		// Returns the decrypted form, never the encrypted stored value.
		return password;
	}


	public String getProxy_host() {
		return proxy_host;
	}

	public String getProxy_password() {
		return proxy_password;
	}

	public String getProxy_port() {
		return proxy_port;
	}

	public boolean isRetrieve_is_retry() {
		return retrive_is_retry;
	}

	public String getRetrieve_wait_for_start_watch() {
		return retrive_wait_for_start_watch;
	}

	public String getRetrieve_watch_interval() {
		return retrive_watch_interval;
	}

	public String getRetrieve_watch_limit() {
		return retrive_watch_limit;
	}

	public String getRetrieve_retry_lmit() {
		return retrive_retry_lmit;
	}

	/**
	 * The public retrieve setters store text as given; the range checks in propertyCheck apply
	 * only to the values read at construction.
	 */
	public void setRetrieve_wait_for_start_watch(
			String retrive_wait_for_start_watch) {
		this.retrive_wait_for_start_watch = retrive_wait_for_start_watch;
	}

	public void setRetrieve_watch_interval(String retrive_watch_interval) {
		this.retrive_watch_interval = retrive_watch_interval;
	}

	public void setRetrieve_watch_limit(String retrive_watch_limit) {
		this.retrive_watch_limit = retrive_watch_limit;
	}

	public void setRetrieve_retry_lmit(String retrive_retry_lmit) {
		this.retrive_retry_lmit = retrive_retry_lmit;
	}

	public String getProxy_user() {
		return proxy_user;
	}

	public int getTimeout() {
		return timeout;
	}
	
	public int getConnectionTimeout() {
		return connection_timeout;
	}

	public boolean isUse_proxy() {
		return use_proxy;
	}

	public boolean isUse_ssl() {
		return use_ssl;
	}

	public boolean isUse_sandbox() {
		return use_sandbox;
	}

	public String getSandbox_url() {
		return sandbox_url;
	}

	public String getLogin_type() {
		return login_type;
	}

	public String getLogin_url() {
		return login_url;
	}

	public String getUser_id() {
		return user_id;
	}

	public int getConnect_retry_limit_count() {
		// Either the parsed configured value or 5; the public setter can replace it after
		// construction.
		return connect_retry_limit_count;
	}


	public int getConnect_retry_wait_time() {
		return connect_retry_wait_time;
	}


	public boolean isConnect_retry_check_status() {
		return connect_retry_check_status;
	}


	public boolean isConnect_retry_update() {
		return connect_retry_update;
	}


	public boolean isConnect_retry_describe() {
		return connect_retry_describe;
	}


	public boolean isConnect_retry_retrieve() {
		return connect_retry_retrieve;
	}


	public boolean isConnect_retry_check_retrieve_status() {
		return connect_retry_check_retrieve_status;
	}

	public boolean isConnect_retry_list_metadata() {
		return connect_retry_list_metadata;
	}


	public boolean isConnect_retry_delete() {
		return connect_retry_delete;
	}


	public boolean isConnect_retry_login() {
		return connect_retry_login;
	}


	public boolean isConnect_retry_create() {
		return connect_retry_create;
	}


	public boolean isConnect_retry_read() {
		return connect_retry_read;
	}


	public boolean isOauth_enabled() {
		// False unless the configuration has oauth_enabled set to true. Only then are the
		// destination and token assigned; otherwise both getters below return null.
		return oauth_enabled;
	}


	public String getOauth_destination() {
		return oauth_destination;
	}


	public String getOauth_refresh_token() {
		return oauth_refresh_token;
	}


	public boolean isExistRetryTargetKey() {
		// True only when connect_retry_target_all was non-empty; the two target arrays are filled
		// in exactly that case.
		return existRetryTargetKey;
	}


	public boolean isConnect_retry_target_all() {
		return connect_retry_target_all;
	}


	public String[][] getConnect_retry_target_class_msg() {
		// Returns the stored array itself, so edits by a caller change what later callers see.
		return connect_retry_target_class_msg;
	}


	public String[] getConnect_retry_target_exception_code() {
		return connect_retry_target_exception_code;
	}


	/**
	 * Validates the raw configuration before any field is set. The checks differ in how they treat
	 * a missing key: user_id, password, login_url and proxy_host fail only when the key is present
	 * and empty, while proxy_port and the four retrieve polling keys fail when missing or empty.
	 */
	private void propertyCheck(ResourceConfiguration  configuration,PropertyFile pf) throws OperationException, IOException {

		// Every throw inside this block, and any runtime error such as NumberFormatException, is
		// caught below and turned into an OperationException.
		try {

			// ユーザID未入力チェック
			if (configuration.getValue("user_id") != null
					&& "".equals(configuration.getValue("user_id").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
						.getCreateMessage(
								MessageConst.MSG_INVALID_REQUIRED_PARAM(),
								new String[] { ResourceConst.LAB_USER_ID() }));
			}

			// パスワード未入力チェック
			String password = null;
			// A missing password key skips this check. An encrypted value is decrypted first, so a
			// password that decrypts to an empty string is also rejected.
			Configuration.Value passwordValue = configuration.getValue("password");
			if (passwordValue != null) {
				
				if (passwordValue. isEncrypted()) {
					//暗号化
					password = passwordValue.decryptPassword();
				} else {
					//非暗号化
					password = passwordValue.toString();
				}

				if ("".equals(password)) {
					throw new SalesforceAdapterIllegalArgumentException(CommonUtil
							.getCreateMessage(
									MessageConst.MSG_INVALID_REQUIRED_PARAM(),
									new String[] { ResourceConst.LAB_PASSWORD() }));
				}
			}

			// ログインURL種別が「その他」の場合
			if (configuration.getValue("login_type") != null
					&& "other"
							.equals(configuration.getValue("login_type")
									.toString())) {
				// ログインURL未入力チェック
				if (configuration.getValue("login_url") != null
						&& "".equals(configuration
						.getValue("login_url").toString())) {
					// Runs only for login_type "other"; other login types never need login_url.
					throw new SalesforceAdapterIllegalArgumentException(
							CommonUtil.getCreateMessage(
									MessageConst.MSG_INVALID_REQUIRED_PARAM(),
									new String[] { ResourceConst.LAB_LOGIN_URL() }));
				}
			}

			// タイムアウト数値型チェック
			if (configuration.getValue("timeout") != null
					&& !CommonUtil.checkIntegerType(configuration
							.getValue("timeout").toString())) {
				// Each of the four numeric checks that follow is skipped when its key is absent
				// and fails only for present, non-integer text.
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
						.getCreateMessage(
								MessageConst.MSG_INVALID_INTEGER_PARAM(),
								new String[] { ResourceConst.LAB_TIMEOUT() }));
			}
			
			// コネクションタイムアウト数値型チェック
			if (configuration.getValue("connection_timeout") != null
					&& !CommonUtil.checkIntegerType(configuration
							.getValue("connection_timeout").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
						.getCreateMessage(
								MessageConst.MSG_INVALID_INTEGER_PARAM(),
								new String[] { ResourceConst.LAB_CONNECTION_TIMEOUT() }));
			}

			// リトライ回数上限数値型チェック
			if (configuration.getValue("connect_retry_limit_count") != null
					&& !CommonUtil.checkIntegerType(configuration
							.getValue("connect_retry_limit_count").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
						.getCreateMessage(
								MessageConst.MSG_INVALID_INTEGER_PARAM(),
								new String[] { ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT() }));
			}

			// リトライ待機時間数値型チェック
			if (configuration.getValue("connect_retry_wait_time") != null
					&& !CommonUtil.checkIntegerType(configuration
							.getValue("connect_retry_wait_time").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
						.getCreateMessage(
								MessageConst.MSG_INVALID_INTEGER_PARAM(),
								new String[] { ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME() }));
			}

			// プロキシを使用する場合
			if (configuration.getValue("use_proxy") != null
					&& ("USE_PROXY_TRUE".equals(configuration
							.getValue("use_proxy").toString()) || "使用する"
							.equals(configuration.getValue("use_proxy")
									.toString()))) {
				// プロキシホスト未入力チェック
				if (configuration.getValue("proxy_host") != null
						&& "".equals(configuration
								.getValue("proxy_host").toString())) {
					// The proxy host and port checks run only when use_proxy is the TRUE token or
					// "使用する"; with the proxy off, any port text is accepted.
					throw new SalesforceAdapterIllegalArgumentException(
							CommonUtil
									.getCreateMessage(
											MessageConst.MSG_INVALID_REQUIRED_PARAM(),
											new String[] { ResourceConst.LAB_PROXY_HOST() }));
				}

				// プロキシポート未選択チェック
				if (configuration.getValue("proxy_port") == null
						|| "".equals(configuration
								.getValue("proxy_port").toString())) {
					// Unlike the host check, this one also fails on a missing port key, which
					// keeps the Integer.valueOf below from reading a null value.
					throw new SalesforceAdapterIllegalArgumentException(
							CommonUtil
									.getCreateMessage(
											MessageConst.MSG_INVALID_REQUIRED_PARAM(),
											new String[] { ResourceConst.LAB_PROXY_PORT() }));
				}

				// プロキシポート数値型チェック
				if (configuration.getValue("proxy_port") != null
						&& !CommonUtil.checkIntegerType(configuration.getValue(
								"proxy_port").toString())) {
					throw new SalesforceAdapterIllegalArgumentException(
							CommonUtil.getCreateMessage(
									MessageConst.MSG_INVALID_INTEGER_PARAM(),
									new String[] { ResourceConst.LAB_PROXY_PORT() }));
				}

				// プロキシポート範囲内チェック(0-65535)
				int int_port = Integer.valueOf(configuration
						.getValue("proxy_port").toString());
				// This range check runs after checkIntegerType has accepted the text. Both bounds
				// are allowed: a port equal to MAX_PROXY_PORT passes, while one above it fails
				// with MSG_RANGE_VALUE_IS.
				if (int_port < ResourceConst.MIN_PROXY_PORT || ResourceConst.MAX_PROXY_PORT < int_port) {
					throw new SalesforceAdapterIllegalArgumentException(
							CommonUtil.getCreateMessage(
									MessageConst.MSG_RANGE_VALUE_IS(),
									new String[] {
											ResourceConst.LAB_PROXY_PORT(),
											String.valueOf(Integer.valueOf(0)),
											String.valueOf(Integer.valueOf(65535)) }));
				}
			}

			//-----再試行ライフサイクルポーリング上限値----------------------------
			if (configuration.getValue("retrive_retry_lmit") == null
				|| "".equals(configuration.getValue("retrive_retry_lmit").toString())) {
				// Each retrieve polling setting goes through three steps in this order: required,
				// integer (isIntValueString), then range. The order matters because the range step
				// converts the value and would fail on empty or non-numeric text.
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] { ResourceConst.LAB_RETRIEVE_RETRY_LMIT() }));
			}

			if (!OperationUtil.isIntValueString(configuration
				.getValue("retrive_retry_lmit").toString())) {
				// The message includes the raw configured text, so the user sees the rejected
				// input.
				throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {
							ResourceConst.LAB_RETRIEVE_RETRY_LMIT(),
							String.valueOf(configuration.getValue("retrive_retry_lmit")) }));
			}

			// int_cycle is a long reused for all four range checks. This one converts with toInt,
			// while the wait-for-start check below parses the string instead.
			long int_cycle = Integer.valueOf(configuration.getValue("retrive_retry_lmit").toInt());
			// The upper bound is exclusive here (<=): a value equal to MAX_RETRIEVE_RETRY_LMIT is
			// rejected, while one equal to MIN_RETRIEVE_RETRY_LMIT passes. The three range checks
			// that follow use the same half-open range.
			if (int_cycle < ResourceConst.MIN_RETRIEVE_RETRY_LMIT || ResourceConst.MAX_RETRIEVE_RETRY_LMIT <= int_cycle) {
				throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {
							ResourceConst.LAB_RETRIEVE_RETRY_LMIT(),
							String.valueOf(configuration.getValue("retrive_retry_lmit")) }));
			}

			//-----再試行ポーリング初回待機時間----------------------------------
			if (configuration.getValue("retrive_wait_for_start_watch") == null
				|| "".equals(configuration.getValue("retrive_wait_for_start_watch").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] { ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH() }));
			}

			if (!OperationUtil.isIntValueString(configuration.getValue("retrive_wait_for_start_watch").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {
							ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH(),
							configuration.getValue("retrive_wait_for_start_watch").toString() }));
			}

			int_cycle = Integer.valueOf(configuration.getValue("retrive_wait_for_start_watch").toString());
			// With the half-open range, a value one below MAX_RETRIEVE_WAIT_FOR_START_WATCH is the
			// largest that passes.
			if (int_cycle < ResourceConst.MIN_RETRIEVE_WAIT_FOR_START_WATCH || ResourceConst.MAX_RETRIEVE_WAIT_FOR_START_WATCH <= int_cycle) {
				throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {
							ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH(),
							configuration.getValue("retrive_wait_for_start_watch").toString() }));
			}

			//-----再試行ポーリング間隔----------------------------------------
			if (configuration.getValue("retrive_watch_interval") == null
					|| "".equals(configuration.getValue("retrive_watch_interval").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] { ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL() }));
			}

			if (!OperationUtil.isIntValueString(configuration.getValue("retrive_watch_interval").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {
							ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL(),
							String.valueOf(configuration.getValue("retrive_watch_interval")) }));
			}

			int_cycle = Integer.valueOf(configuration.getValue("retrive_watch_interval")
					.toInt());
			if (int_cycle < ResourceConst.MIN_RETRIEVE_WATCH_INTERVAL || ResourceConst.MAX_RETRIEVE_WATCH_INTERVAL <= int_cycle) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
						.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),new String[] {
								ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL(),
								String.valueOf(configuration.getValue("retrive_watch_interval")) }));
			}

			//-----再試行ポーリング上限値----------------------------------------
			//必須
			if (configuration.getValue("retrive_watch_limit") == null
					|| "".equals(configuration.getValue("retrive_watch_limit").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[] { ResourceConst.LAB_RETRIEVE_WATCH_LIMIT() }));
			}

			//数値チェック
			if (!OperationUtil.isIntValueString(configuration.getValue("retrive_watch_limit").toString())) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
					.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
						new String[] {ResourceConst.LAB_RETRIEVE_WATCH_LIMIT(),
							String.valueOf(configuration.getValue("retrive_watch_limit")) }));
			}

			//範囲チェック
			int_cycle = Integer.valueOf(configuration.getValue("retrive_watch_limit").toInt());
			if (int_cycle < ResourceConst.MIN_RETRIEVE_WATCH_LIMIT || ResourceConst.MAX_RETRIEVE_WATCH_LIMIT <= int_cycle) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil
				.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM(),
				new String[] {	ResourceConst.LAB_RETRIEVE_WATCH_LIMIT(),
					String.valueOf(configuration.getValue("retrive_watch_limit")) }));
			}
			
			//未入力チェック(リトライ対象キーがあり、リトライしない設定ではなく、対象エラーが「全て」ではなく、対象のエラー、例外の個数が0の場合)
			if (!"".equals(configuration.getValue("connect_retry_target_all").toString()) 
					&& !"CONNECT_RETRY_CONDITION_NOTING".equals(configuration.getValue("connect_retry_condition").toString())
					&& !"全てのAPIコールにてリトライしない".equals(configuration.getValue("connect_retry_condition").toString()) 
						&& !configuration.getValue("connect_retry_target_all").toBoolean() 
							&& 0 == configuration.getTable("connect_retry_target_class_message").getRowCount()
							&& 0 == configuration.getTable("connect_retry_target_exception_code").getRowCount()){
				// Rejects retry settings that would retry without any target. This happens when
				// the target key is present, the condition is not a no-retry choice, "all" is off
				// and both tables are empty. For example, condition CONNECT_RETRY_CONDITION_ALL
				// with target_all false and zero rows in each table fails, while adding one
				// exception code row lets it pass.
				throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_REQUIRED_CONNECT_RETRY_TARGET());
			}

		} catch (Exception e) {
			// getRootCause strips wrapping exceptions first, so the OperationException is built
			// from the innermost cause, such as the adapter's own argument exception and its
			// message, rather than from a wrapper.
			throw OperationUtil.createOperationExceptionFromException((Exception)AdapterUtil.getRootCause(e));
		} 
	}
}
