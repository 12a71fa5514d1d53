/*
 * Keeps a partner SOAP connection and a Bulk API connection on one session, got by user/password
 * login, by an OAuth refresh-token exchange, or from a session ID passed in by the session-ID
 * login operation. Every API method runs checkLoginTime, makes the call, and on failure passes the
 * error to invalidSessionIdRetry or checkRetriesError, which wait or throw, then calls itself
 * again; the shared attempts counter bounds this recursion and each finally clears it. Describe
 * results become SObjectStructure beans cached by upper-cased name. All this state sits in plain
 * fields with no locking, so calls on one instance must not overlap.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.async.AsyncApiException;
import com.sforce.async.AsyncExceptionCode;
import com.sforce.async.BatchInfo;
import com.sforce.async.BulkConnection;
import com.sforce.async.CSVReader;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;
import com.sforce.async.QueryResultList;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.ws.ConnectorConfig;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.headsol.salesforce.adapter.oauth.RefreshTokenResponse;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.adapter.proxy.ProxyHelper;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.ApiFaultBean;
import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CloseJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateQueryJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobRecordResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobRecordResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.UploadJobResult;

import org.xml.sax.SAXException;

/**
 * Holds the partner connection and the Bulk API connection for one login. Each API call is wrapped
 * with a new login on invalid sessions and with configurable retries, and describe results are
 * cached per instance. The Bulk API 2.0 calls are implemented only by AbstractSforceRestManager.
 */
public abstract class AbstractSforceManager implements ISforceManager {

	private LogWriter logWriter;

	/**
	 * Used only by loginCommonProcess; the OAuth and session-ID paths never read it.
	 */
	protected String user_id;

	protected String password;

	/**
	 * Decides whether the login's server URL is rewritten to http and whether the default auth
	 * endpoint is switched to https.
	 */
	protected boolean use_ssl;

	/**
	 * Appended to the default login URL, to the OAuth service URL and to the Bulk API path, so all
	 * three change with it.
	 */
	protected String api_version;

	protected boolean use_sandbox;

	protected String sandbox_url;

	/**
	 * Only its emptiness matters in this class; its actual value is never inspected.
	 */
	protected String login_type;

	protected String login_url;

	/**
	 * Read timeout in seconds; getTempTimeout caps it before the conversion to milliseconds.
	 */
	protected int timeout;

	protected int connection_timeout;

	protected boolean data_compression;

	protected boolean use_proxy;

	protected String proxy_host;

	/**
	 * Kept as text and parsed with Integer.parseInt each time a config is built, so a non-numeric
	 * port throws NumberFormatException at that point, but only when a host is also set.
	 */
	protected String proxy_port;

	protected String proxy_user;

	protected String proxy_password;

	protected boolean specify_name_space;

	protected String name_space_string;

	/**
	 * Each connect_retry_ flag below is passed to checkRetriesError by one group of calls, and
	 * false there means the error is thrown without any wait; the flags do not affect the relogin
	 * after an invalid session.
	 */
	protected boolean connect_retry_login;

	protected boolean connect_retry_describe;

	protected boolean connect_retry_create_job;

	protected boolean connect_retry_update_job_state;

	protected boolean connect_retry_create_batch_from_stream;

	protected boolean connect_retry_get_job_info;

	protected boolean connect_retry_get_batch_info;

	protected boolean connect_retry_get_batch_info_list;

	/**
	 * Shared by doGetBatchResultCSV, doGetQueryResultList and doGetQueryResultStream.
	 */
	protected boolean connect_retry_get_batch_result_csv;

	/**
	 * True selects the configured class, message and code targets in isRetriesError; false selects
	 * the built-in server-unavailable and connection-reset rule.
	 */
	private boolean isExistConnectRetryTarget;

	/**
	 * With targets configured, true makes every error retryable before any row or code is checked.
	 */
	private boolean connect_retry_target_all;

	/**
	 * Rows of [class name, message] read by isRetriesError.
	 */
	private String[][] connect_retry_target_class_msg;

	/**
	 * Compared with the error's code case-insensitively after trimming.
	 */
	private String[] connect_retry_target_exception_code;

	/**
	 * One limit for both the retry of checkRetriesError and the relogin of invalidSessionIdRetry,
	 * counted in the same attempts field; 0 disables both, so the first failure is thrown.
	 */
	private int connect_retry_limit_count;

	/**
	 * In milliseconds.
	 */
	protected long connect_retry_wait_time;

	/**
	 * Read by setupSforceManager: when true, operations flagged as session-ID logins refuse to run
	 * without a prior doSessionIdLogin.
	 */
	private boolean session_id_login_priority;

	/**
	 * Switches doLogin between loginCommonProcess and retrieveOAuthAccessToken; doConnectionTest
	 * always uses loginCommonProcess.
	 */
	protected boolean oauth_enabled = false;

	protected String oauth_destination;

	protected String oauth_refresh_token;

	/**
	 * Not set by the constructor; it stays null until setSalesforceOAuthProperties is called, and
	 * doRefreshToken hands it to OAuthClientHelper as it is.
	 */
	protected PropertyFile salesforceOAuthProperties;

	/**
	 * Set to an empty string by isInvalidSessionIdError, so getSessionId may return an empty value
	 * between a failed call and the next login.
	 */
	protected String sessionId;

	protected String serverUrl;

	/**
	 * Retry count for the current call chain. Nested recursive retries share it, and the outermost
	 * finally clears it.
	 */
	protected int attempts = 0;

	/**
	 * Set by invalidSessionIdRetry so the count survives the reset in doLogin.
	 */
	protected int reLoginAttempts = 0;

	/**
	 * API name -> label from describeGlobal; createSObjectNameMap replaces the whole map, and an
	 * empty map means it must be built again.
	 */
	protected Map<String, String> sObjectNameMap = new HashMap<String, String>();

	/**
	 * Keyed by upper-cased sObject name.
	 */
	protected Map<String, SObjectStructure> sObjectsMap = new HashMap<String, SObjectStructure>();

	/**
	 * Set only after both connections are built; cleared at the start of doLogin and by an
	 * invalid-session error.
	 */
	protected boolean loggedIn = false;

	/**
	 * True after a successful session-ID login (doSessionIdLogin).
	 */
	protected boolean sessionIdLoggedIn = false;

	/**
	 * True while the session-ID login operation runs. The calls it makes then use the connection it
	 * builds, so no user/password login is made for them.
	 */
	private boolean operationsRequest = false;

	/**
	 * Milliseconds from System.currentTimeMillis; setting it to 0 makes the next checkLoginTime
	 * see an expired login.
	 */
	protected long loginTime;

	/**
	 * Default 25 minutes = 1,500,000 ms; see setReloginPeriodSec.
	 */
	protected long reloginPeriod = 25 * 60 * 1000L;

	/**
	 * Read each time createConnectorConfig runs, so a change applies only to connections built
	 * afterwards.
	 */
	private String traceMessegeLoggingFile;

	/**
	 * Batch size for describeSObjects calls.
	 */
	private static final int MAX_DESCRIBE_SOBJECTS = 100;

	/**
	 * api_version is appended, and the scheme is switched to https when use_ssl is set.
	 */
	private static final String DEFUALT_LOGIN_BASE_URL = "http://login.salesforce.com/services/Soap/u/";

	/**
	 * Null until the first login, and replaced by a new instance on every login, OAuth exchange or
	 * session-ID login.
	 */
	private PartnerConnection partnerConn;

	private BulkConnection bulkConn;

	/**
	 * The retry wait is configured in seconds and held in milliseconds. The proxy authenticator is
	 * set last because it reads the proxy fields assigned above.
	 */
	public AbstractSforceManager(ResourceProperty property, LogWriter logWriter) {
		// Values are copied as given with no checks; nulls surface only when a later method reads
		// them.
		this.user_id = property.getUser_id();
		this.password = property.getPassword();
		this.use_ssl = property.isUse_ssl();
		this.api_version = property.getApi_version();
		this.use_sandbox = property.isUse_sandbox();
		this.sandbox_url = property.getSandbox_url();
		this.login_type = property.getLogin_type();
		this.login_url = property.getLogin_url();
		this.timeout = property.getTimeout();
		this.connection_timeout = property.getConnectionTimeout();
		this.data_compression = property.isData_compression();
		this.use_proxy = property.isUse_proxy();
		this.proxy_host = property.getProxy_host();
		this.proxy_port = property.getProxy_port();
		this.proxy_user = property.getProxy_user();
		this.proxy_password = property.getProxy_password();
		this.specify_name_space = property.isSpecify_name_space();
		this.name_space_string = property.getName_space_string();

		this.connect_retry_login = property.isConnect_retry_login();
		this.connect_retry_describe = property.isConnect_retry_describe();
		this.connect_retry_create_job = property.isConnect_retry_create_job();
		this.connect_retry_update_job_state = property.isConnect_retry_update_job_state();
		this.connect_retry_create_batch_from_stream = property.isConnect_retry_create_batch_from_stream();
		this.connect_retry_get_job_info = property.isConnect_retry_get_job_info();
		this.connect_retry_get_batch_info = property.isConnect_retry_get_batch_info();
		this.connect_retry_get_batch_info_list = property.isConnect_retry_get_batch_info_list();
		this.connect_retry_get_batch_result_csv = property.isConnect_retry_get_batch_result_csv();
		this.connect_retry_limit_count = property.getConnect_retry_limit_count();
		// e.g. a configured 10 becomes 10000 ms, and the retry log divides by 1000 to show 10
		// again.
		this.connect_retry_wait_time = 1000L * property.getConnect_retry_wait_time();
		this.isExistConnectRetryTarget = property.isExistRetryTargetKey();
		this.connect_retry_target_all = property.isConnect_retry_target_all();
		this.connect_retry_target_class_msg = property.getConnect_retry_target_class_msg();
		this.connect_retry_target_exception_code = property.getConnect_retry_target_exception_code();

		this.session_id_login_priority = property.isSession_id_login_priority();

		this.oauth_enabled = property.isOauth_enabled();
		this.oauth_destination = property.getOauth_destination();
		this.oauth_refresh_token = property.getOauth_refresh_token();

		this.logWriter = logWriter;

		proxyAuthenticatorSetting();
	}

	//##################################################################################
	// ログイン
	//##################################################################################

	/**
	 * Logs in with username and password, or, when OAuth is enabled, by refreshing an access
	 * token. loggedIn is cleared first, so a failed attempt leaves the manager logged out.
	 */
	@Override
	public void doLogin() throws Exception {
		loggedIn = false;
		try {
			if (!oauth_enabled) {
				loginCommonProcess();
			} else {
				retrieveOAuthAccessToken();
			}
		} catch (Exception e) {
			// Either sleeps and returns so the login is repeated, or throws. The recursion depth
			// is therefore bounded by connect_retry_limit_count.
			checkRetriesError(e, connect_retry_login);
			doLogin();
		} finally {
			// Runs only as each recursive doLogin returns, so the count keeps growing while the
			// chain descends and drops to 0 as it unwinds; a caller that needs the count
			// afterwards must restore it.
			attempts = 0;
		}
	}

	/**
	 * Performs a single login without the retry loop; any failure becomes an OperationException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <L> L doConnectionTest() throws Exception {
		try {
			// Calls loginCommonProcess directly, without clearing loggedIn or retrying; the
			// LoginResult is cast unchecked to the caller's type, so a wrong type fails with
			// ClassCastException where the caller uses it.
			return (L) loginCommonProcess();
		} catch (Exception e) {
			throw createOperationException(e);
		}
	}

	/**
	 * Logs in to the partner API with username and password and builds the Bulk API connection on
	 * the same session.
	 */
	@SuppressWarnings("unchecked")
	protected <L> L loginCommonProcess() throws Exception {

		// Logs the start line only on the first attempt or on a new login from
		// invalidSessionIdRetry, which sets reLoginAttempts equal to attempts.
		if (attempts == 0 || attempts == reLoginAttempts) {
			// login_url is logged even when an empty login_type makes createConnectorConfig use
			// another endpoint.
			writeLog("debug.login.start", new String[] { login_url });
		}

		// PartnerApiにloginする.
		final ConnectorConfig partnerConfig = createConnectorConfig(login_url);
		partnerConn = new PartnerConnection(partnerConfig);
		// A new PartnerConnection is built for every login, so any previous connection and its
		// session are dropped.
		LoginResult loginResult = partnerConn.login(user_id, password);
		// パスワードの有効期限が切れている場合
		if (loginResult.isPasswordExpired()) {
			// Thrown after the login call succeeded but before sessionId and loggedIn are updated,
			// so the manager stays logged out.
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_SALESFORCE_USER_PASSWORD_EXPIRED());
		}

		sessionId = loginResult.getSessionId();
		serverUrl = loginResult.getServerUrl();
		// The header carries the session on every later partner call.
		partnerConn.setSessionHeader(sessionId);

		// Without SSL, the server URL returned by login is rewritten from https to http and used
		// for both connections. serverUrl keeps the original.
		String serviceEndPoint;
		if (use_ssl) {
			serviceEndPoint = serverUrl;
		} else {
			serviceEndPoint = CommonUtil.replaceHttpsUrlToHttp(serverUrl);
		}
		partnerConn.getConfig().setServiceEndpoint(serviceEndPoint);

		// BulkApiにloginする.
		final ConnectorConfig bulkConfig = createConnectorConfig(login_url);
		// The Bulk connection reuses the partner session ID instead of logging in again.
		bulkConfig.setSessionId(sessionId);
		// Derived from the endpoint that may have been rewritten to http, so both connections use
		// the same scheme.
		String restEndpoint = createRestUrl(serviceEndPoint);
		bulkConfig.setRestEndpoint(restEndpoint);
		bulkConn = new BulkConnection(bulkConfig);

		// Set only after both connections exist, so an exception anywhere above leaves loggedIn
		// false, as doLogin left it.
		loggedIn = true;
		loginTime = System.currentTimeMillis();
		writeLog("debug.login.success", new String[] { restEndpoint });

		return (L) loginResult;
	}

	/**
	 * Uses the refreshed access token as the session ID and builds both endpoints from the
	 * returned instance URL; use_ssl is not applied to this URL.
	 */
	protected void retrieveOAuthAccessToken() throws Exception {

		// Any exception from the token request propagates to doLogin, which decides on a retry
		// through checkRetriesError with the login switch.
		RefreshTokenResponse refreshTokenResponse = doRefreshToken();

		// The access token is used directly as the session ID for both APIs.
		sessionId = refreshTokenResponse.getAccess_token();
		serverUrl = makeServiceEndpointURL(refreshTokenResponse.getInstance_url());

		// createConnectorConfig uses serverUrl as the auth endpoint only for a non-empty
		// login_type; with an empty one it picks the default endpoint, but the service endpoint is
		// overwritten with serverUrl next, so calls reach the instance either way.
		final ConnectorConfig partnerConfig = createConnectorConfig(serverUrl);
		partnerConn = new PartnerConnection(partnerConfig);
		partnerConn.setSessionHeader(sessionId);
		partnerConn.getConfig().setServiceEndpoint(serverUrl);

		final ConnectorConfig bulkConfig = createConnectorConfig(serverUrl);
		bulkConfig.setSessionId(sessionId);
		String restEndpoint = createRestUrl(serverUrl);
		bulkConfig.setRestEndpoint(restEndpoint);
		bulkConn = new BulkConnection(bulkConfig);

		loggedIn = true;
		loginTime = System.currentTimeMillis();
		writeLog("debug.oauth.login.success", new String[] { restEndpoint });
	}

	protected RefreshTokenResponse doRefreshToken()
			throws SalesforceAdapterOAuthRequestException, IOException, ParserConfigurationException, SAXException {
		// Only the exact value "sandbox" selects the sandbox token URL.
		boolean isSandbox = "sandbox".equals(oauth_destination);

		// A new helper with a fresh config is built for every refresh.
		OAuthClientHelper clientHelper = new OAuthClientHelper(createOAuthCientConfig(), salesforceOAuthProperties);

		// Same start-log rule as loginCommonProcess: logged on the first attempt or on a relogin
		// from invalidSessionIdRetry.
		if (attempts == 0 || attempts == reLoginAttempts) {
			writeLog("debug.oauth.login.start", new String[] { clientHelper.getBaseTokenURL(isSandbox) });
		}

		return clientHelper.requestRefreshToken(oauth_refresh_token, isSandbox);
	}

	protected OAuthClientConfig createOAuthCientConfig() {
		OAuthClientConfig clientConfig = new OAuthClientConfig();

		clientConfig.setCompression(data_compression);
		// Seconds become milliseconds after capping, e.g. 120 becomes 120000.
		clientConfig.setReadTimeout(getTempTimeout(timeout) * 1000);
		clientConfig.setConnectTimeout(getTempTimeout(connection_timeout) * 1000);

		if (use_proxy) {
			// Same proxy rules as createConnectorConfig: the proxy is set only when host and port
			// are both non-empty, and credentials only when user and password both are.
			if (proxy_host != null && proxy_host.length() > 0 && proxy_port != null && proxy_port.length() > 0) {
				clientConfig.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if (proxy_user != null && proxy_user.length() > 0 && proxy_password != null && proxy_password.length() > 0) {
				clientConfig.setProxyUsername(proxy_user);
				clientConfig.setProxyPassword(proxy_password);
			}
		}

		return clientConfig;
	}

	/**
	 * e.g. https://na1.salesforce.com -> https://na1.salesforce.com/services/Soap/u/40.0
	 */
	protected String makeServiceEndpointURL(String instanceUrl) {
		// instanceUrl is used as given, so a trailing slash in it leaves a double slash before
		// services.
		return instanceUrl + "/services/Soap/u/" + api_version;
	}

	/**
	 * Validates the given session with describeGlobal and builds both connections on it. The
	 * arguments come in the order the session-ID login operation passes them.
	 */
	@Override
	public void doSessionIdLogin(String serverUrl, String sessionId) throws Exception {

		// The flag is cleared first, so any failure below leaves it false.
		sessionIdLoggedIn = false;
		// PartnerApiにloginする.
		final ConnectorConfig partnerConfig = createConnectorConfig(login_url);
		partnerConn = new PartnerConnection(partnerConfig);
		partnerConn.setSessionHeader(sessionId);
		// Both endpoints are set to the given URL, so the endpoints from createConnectorConfig are
		// not used for calls.
		partnerConn.getConfig().setAuthEndpoint(serverUrl);
		partnerConn.getConfig().setServiceEndpoint(serverUrl);

		// BulkApiにloginする.
		final ConnectorConfig bulkConfig = createConnectorConfig(login_url);
		bulkConfig.setSessionId(sessionId);

		// セッションIDが有効か確認するためdescribeGlobalを呼び出す.
		getDescribeGlobal();
		// Stored only after describeGlobal returned, so a rejected session ID never becomes the
		// stored one.
		this.sessionId = sessionId;
		this.serverUrl = serverUrl;

		// serverUrl must contain /services/, or createRestUrl throws
		// StringIndexOutOfBoundsException after the session was already stored.
		bulkConfig.setRestEndpoint(createRestUrl(serverUrl));
		// Message tracing is forced off for the Bulk connection only; the partner connection keeps
		// whatever createConnectorConfig set.
		bulkConfig.setTraceMessage(false);
		bulkConn = new BulkConnection(bulkConfig);

		sessionIdLoggedIn = true;
	}

	/**
	 * With session-ID login preferred, an operation runs only on the connection made by the
	 * session-ID login operation (isSessionIdLogin = true). Otherwise the manager logs in, or logs
	 * in again when the relogin period has passed.
	 */
	@Override
	public void setupSforceManager(boolean isSessionIdLogin) throws Exception {
		// e.g. isSessionIdLogin true with priority false takes the normal checkLoginTime path, and
		// priority true without a prior doSessionIdLogin throws.
		if (isSessionIdLogin && session_id_login_priority) {
			if (!sessionIdLoggedIn) {
				throw new SalesforceAdapterIllegalStateException(getLogMessage("error.has.not.sessionid.loggedin", new String[] {}));
			}
		} else {
			checkLoginTime();
		}
	}

	/**
	 * Logs in when not logged in, or when the last login is older than reloginPeriod. A session-ID
	 * connection is never replaced by a user/password login.
	 */
	@Override
	public void checkLoginTime() throws Exception {
		if (isSessionIdConnection()) {
			return;
		}
		// e.g. with the default 1,500,000 ms period, a call 1,500,001 ms after the last login logs
		// in again, while one at exactly 1,500,000 ms does not.
		if (!loggedIn || (System.currentTimeMillis() - loginTime) > reloginPeriod) {
			doLogin();
		}
	}

	/**
	 * True while the session-ID login operation runs or after a session-ID login; either state
	 * blocks both relogin paths.
	 */
	private boolean isSessionIdConnection() {
		return operationsRequest || sessionIdLoggedIn;
	}

	/**
	 * Zero and negative values pass through unchanged.
	 */
	protected int getTempTimeout(int timeout) {
		// The seconds value is later multiplied by 1000 into an int, so it is capped at
		// Integer.MAX_VALUE / 1000 = 2147483.
		if (timeout > (Integer.MAX_VALUE / 1000)) {
			return Integer.MAX_VALUE / 1000;
		}
		return timeout;
	}

	protected ConnectorConfig createConnectorConfig(String loginUrl) {
		ConnectorConfig config = new ConnectorConfig();

		String authEndPoint;

		// An empty login_type (configurations older than that setting) selects the default login
		// URL or sandbox_url, switched to https when use_ssl is set. Any other login_type uses
		// loginUrl as given.
		if ("".equals(login_type)) {
			// use_sandbox takes sandbox_url as it is; no version is appended, and only the https
			// switch below applies.
			if (!use_sandbox) {
				authEndPoint = DEFUALT_LOGIN_BASE_URL + api_version;
			} else {
				authEndPoint = sandbox_url;
			}
			if (use_ssl) {
				authEndPoint = authEndPoint.replaceAll("http://", "https://");
			}
		} else {
			authEndPoint = loginUrl;
		}

		config.setAuthEndpoint(authEndPoint);
		// The service endpoint starts out equal to the auth endpoint; callers replace it after
		// login.
		config.setServiceEndpoint(authEndPoint);

		config.setCompression(data_compression);
		// Connection and read timeouts are seconds turned into milliseconds after capping, e.g. 30
		// becomes 30000.
		config.setConnectionTimeout(getTempTimeout(connection_timeout) * 1000);
		config.setReadTimeout(getTempTimeout(timeout) * 1000);

		if (use_proxy) {
			if (proxy_host != null && proxy_host.length() > 0 && proxy_port != null && proxy_port.length() > 0) {
				// The port text is parsed here; a non-numeric value throws NumberFormatException
				// while the config is built.
				config.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if (proxy_user != null && proxy_user.length() > 0 && proxy_password != null && proxy_password.length() > 0) {
				config.setProxyUsername(proxy_user);
				config.setProxyPassword(proxy_password);
			}
		}

		// login is performed explicitly by this class
		config.setManualLogin(true);

		if (!CommonUtil.isNullOrEmptyString(traceMessegeLoggingFile)) {
			config.setTraceMessage(true);
			config.setPrettyPrintXml(true);
			try {
				config.setTraceFile(traceMessegeLoggingFile);
			} catch (FileNotFoundException e) {
				// Wrapped in an unchecked exception, so while the path stays invalid every login
				// and session-ID login fails at this point.
				throw new RuntimeException("Specified trace message file is invalid. value = " + traceMessegeLoggingFile);
			}
		}

		return config;
	}

	/**
	 * Bulk API endpoint from a SOAP endpoint, e.g.
	 * https://na1.salesforce.com/services/Soap/u/40.0/00D... -> https://na1.salesforce.com/services/async/40.0
	 */
	protected String createRestUrl(String soapEndpoint) {
		// Cuts at the first /services/; an endpoint without it makes indexOf return -1 and
		// substring throw StringIndexOutOfBoundsException.
		return soapEndpoint.substring(0, soapEndpoint.indexOf("/services/")) + "/services/async/" + api_version;
	}

	private void proxyAuthenticatorSetting() {
		if (use_proxy) {
			// Called only from the constructor, so the proxy credentials are registered once per
			// instance.
			ProxyHelper.setProxyAuth(proxy_user, proxy_password);
		}
	}

	//##################################################################################
	// Describe
	//##################################################################################

	/**
	 * Built lazily from describeGlobal while the map is empty. Errors are swallowed and an empty
	 * map is returned, so a later call tries again.
	 */
	@Override
	public Map<String, String> getSObjectNameMap() {
		if (sObjectNameMap.size() == 0) {
			try {
				createSObjectNameMap();
			} catch (Exception e) {
			}
		}
		// Returns the live map, which clearSObjectNameMap empties so that the next call rebuilds
		// it.
		return sObjectNameMap;
	}

	protected void createSObjectNameMap() throws Exception {
		try {
			// The map is replaced only when describeGlobal succeeds; on failure the old contents
			// stay.
			sObjectNameMap = getSObjectNames(getDescribeGlobal());
		} catch (Exception ex) {
			// An OperationException from the retry logic is rethrown unchanged so it is not
			// wrapped a second time.
			if (ex instanceof OperationException) {
				throw ex;
			} else {
				throw createOperationException(ex);
			}
		} finally {
			// Clears the counters once the outermost call ends, whatever the nested calls left.
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public Map<String, SObjectStructure> getSObjectsMap() {
		// Returns the live cache, so changes by the caller affect later lookups.
		return sObjectsMap;
	}

	@Override
	public void clearSObjectNameMap() {
		sObjectNameMap.clear();
	}

	@Override
	public void clearSObjectsMap() {
		sObjectsMap.clear();
	}

	@Override
	public SObjectStructure getSObjectStructure(final String sObjectName) throws Exception {
		try {
			// Keys are upper-cased, so lookups ignore case. A name with no describe result
			// returns null and is not cached.
			if (sObjectsMap.containsKey(sObjectName.toUpperCase())) {
				return sObjectsMap.get(sObjectName.toUpperCase());
			}

			final DescribeSObjectResult[] describeSObjects = getDescribeSObjects(new String[] { sObjectName });
			SObjectStructure result = null;
			if (describeSObjects.length > 0 && describeSObjects[0] != null) {
				result = getSObjectStructure(describeSObjects[0]);
				// Cached under the requested name, whereas putSObjectStructures keys by the name
				// in the result.
				sObjectsMap.put(sObjectName.toUpperCase(), result);
			}
			return result;
		} catch (Exception ex) {
			if (ex instanceof OperationException) {
				throw ex;
			} else {
				throw createOperationException(ex);
			}
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public SObjectStructure[] getSObjectStructures(final String[] sObjectNames) throws Exception {
		try {
			final List<String> uncachedNames = new ArrayList<String>();
			for (final String sObjectName : sObjectNames) {
				// A name already cached is skipped; an uncached name given twice is queued twice
				// and described twice.
				if (!sObjectsMap.containsKey(sObjectName.toUpperCase())) {
					uncachedNames.add(sObjectName);
				}
				// Uncached names are described in batches of MAX_DESCRIBE_SOBJECTS.
				if (uncachedNames.size() == MAX_DESCRIBE_SOBJECTS) {
					// e.g. 250 uncached names are described as 100, then 100, then the last 50
					// after the loop.
					putSObjectStructures(getDescribeSObjects(uncachedNames.toArray(new String[] {})));
					uncachedNames.clear();
				}
			}
			if (uncachedNames.size() > 0) {
				putSObjectStructures(getDescribeSObjects(uncachedNames.toArray(new String[] {})));
			}

			// The result has the same length and order as sObjectNames. An entry is null when no
			// cached structure matches that name.
			SObjectStructure[] result = new SObjectStructure[sObjectNames.length];
			int i = 0;
			for (String sObjectName : sObjectNames) {
				// Looked up by the requested name, while the batch results were stored under the
				// names the API returned, so a name the API reports differently gives null here.
				result[i] = sObjectsMap.get(sObjectName.toUpperCase());
				i++;
			}
			return result;
		} catch (Exception ex) {
			if (ex instanceof OperationException) {
				throw ex;
			} else {
				throw createOperationException(ex);
			}
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	private void putSObjectStructures(DescribeSObjectResult[] describeSObjects) {
		for (final DescribeSObjectResult describeSObjectResult : describeSObjects) {
			if (describeSObjectResult != null) {
				SObjectStructure result = getSObjectStructure(describeSObjectResult);
				// Null results are skipped, and a later result with the same upper-cased name
				// replaces the earlier one.
				sObjectsMap.put(result.getObjectName().toUpperCase(), result);
			}
		}
	}

	/**
	 * describeGlobalを取得します.
	 */
	private DescribeGlobalResult getDescribeGlobal() throws Exception {
		checkLoginTime();
		try {
			return partnerConn.describeGlobal();
		} catch (Exception e) {
			// Both handlers either return after a wait, with the relogin already done by
			// invalidSessionIdRetry, or throw an OperationException; a return means the recursive
			// call below repeats the request.
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_describe);
			}
			return getDescribeGlobal();
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * 全SObjectの名称を取得します。.
	 * @param describeGlobal 全SObject名称が格納されたDto.
	 * @return 取得した全SObject名（API名 -> ラベル）.
	 */
	private Map<String, String> getSObjectNames(DescribeGlobalResult describeGlobal) {
		Map<String, String> map = new HashMap<String, String>();
		for (DescribeGlobalSObjectResult result : describeGlobal.getSobjects()) {
			// A name seen twice keeps the last label.
			map.put(result.getName(), result.getLabel());
		}
		return map;
	}

	/**
	 * describeSObjectsを取得します.
	 */
	private DescribeSObjectResult[] getDescribeSObjects(String[] sObjectNames) throws Exception {
		// Shares getDescribeGlobal's retry path and its connect_retry_describe switch.
		checkLoginTime();
		try {
			return partnerConn.describeSObjects(sObjectNames);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_describe);
			}
			return getDescribeSObjects(sObjectNames);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * 引数のDescribeSObjectResultよりSObjectStructureインスタンスを生成して返します.
	 * @param dsor SObjectStructureに変換するオブジェクト
	 * @return SObjectStructure
	 */
	private SObjectStructure getSObjectStructure(DescribeSObjectResult dsor) {
		Field[] fields = dsor.getFields();

		SObjectStructure sos = new SObjectStructure();
		// 基本情報を設定する.
		sos.setObjectName(dsor.getName());
		sos.setObjactLabel(dsor.getLabel());
		sos.setActivateable(dsor.isActivateable());
		sos.setCreateable(dsor.isCreateable());
		sos.setCustom(dsor.isCustom());
		sos.setDeleteable(dsor.isDeletable());
		sos.setQueryable(dsor.isQueryable());
		sos.setReplicateable(dsor.isReplicateable());
		sos.setRetrieveable(dsor.isRetrieveable());
		sos.setSearchable(dsor.isSearchable());
		sos.setUndeleteable(dsor.isUndeletable());
		sos.setUpdateable(dsor.isUpdateable());

		// Without a field array the bean keeps numberOfFields 0 and an empty field map.
		if (fields == null) {
			return sos;
		}
		sos.setNumberOfFields(fields.length);

		for (Field f : fields) {
			FieldStructure fs = new FieldStructure();
			fs.setByteLength(f.getByteLength());
			fs.setDigits(f.getDigits());
			fs.setLabel(f.getLabel());
			fs.setLength(f.getLength());
			fs.setName(f.getName());
			fs.setPrecision(f.getPrecision());
			fs.setReferenceTos(f.getReferenceTo());
			fs.setScale(f.getScale());
			// 型情報を変換し設定する.
			fs.setDataType(f.getType().toString().replace("_", ""));
			fs.setFieldIsAutoNumber(f.isAutoNumber());
			fs.setFieldIsCreateable(f.isCreateable());
			fs.setFieldIsCustom(f.isCustom());
			fs.setFieldIsDefaultedOnCreate(f.isDefaultedOnCreate());
			fs.setFieldIsFilterable(f.isFilterable());
			fs.setFieldIsNillable(f.isNillable());
			fs.setFieldIsRestrictedPicklist(f.isRestrictedPicklist());
			fs.setFieldIsUpdateable(f.isUpdateable());
			fs.setFieldIsExternalId(f.getExternalId());
			// リレーションシップ名を設定する.
			fs.setRelationshipName(f.getRelationshipName());

			// Fields are keyed by upper-cased name.
			sos.putFields(f.getName().toUpperCase(), fs);
		}

		return sos;
	}

	//##################################################################################
	// Bulk API
	//##################################################################################

	@Override
	public JobInfo doCreateJob(JobInfo job) throws Exception {
		// Checked once per recursion level; after a relogin by invalidSessionIdRetry, the repeated
		// call finds loggedIn true and does not log in again.
		checkLoginTime();
		try {
			return bulkConn.createJob(job);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_create_job);
			}
			// The same JobInfo is sent again; the retry does not make a copy.
			return doCreateJob(job);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * A fresh JobInfo holding only the id and state is returned, not the server's response.
	 */
	@Override
	public JobInfo doUpdateJobState(String jobId, JobStateEnum state) throws Exception {
		checkLoginTime();
		JobInfo job = new JobInfo();
		try {
			job.setId(jobId);
			job.setState(state);
			bulkConn.updateJob(job);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_update_job_state);
			}
			return doUpdateJobState(jobId, state);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		// Reached only when the first updateJob succeeds; after a retry, the recursive call's
		// JobInfo is returned from the catch block instead.
		return job;
	}

	@Override
	public BatchInfo doCreateBatchFromByteArray(JobInfo jobInfo, byte[] contentInbyte) throws Exception {
		checkLoginTime();
		try {
			// A new stream over the same array is built on every call, so each retry resends the
			// full batch.
			return bulkConn.createBatchFromStream(jobInfo, new ByteArrayInputStream(contentInbyte, 0, contentInbyte.length));
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_create_batch_from_stream);
			}
			return doCreateBatchFromByteArray(jobInfo, contentInbyte);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public JobInfo doGetJobInfo(String jobId) throws Exception {
		checkLoginTime();
		try {
			return bulkConn.getJobStatus(jobId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_job_info);
			}
			return doGetJobInfo(jobId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public BatchInfo doGetBatchInfo(String jobId, String batchId) throws Exception {
		checkLoginTime();
		try {
			return bulkConn.getBatchInfo(jobId, batchId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_info);
			}
			return doGetBatchInfo(jobId, batchId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public BatchInfo[] doGetBatchInfoList(String jobId) throws Exception {
		checkLoginTime();
		try {
			// Only the array of the returned list is kept; the list object itself is dropped.
			return bulkConn.getBatchInfoList(jobId).getBatchInfo();
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_info_list);
			}
			return doGetBatchInfoList(jobId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public CSVReader doGetBatchResultCSV(String jobId, String batchId) throws Exception {
		checkLoginTime();
		try {
			// The result stream is decoded as UTF-8.
			return new CSVReader(bulkConn.getBatchResultStream(jobId, batchId), "UTF-8");
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_result_csv);
			}
			return doGetBatchResultCSV(jobId, batchId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public QueryResultList doGetQueryResultList(String jobId, String batchId) throws Exception {
		checkLoginTime();
		try {
			return bulkConn.getQueryResultList(jobId, batchId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				// Uses the batch-result CSV retry switch; there is no separate switch for query
				// results.
				checkRetriesError(e, connect_retry_get_batch_result_csv);
			}
			return doGetQueryResultList(jobId, batchId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public InputStream doGetQueryResultStream(String jobId, String batchId, String resultId) throws Exception {
		checkLoginTime();
		try {
			// The stream is returned open; closing it is left to the caller.
			return bulkConn.getQueryResultStream(jobId, batchId, resultId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_result_csv);
			}
			return doGetQueryResultStream(jobId, batchId, resultId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	//##################################################################################
	// Bulk API 2.0 (AbstractSforceRestManager only)
	//##################################################################################

	@Override
	public CreateJobResult doCreateJob(String object, OperationEnum operation, String externalIdFieldName) throws Exception {
		// Every Bulk API 2.0 method here throws unconditionally, so calling one on a manager that
		// does not override it fails at once.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public CreateJobResult doCreateJobForMultipart(String object, OperationEnum operation, String externalIdFieldName, byte[] csvData) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public UploadJobResult doUploadJobData(byte[] csvData, String contentUrl) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public CloseJobResult doCloseJob(String jobId) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public GetJobInfoResult doRetrieveJobInfo(String jobId) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public GetJobRecordResult doRetrieveJobSuccessResult(String jobId) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public GetJobRecordResult doRetrieveJobFailedResult(String jobId) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public CreateQueryJobResult doCreateQueryJob(String queryStatement, OperationEnum operation) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public GetQueryJobInfoResult doRetrieveQueryJobInfo(String jobId) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	@Override
	public GetQueryJobRecordResult doRetrieveQuryJobResult(String jobId, String locator) throws Exception {
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	//##################################################################################
	// エラー処理
	//##################################################################################

	@Override
	public boolean isApiFault(Exception e) {
		return e instanceof ApiFault;
	}

	/**
	 * Precondition: e must be an ApiFault; callers check isApiFault first.
	 */
	@Override
	public ApiFaultBean parseApiFault(Exception e) {
		ApiFaultBean result = new ApiFaultBean();
		// Stores the code enum's text, the form that isInvalidSessionIdCode and isRetriesError
		// compare with.
		result.setExceptionCode(((ApiFault) e).getExceptionCode().toString());
		result.setExceptionMessage(((ApiFault) e).getExceptionMessage());
		result.setCauseEx(e);
		return result;
	}

	protected boolean isInvalidSessionIdCode(String exceptionCode) {
		return ExceptionCode.INVALID_SESSION_ID.toString().equals(exceptionCode);
	}

	/**
	 * True for an invalid-session fault of the partner API, the Bulk API or the REST API. Clearing
	 * loginTime and loggedIn forces the next checkLoginTime call to log in again.
	 */
	protected boolean isInvalidSessionIdError(Exception e) throws Exception {
		boolean isError = false;

		if (isApiFault(e)) {
			isError = isInvalidSessionIdCode(parseApiFault(e).getExceptionCode());
		} else if (e instanceof AsyncApiException) {
			isError = AsyncExceptionCode.InvalidSessionId.equals(((AsyncApiException) e).getExceptionCode());
		} else if (e instanceof RestApiException) {
			// A REST error is matched against the partner API's INVALID_SESSION_ID text rather
			// than a code type of its own.
			isError = ExceptionCode.INVALID_SESSION_ID.toString().equals(((RestApiException) e).getExceptionCode());
		}

		if (isError) {
			loginTime = 0;
			sessionId = "";
			serverUrl = "";
			loggedIn = false;
			// Logged as a fault even when a relogin follows.
			writeLog("warn.connection.fault", new String[] { e.getClass().getName(), getExceptionCode(e) + ": " + getExceptionMessage(e) });
		}

		return isError;
	}

	/**
	 * Logs in again after an invalid-session error, waiting connect_retry_wait_time first. Each
	 * call uses one attempt; once connect_retry_limit_count attempts are used, or when the session
	 * came from a session-ID login, the error is thrown as an OperationException.
	 */
	protected void invalidSessionIdRetry(Exception e) throws Exception {
		// e.g. with limit 3, the first three invalid sessions each wait and log in again with
		// attempts 1, 2 and 3, and the fourth throws; on a session-ID connection the first one
		// throws.
		if (!isSessionIdConnection() && attempts < connect_retry_limit_count) {
			attempts++;
			// reLoginAttempts equal to attempts also tells loginCommonProcess and doRefreshToken
			// to log their start line.
			reLoginAttempts = attempts;

			writeLog("warn.connection.retry", new String[] { String.valueOf(reLoginAttempts), String.valueOf(connect_retry_wait_time / 1000) });

			Thread.sleep(connect_retry_wait_time);

			doLogin();

			// doLogin resets attempts to 0 in its finally block, so the count is restored here.
			attempts = reLoginAttempts;
		} else {
			throw createOperationException(e);
		}
	}

	/**
	 * Returns normally only when the error is retryable, retry is enabled for this call and
	 * attempts is below connect_retry_limit_count, and only after sleeping
	 * connect_retry_wait_time. Callers treat that return as "call again". Every other case throws
	 * an OperationException.
	 */
	protected void checkRetriesError(Exception e, boolean connectRetry) throws Exception {
		String errClassName;
		String errDetail;

		// The log detail prefers the API code and message; other exceptions are reported by their
		// root cause's class and message.
		String exCode = getExceptionCode(e);
		if (exCode != null) {
			errClassName = e.getClass().getName();
			errDetail = exCode + ": " + getExceptionMessage(e);
		} else {
			Exception rootException = (Exception) AdapterUtil.getRootCause(e);
			errClassName = rootException.getClass().getName();
			errDetail = (rootException.getMessage() != null) ? rootException.getMessage() : rootException.toString();
		}

		if (isRetriesError(e)) {
			writeLog("warn.connection.fault", new String[] { errClassName, errDetail });

			// e.g. with limit 2 and retry on, the first two retryable failures wait and return
			// with attempts 1 and 2, and the third throws; a non-retryable error is thrown without
			// the fault log line.
			if (connectRetry && attempts < connect_retry_limit_count) {
				attempts++;

				writeLog("warn.connection.retry", new String[] { String.valueOf(attempts), String.valueOf(connect_retry_wait_time / 1000) });

				Thread.sleep(connect_retry_wait_time);

				return;
			}
		}

		throw createOperationException(e);
	}

	/**
	 * Decides whether an error may be retried. With retry targets configured, target_all retries
	 * everything. Otherwise each trimmed [class, message] row matches on the root cause's class
	 * name alone, on its message alone (case-insensitive substring), or on both. If no row
	 * matches, the API exception code is compared case-insensitively with the configured codes.
	 * Without targets, only SERVER_UNAVAILABLE faults and messages containing "connection reset"
	 * are retried.
	 */
	private boolean isRetriesError(Exception e) {
		boolean ret = false;

		// The class and message are read from the root cause, but the code from the given
		// exception itself.
		Exception rootException = (Exception) AdapterUtil.getRootCause(e);
		String errClassName = rootException.getClass().getName();
		String errMessage = (rootException.getMessage() != null) ? rootException.getMessage() : rootException.toString();
		String exCode = getExceptionCode(e);

		if (isExistConnectRetryTarget) {
			if (connect_retry_target_all) {
				return true;
			}

			// e.g. row ["", "timeout"] matches any class whose message contains timeout in any
			// case; row ["java.net.SocketException", ""] matches that class with any message; row
			// ["", ""] never matches.
			for (String[] targetClassMsg : connect_retry_target_class_msg) {
				String targetClass = targetClassMsg[0].trim();
				String targetMsg = targetClassMsg[1].trim();

				// The class name must match exactly, including case, unlike the message.
				boolean classMatch = "".equals(targetClass) || errClassName.equals(targetClass);
				boolean msgMatch = "".equals(targetMsg) || errMessage.toLowerCase().indexOf(targetMsg.toLowerCase()) > -1;
				if (!("".equals(targetClass) && "".equals(targetMsg)) && classMatch && msgMatch) {
					ret = true;
					break;
				}
			}

			// Codes are tried only when no row matched and the exception carries a code.
			if (!ret && exCode != null) {
				for (String targetCode : connect_retry_target_exception_code) {
					if (exCode.equalsIgnoreCase(targetCode.trim())) {
						ret = true;
						break;
					}
				}
			}
		} else {
			if (ExceptionCode.SERVER_UNAVAILABLE.toString().equals(exCode)) {
				ret = true;
			}
			// Checked against the lower-cased root cause message, so the phrase matches in any
			// case.
			if (errMessage.toLowerCase().indexOf("connection reset") > -1) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The exception code of a partner API fault, a Bulk API error or a REST API error; null for any
	 * other exception.
	 */
	private String getExceptionCode(Exception e) {
		if (isApiFault(e)) {
			return parseApiFault(e).getExceptionCode();
		} else if (e instanceof AsyncApiException) {
			// The Bulk API code is given as its enum constant name.
			return ((AsyncApiException) e).getExceptionCode().name();
		} else if (e instanceof RestApiException) {
			return ((RestApiException) e).getExceptionCode();
		}
		return null;
	}

	private String getExceptionMessage(Exception e) {
		if (isApiFault(e)) {
			return parseApiFault(e).getExceptionMessage();
		} else if (e instanceof AsyncApiException) {
			return ((AsyncApiException) e).getExceptionMessage();
		} else if (e instanceof RestApiException) {
			return ((RestApiException) e).getExceptionMessage();
		}
		// For any other exception the plain message is used, which may be null.
		return e.getMessage();
	}

	@Override
	public OperationException createOperationException(Exception ex) throws IOException {
		// Unwraps to the root cause first, unlike getExceptionCode, so an API fault wrapped in
		// another exception still gets the fault mapping here.
		Exception e = (Exception) AdapterUtil.getRootCause(ex);

		if (isApiFault(e)) {
			return OperationUtil.createOperationExceptionFromApiFault(parseApiFault(e));
		} else if (e instanceof AsyncApiException) {
			return OperationUtil.createOperationExceptionFromAsyncApiException((AsyncApiException) e);
		} else if (e instanceof RestApiException) {
			return OperationUtil.createOperationExceptionFromRestApiException((RestApiException) e);
		} else {
			return OperationUtil.createOperationExceptionFromException(e);
		}
	}

	//##################################################################################
	// 設定・状態
	//##################################################################################

	@Override
	public boolean isSessionIdLoginPriority() {
		return session_id_login_priority;
	}

	@Override
	public boolean isLogedIn() {
		return loggedIn;
	}

	@Override
	public void setOperationsRequest(boolean isEnable) {
		// While true, checkLoginTime never logs in and invalidSessionIdRetry always throws, so it
		// has to be set back to false for normal logins to resume.
		operationsRequest = isEnable;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Values under 60 seconds are ignored and the previous period is kept.
	 */
	@Override
	public void setReloginPeriodSec(int reloginPeriodSec) {
		// e.g. 1800 gives 1,800,000 ms, while 59 leaves the period unchanged.
		if (reloginPeriodSec >= 60) {
			reloginPeriod = reloginPeriodSec * 1000L;
		}
	}

	@Override
	public void setTraceMessageLoggingFile(String traceMessageLoggingFile) {
		// Takes effect for connections built after this call; existing ones keep their setting.
		this.traceMessegeLoggingFile = traceMessageLoggingFile;
	}

	public void setSalesforceOAuthProperties(PropertyFile salesforceOAuthProperties) {
		this.salesforceOAuthProperties = salesforceOAuthProperties;
	}

	protected void writeLog(String code, String[] messageParams) {
		// Without a LogWriter every message is dropped silently.
		if (logWriter != null) {
			logWriter.write(code, messageParams);
		}
	}

	private String getLogMessage(String code, String[] messageParams) {
		if (logWriter != null) {
			return logWriter.getMessage(code, messageParams);
		}
		// Without a LogWriter the bare code is returned, so exception texts then show the key
		// instead of a message.
		return code;
	}
}
