/*
 * Wraps a Salesforce Partner API connection and a Metadata API connection in one manager that logs
 * in, keeps the session fresh and retries failed remote calls. The constructor copies connection,
 * proxy and retry settings from a property bean, and both connections exist only after
 * loginCommonProcess or retrieveOAuthAccessToken has run. Most remote calls first run
 * checkLoginTime, which logs in again when the shared login time is older than the relogin period.
 * On failure they either log in again for an invalid session or wait under the retry rules, then
 * call themselves again, with the attempts and reLoginAttempts counters bounding the loop.
 * Describe results become SObjectStructure beans cached by upper-case name, and a polled metadata
 * retrieve of the custom objects fills the object bean map.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.metadata.v290.Connector;
import com.sforce.soap.metadata.v290.FileProperties;
import com.sforce.soap.metadata.v290.ListMetadataQuery;
import com.sforce.soap.metadata.v290.Metadata;
import com.sforce.soap.metadata.v290.MetadataConnection;
import com.sforce.soap.metadata.v290.PackageTypeMembers;
import com.sforce.soap.metadata.v290.RetrieveRequest;
import com.sforce.soap.metadata.v290.RetrieveResult;
import com.sforce.soap.metadata.v290.UpdateMetadata;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeLayoutResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.SoapFaultException;

import java.io.IOException;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.headsol.salesforce.adapter.oauth.RefreshTokenResponse;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

public abstract class AbstractSforceManager implements ISforceManager {

	/**
	 * Login credentials and connection settings copied once from the property bean. use_ssl
	 * decides whether the server URL returned by login keeps https or is rewritten to http.
	 */
	protected String user_id;
	protected String password;
	protected boolean use_ssl;
	private String api_version;
	private boolean use_sandbox;
	private String sandbox_url;
	protected String login_type;
	protected String login_url;
	private int timeout;
	private int connection_timeout;
	private boolean data_compression;
	private boolean use_proxy;
	private String proxy_host;
	private String proxy_port;
	private String proxy_user;
	private String proxy_password;
	
	/**
	 * Per-operation switches that checkRetriesError receives as isRetry. When a switch is false, a
	 * retryable error for that operation is thrown at once instead of being retried.
	 */
	protected boolean connect_retry_login;
	protected boolean connect_retry_describe;
	protected boolean connect_retry_update;
	protected boolean connect_retry_create;
	protected boolean connect_retry_delete;
	protected boolean connect_retry_check_status;
	protected boolean connect_retry_retrieve;
	protected boolean connect_retry_check_retrieve_status;
	protected boolean connect_retry_list_metadata;
	/**
	 * When true, isRetriesError matches errors against the configured class/message pairs and
	 * exception codes below. When false, it uses only the built-in SERVER_UNAVAILABLE and
	 * connection-reset rules.
	 */
	protected boolean isExistConnectRetryTarget;
	protected boolean connect_retry_target_all;
	/**
	 * Each entry is read as a pair: index 0 is an exception class name and index 1 is a message
	 * fragment, and both are trimmed before they are compared. Every entry therefore needs at
	 * least two elements.
	 */
	protected String[][] connect_retry_target_class_msg;
	protected String[] connect_retry_target_exception_code;

	/**
	 * Maximum number of waits or re-logins for a single call before the error is converted and
	 * thrown. Set to 0, the first retryable failure is thrown at once.
	 */
	private int connect_retry_limit_count;
	/**
	 * Held in milliseconds because the constructor multiplies the configured seconds by 1000. The
	 * log messages divide it back to seconds.
	 */
	protected long connect_retry_wait_time;
	
	private LoginResult loginResult;
	/**
	 * sessionId and serverUrl are blanked by isInvalidSessionIdError and filled again by the next
	 * successful login.
	 */
	protected String sessionId;
	protected String serverUrl;

	/**
	 * Both connections are replaced on every login, so callers must not hold on to them across
	 * calls that may log in again.
	 */
	private PartnerConnection partnerConn;
	private MetadataConnection metadataConnection;
	
	/**
	 * Used for the metadata endpoint, listMetadata and retrieve requests, while the private
	 * api_version builds the login and OAuth service URLs. Double.valueOf fails if this field is
	 * null or not numeric.
	 */
	protected String apiVersion;
	protected String[] listMetadataObjects;
	
	/**
	 * attempts counts retries of the current call and is reset in each method's finally block.
	 * reLoginAttempts keeps that count across the nested doLogin, whose own finally sets attempts
	 * back to 0.
	 */
	protected int attempts = 0;
	protected int reLoginAttempts = 0;
	
	protected Map<String, String> sObjectNameMap  = new HashMap<String, String>();
	/**
	 * Cache of described objects keyed by upper-case API name, filled by both getSObjectStructure
	 * overloads and emptied only by clearSObjectsMap.
	 */
	protected Map<String, SObjectStructure> sObjectsMap = new HashMap<String, SObjectStructure>();

	/**
	 * Static, so one value is shared by every manager in the JVM, and a login by any instance
	 * restarts the age check for all of them. Its initial value 0 makes the first checkLoginTime
	 * log in.
	 */
	protected static long loginTime;
	/**
	 * Maximum session age in milliseconds before checkLoginTime logs in again. The default 1500000
	 * is 25 minutes.
	 */
	protected long reloginPeriod = 1500000L;
	
	protected boolean loggedIn = false;
	/**
	 * Largest batch of names sent in a single describeSObjects call by getSObjectStructures.
	 */
	private static final int MAX_DESCRIBE_SOBJECTS = 100;
	private static final String DEFUALT_LOGIN_BASE_URL = "http://login.salesforce.com/services/Soap/u/";

	/**
	 * Stays null until createObjectBeanMap finishes a completed retrieve. Any early return there
	 * leaves it null, so getObjBeanMap will try again on its next call.
	 */
	protected Map<String, ObjectBean> objBeanMap;
	
	private LogWriter logWriter;

	/**
	 * OAuth settings read by doRefreshToken. "sandbox" as the destination selects the sandbox
	 * token endpoint, and any other value selects the production one.
	 */
	protected boolean oauth_ebnabled = false;
	protected String oauth_destination;
	protected String oauth_refresh_token;
	protected PropertyFile salesforceOAuthProperties;
	
	/**
	 * The retry wait is converted from seconds to milliseconds here. The proxy Authenticator is
	 * installed during construction, before any connection is made.
	 */
	public AbstractSforceManager(ResourceProperty defaultProperty, LogWriter logWriter) {
		user_id             = defaultProperty.getUser_id();
		password            = defaultProperty.getPassword();
		use_ssl             = defaultProperty.isUse_ssl();
		api_version         = defaultProperty.getApi_version();
		use_sandbox         = defaultProperty.isUse_sandbox();
		sandbox_url         = defaultProperty.getSandbox_url();	
		login_type          = defaultProperty.getLogin_type();
		login_url           = defaultProperty.getLogin_url();	
		timeout             = defaultProperty.getTimeout();
		connection_timeout  = defaultProperty.getConnectionTimeout();
		data_compression    = defaultProperty.isData_compression();
		use_proxy           = defaultProperty.isUse_proxy();
		proxy_host          = defaultProperty.getProxy_host();
		proxy_port          = defaultProperty.getProxy_port();
		proxy_user          = defaultProperty.getProxy_user();
		proxy_password      = defaultProperty.getProxy_password();
		connect_retry_login = defaultProperty.isConnect_retry_login();
		connect_retry_describe       = defaultProperty.isConnect_retry_describe();
		connect_retry_limit_count    = defaultProperty.getConnect_retry_limit_count();
		connect_retry_wait_time      = 1000 * defaultProperty.getConnect_retry_wait_time();
		api_version                  = defaultProperty.getApi_version();
		connect_retry_update         = defaultProperty.isConnect_retry_update();
		connect_retry_create         = defaultProperty.isConnect_retry_create();
		connect_retry_delete         = defaultProperty.isConnect_retry_delete();
		connect_retry_check_status   = defaultProperty.isConnect_retry_check_status();
		connect_retry_retrieve       = defaultProperty.isConnect_retry_retrieve();
		connect_retry_check_retrieve_status  = defaultProperty.isConnect_retry_check_retrieve_status();
		connect_retry_list_metadata  = defaultProperty.isConnect_retry_list_metadata();
		isExistConnectRetryTarget    = defaultProperty.isExistRetryTargetKey();
		connect_retry_target_all     = defaultProperty.isConnect_retry_target_all();
		connect_retry_target_class_msg    = defaultProperty.getConnect_retry_target_class_msg();
		connect_retry_target_exception_code = defaultProperty.getConnect_retry_target_exception_code();
		
		this.logWriter = logWriter;
		proxyAuthenticatorSetting();
	}

	/**
	 * Performs a login to the salesforce.com instance.
	 *  
	 * @throws Exception
	 */
	@Override
	public void doLogin() throws Exception {
		// Cleared first so that isLogedIn reports false for as long as any login attempt is still
		// running or has failed.
		loggedIn = false;
		try{
			loginCommonProcess();
		} catch (Exception e) {
			// checkRetriesError either throws or increments attempts and sleeps. The recursive
			// call therefore stops after at most connect_retry_limit_count waits, because inner
			// frames do not reach their finally block before the next check.
			checkRetriesError(e, connect_retry_login);
			doLogin();
		} finally {
			// Runs as each recursive frame exits. After a nested login triggered by
			// invalidSessionIdRetry this also zeroes attempts, which is why invalidSessionIdRetry
			// restores the count afterwards.
			attempts = 0;
		}
	}

	/**
	 * The process being only a login connection test.
	 * 
	 * @return LoginResult
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <L> L doConnectionTest() throws Exception {
		try{
			// Performs a single login attempt with no retry, and converts any failure into an
			// OperationException. The caller chooses the result type, and the LoginResult is cast
			// to it unchecked.
			return (L)loginCommonProcess();
		} catch (Exception e) {
			throw createOperationException(e);
		}
	}

	/**
	 * Login common process skeleton.
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected <L> L loginCommonProcess() throws Exception{
		ConnectorConfig connectorConfig = createConnectorConfig(login_url);
		partnerConn = new PartnerConnection(connectorConfig);
		// The partner connection authenticates with the user id and password. The config has
		// manual login set, so this explicit call is the only login.
		loginResult = partnerConn.login(user_id, password);
		// An expired password aborts the login before any session state is stored, leaving
		// loggedIn false.
		if(loginResult.isPasswordExpired()) {
			throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_SALESFORCE_USER_PASSWORD_EXPIRED());
		}

		sessionId = loginResult.getSessionId();
		serverUrl = loginResult.getServerUrl();
		String loginServerUrl = "";
		if (use_ssl) {
			loginServerUrl = loginResult.getServerUrl();
		} else {
			// When use_ssl is off, the https server URL returned by login is rewritten to http.
			// The rewritten URL is used for both the partner endpoint and the derived metadata
			// endpoint.
			loginServerUrl = CommonUtil.replaceHttpsUrlToHttp(loginResult.getServerUrl());
		}
		partnerConn.setSessionHeader(sessionId);
		partnerConn.getConfig().setServiceEndpoint(loginServerUrl);
		
		// The metadata connection gets its own config from the same settings and is pointed at the
		// metadata SOAP path of the login server, reusing the partner session id.
		ConnectorConfig metaConnectorConfig = createConnectorConfig(login_url);
		String metaUrl = createMetaUrl(loginServerUrl);
		metaConnectorConfig.setServiceEndpoint(metaUrl);
		metaConnectorConfig.setRestEndpoint(metaUrl);
		metaConnectorConfig.setSessionId(sessionId);
		metadataConnection = Connector.newConnection(metaConnectorConfig);
		metadataConnection.setSessionHeader(sessionId);

		loggedIn = true;
		// Written only after both connections are ready, so a failure part-way through does not
		// refresh the shared login age.
		loginTime = System.currentTimeMillis();
		return (L)loginResult;
	}

	/**
	 * Caps the timeout in seconds so that it still fits an int in milliseconds.
	 * @param timeoutSec 
	 * @return timeout
	 */
	private int getTempTimeout(int timeoutSec){
		int connectTimeoutMillis = 0;
		
		// Integer.MAX_VALUE / 1000 is 2147483 seconds, the largest value that still fits an int
		// after callers multiply by 1000. For example, 3000000 is capped to 2147483, giving
		// 2147483000 ms, while 30 passes through unchanged.
		if(timeoutSec > (Integer.MAX_VALUE/1000)){
			connectTimeoutMillis = Integer.MAX_VALUE/1000;
		} else {
			connectTimeoutMillis = timeoutSec;
		}
		
		return connectTimeoutMillis;
	}
	
	/**
	 * connection Configuration Instance Generation.
	 * 
	 * @return Salesforce API ConfigInstance
	 */
	protected ConnectorConfig createConnectorConfig(String loginUrlArg){
		ConnectorConfig config = new ConnectorConfig();
		
		String loginUrl = "";
		// determine the login url
		if("".equals(login_type)) {
			if(!use_sandbox){
				// false: production
				loginUrl = DEFUALT_LOGIN_BASE_URL + api_version;
			} else {
				loginUrl = sandbox_url;
			}
			// Turns every occurrence of the plain-http scheme into https, so a sandbox_url that
			// already uses https is left unchanged.
			if (use_ssl)
				loginUrl = loginUrl.replaceAll("http://", "https://");
		} else {
			loginUrl = loginUrlArg;
		}
		config.setAuthEndpoint(loginUrl);
		config.setServiceEndpoint(loginUrl);
		config.setCompression(data_compression);
		config.setConnectionTimeout(getTempTimeout(connection_timeout)*1000);
		config.setReadTimeout(getTempTimeout(timeout)*1000);

		// set proxy setting
		if(use_proxy) {
			// Both host and port must be non-empty before the proxy is set. A port that is not a
			// number makes Integer.parseInt throw NumberFormatException.
			if(proxy_host != null &&  proxy_host.length() > 0
					&& proxy_port != null && proxy_port.length() > 0){
				config.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if(proxy_user != null && proxy_user.length() > 0
					&& proxy_password != null && proxy_password.length() > 0){
				config.setProxyUsername(proxy_user);
				config.setProxyPassword(proxy_password);
			}
		}
		
		// login is performed explicitly by this class
		config.setManualLogin(true);
		
		return config;
	}

	/**
	 * Describe SObjects
	 *
	 * @param SObjects
	 * @return DescribeSObjectResult
	 * @throws Exception
	 */
	private DescribeSObjectResult[] getDescribeSObjects(String[] SObjects) throws Exception{
		DescribeSObjectResult[] describeSObjectResults = null;
		// A session older than reloginPeriod is renewed before the call rather than waiting for an
		// invalid-session fault.
		checkLoginTime();
		try {
			describeSObjectResults = partnerConn.describeSObjects(SObjects);
		} catch(Exception e) {
			// An invalid session leads to a fresh login, and any other error goes through the
			// retry rules. Either path throws once its limit is reached; otherwise the recursion
			// repeats the describe.
			if(isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e,connect_retry_describe);
			}
			return getDescribeSObjects(SObjects);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return describeSObjectResults;
	}


	/**
	 * Returns the SObjectStructure of the specified SObject from the local map,
	 * otherwise describes the SObject, creates its SObjectStructure and caches it.
	 * 
	 * @param sObject
	 * @return
	 * @throws Exception 
	 */
	@Override
	public SObjectStructure getSObjectStructure(String sObject) throws Exception {
		SObjectStructure sObjectStructure = null;
		try {
			// Lookups are case-insensitive because keys are stored upper-cased. A null name throws
			// NullPointerException inside the try, and that is converted to an OperationException.
			if(sObjectsMap.containsKey(sObject.toUpperCase())) {	// if there is SObject on CashMAP
				sObjectStructure = sObjectsMap.get(sObject.toUpperCase());
			} else {
				DescribeSObjectResult[] describeSObjectResults = getDescribeSObjects(new String[] {sObject});
				// An empty result or a null first entry leaves the structure null and caches
				// nothing, so the method returns null and the next call describes the object
				// again.
				if(describeSObjectResults.length > 0 && describeSObjectResults[0] != null) {
					sObjectStructure = getSObjectStructure(describeSObjectResults[0]);
					sObjectsMap.put(sObject.toUpperCase(), sObjectStructure);
				}
			}
		} catch (Exception e) {
			// OperationExceptions already produced by the retry helpers pass through unchanged, so
			// they are not wrapped twice.
			if (e instanceof OperationException) {
				throw e;
			} else {
				throw createOperationException(e);
			}
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return sObjectStructure;
	}

	/**
	 * Returns the SObjectStructures of the specified SObjects, describing the
	 * uncached ones in batches of at most MAX_DESCRIBE_SOBJECTS.
	 * 
	 * @param sObjects
	 * @return
	 */
	@Override
	public SObjectStructure[] getSObjectStructures(String[] sObjects) throws Exception {
		
		SObjectStructure[] sObjectStructures = null;
		
		try {
			List<String> subSObjects = new ArrayList<String>();
			DescribeSObjectResult[] describeSObjectResults = null;
			// Only names missing from the cache are collected. A name repeated in the input is
			// collected once per occurrence.
			for(String sObjectsMember : sObjects) {
				boolean all = true;

				if(!sObjectsMap.containsKey(sObjectsMember.toUpperCase())) {	// if there is SObject on CashMAP
					all = false;
					subSObjects.add(sObjectsMember);
				}
				if(all) {	// if there is SObject on CashMAP
					continue;
				} else if(subSObjects.size() == MAX_DESCRIBE_SOBJECTS) {
					describeSObjectResults = getDescribeSObjects(subSObjects.toArray(new String[0]));
					for(DescribeSObjectResult result : describeSObjectResults) {
						SObjectStructure sObjectStructure = null;
						if(result != null) {
							sObjectStructure = getSObjectStructure(result);
							// Stored under the name from the describe result, not the requested
							// string, so differences in case do not matter.
							sObjectsMap.put(sObjectStructure.getObjectName().toUpperCase(), sObjectStructure);
						}
					}
					subSObjects.clear();
				}
			}

			if(subSObjects.size() > 0){
				describeSObjectResults = getDescribeSObjects(subSObjects.toArray(new String[0]));
				for(DescribeSObjectResult result : describeSObjectResults) {
					SObjectStructure sObjectStructure = getSObjectStructure(result);
					sObjectsMap.put(sObjectStructure.getObjectName().toUpperCase(), sObjectStructure);
				}
			}
			
			// create SObject Structure array
			int i = 0;
			sObjectStructures = new SObjectStructure[sObjects.length];
			// The output array matches the input order and length. A name the describe did not
			// return gives a null element.
			for(String sObjectsMember : sObjects) {
				sObjectStructures[i] = sObjectsMap.get(sObjectsMember.toUpperCase());
				i++;
			}

		} catch (Exception e) {
			if (e instanceof OperationException) {
				throw e;
			} else {
				throw createOperationException(e);
			}
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		
		return sObjectStructures;
	}

	/**
	 * Create data bean from DescribeSObjectResult -> SObjectStructure
	 * 
	 * @param describeSObjectResult
	 * @return
	 */
	private SObjectStructure getSObjectStructure(DescribeSObjectResult describeSObjectResult) {
		SObjectStructure sObjectStructure = null;
		Field[] fields = null;
		fields = describeSObjectResult.getFields();

		sObjectStructure = new SObjectStructure();
		sObjectStructure.setObjectName(describeSObjectResult.getName());
		sObjectStructure.setObjactLabel(describeSObjectResult.getLabel());
		sObjectStructure.setActivateable(describeSObjectResult.isActivateable());
		sObjectStructure.setCreateable(describeSObjectResult.isCreateable());
		sObjectStructure.setCustom(describeSObjectResult.isCustom());
		sObjectStructure.setDeleteable(describeSObjectResult.isDeletable());

		sObjectStructure.setQueryable(describeSObjectResult.isQueryable());
		sObjectStructure.setReplicateable(describeSObjectResult.isReplicateable());
		sObjectStructure.setRetrieveable(describeSObjectResult.isRetrieveable());
		sObjectStructure.setSearchable(describeSObjectResult.isSearchable());
		sObjectStructure.setUndeleteable(describeSObjectResult.isUndeletable());
		sObjectStructure.setUpdateable(describeSObjectResult.isUpdateable());
		// The field count is taken from the fields array directly, before the blank check below,
		// so it reflects the raw array length.
		sObjectStructure.setNumberOfFields(fields.length);

		if(!OperationUtil.isNullOrBlank(fields)){
			for(int j = 0; j < fields.length; j++) {	// Number of SOBJECT fields
				FieldStructure fieldStructure = new FieldStructure();
				Field field = fields[j];
				
				fieldStructure.setByteLength(field.getByteLength());
				fieldStructure.setDigits(field.getDigits());
				fieldStructure.setLabel(field.getLabel());
				fieldStructure.setLength(field.getLength());
				fieldStructure.setName(field.getName());
				fieldStructure.setPrecision(field.getPrecision());
				fieldStructure.setReferenceTos(field.getReferenceTo());
				fieldStructure.setScale(field.getScale());

				// The field type's string form has its underscores removed before it is stored as
				// the data type.
				fieldStructure.setDataType(field.getType().toString().replace("_", ""));
				
				fieldStructure.setFieldIsAutoNumber(field.isAutoNumber());
				fieldStructure.setFieldIsCreateable(field.isCreateable());
				fieldStructure.setFieldIsCustom(field.isCustom());
				fieldStructure.setFieldIsDefaultedOnCreate(field.isDefaultedOnCreate());
				fieldStructure.setFieldIsFilterable(field.isFilterable());
				fieldStructure.setFieldIsNillable(field.isNillable());
				fieldStructure.setFieldIsRestrictedPicklist(field.isRestrictedPicklist());
				fieldStructure.setFieldIsUpdateable(field.isUpdateable());
				fieldStructure.setFieldIsExternalId(field.getExternalId());
		
				sObjectStructure.putFields(field.getName().toUpperCase(), fieldStructure);	// keyed by upper-case field name
			}
		}

		return sObjectStructure;
	}

	/**
	 * Get a field name list of picklist type of SObject and return it
	 * 
	 * @param sObject
	 * @return
	 */
	@Override
	public Map<String, String> getPicklistFieldNames(String sObject) throws Exception {
		
		Map<String, String>  picklistFields = new HashMap<String, String>();
		
		// Works only from the cache: an object not yet described yields an empty map, and no
		// describe call is made.
		if(sObjectsMap.containsKey(sObject.toUpperCase())) {	// if there is SObject on Cash Map
			Map<String, FieldStructure> fieldNames =  sObjectsMap.get(sObject.toUpperCase()).getFields();
			if(null != fieldNames) {
				int size = fieldNames.size();
				Iterator<String> iterator = fieldNames.keySet().iterator();
				// The loop runs once per key, taking each from the iterator, so it covers the key
				// set exactly once.
				for(int j = 0; j < size; j++){
					String fieldname = iterator.next();
					// PICKLIST and MULTIPICKLIST types match case-insensitively. The result maps
					// the field's original-case API name to its label.
					if("PICKLIST".equalsIgnoreCase(fieldNames.get(fieldname).getDataType()) ||
							"MULTIPICKLIST".equalsIgnoreCase(fieldNames.get(fieldname).getDataType())) {
						picklistFields.put(fieldNames.get(fieldname).getName(), fieldNames.get(fieldname).getLabel());
					}
				}
			}
		}
		
		return picklistFields;
	}

	/**
	 * Getting SOBJECT name using DescribeGlobal method, Create MAP of API name and LABEL
	 */
	protected void createSObjectNameMap() throws Exception{
		try {
			DescribeGlobalResult sObjectDescribe = getDescribeGlobal();	// Acquiring SOBJECT information
			// Replaces the whole map, so names from an earlier describeGlobal are discarded rather
			// than merged.
			sObjectNameMap = getSObjectNames(sObjectDescribe);
		} catch (Exception e) {
			if (e instanceof OperationException) {
				throw e;
			} else {
				throw createOperationException(e);
			}
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * Performs a describeGlobal call returning the list of available SObjects.
	 * @return 
	 * @throws Exception
	 */
	protected DescribeGlobalResult getDescribeGlobal() throws Exception {

		checkLoginTime();
		
		DescribeGlobalResult sObjectDescribe = null;
		
		try {
			// Retries follow the same path as the other describe calls and use the describe retry
			// switch.
			sObjectDescribe = partnerConn.describeGlobal();	// describeglobal Calling
		} catch (Exception e) {
			if(isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e,connect_retry_describe);
			}
			return getDescribeGlobal();
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		
		return sObjectDescribe;
	}

	/**
	 * Create a name with the SOBJECT name and label
	 * 
	 * @param sObjectDescribe
	 * @return
	 */
	protected Map<String, String> getSObjectNames(DescribeGlobalResult sObjectDescribe) {
		Map<String, String> sObjectNames = new HashMap<String, String>();
		
		DescribeGlobalSObjectResult[] results = sObjectDescribe.getSobjects();
		for(DescribeGlobalSObjectResult result : results) {
			// Maps each API name to its label. If a name appears twice, the later entry overwrites
			// the earlier one.
			sObjectNames.put(result.getName(), result.getLabel());
		}
		return sObjectNames;
	}

	/**
	 * Get the relationship of implementation target class type and objectbeanmap, create objectbeanmap if it is empty.
	 * @param propertyData
	 * @return Implementation subject class·Objectbeanmap relationship
	 */
	@Override
	public Map<String, ObjectBean> getObjBeanMap(PropertyFile propertyData) {
		// Built lazily. Any exception is swallowed and null is returned, and the field stays null
		// so the next call tries the retrieve again.
		if(objBeanMap == null) {
			try {
				createObjectBeanMap(propertyData);	
			} catch (Exception e) {
				return null;
			}
		}
		return objBeanMap;
	}
	
	/**
	 *  Check login time
	 */
	@Override
	public void checkLoginTime() throws Exception{
		long currentTime = System.currentTimeMillis();
		// For example, with the default 1500000 ms a call made 26 minutes after the last login by
		// any instance logs in again first. After an invalid session, loginTime is 0, so the next
		// check always logs in.
		if ( currentTime - loginTime > reloginPeriod ){
			doLogin();
		}
	}

	@Override
	public boolean isLogedIn() {
		return loggedIn;
	}

	/**
	 * Checks whether the exception is an invalid session id error and, if so, clears the login state.
	 * 
	 * @param e
	 * @return true or false
	 */
	private boolean isInvalidSessionIdError(Exception e) throws Exception {
		boolean isError = false;
		String faultName = null;
		String faultMsg = null;
		// Invalid sessions can arrive as a typed ApiFault or as a raw SOAP fault whose fault-code
		// local part is INVALID_SESSION_ID, so both forms are checked.
		if(e instanceof ApiFault) {
			if(ExceptionCode.INVALID_SESSION_ID.equals(((ApiFault)e).getExceptionCode())) {
				isError = true;
				faultName = ((ApiFault)e).getClass().getName();
				faultMsg = ((ApiFault)e).getExceptionCode().toString() + ": " + ((ApiFault)e).getExceptionMessage();
			}
		} else if(e instanceof SoapFaultException) {
			if(ExceptionCode.INVALID_SESSION_ID.toString().equals(((SoapFaultException)e).getFaultCode().getLocalPart())) {
				isError = true;
				faultName = ((SoapFaultException)e).getClass().getName();
				faultMsg = ((SoapFaultException)e).getFaultCode().getLocalPart() + ": " + ((SoapFaultException)e).getMessage();
			}
		}
		// Besides answering the question, this clears the session state and the login time. That
		// forces the next checkLoginTime to log in and makes isLogedIn report false.
		if(isError) {
			loginTime = 0;
			sessionId = "";
			serverUrl = "";
			loggedIn = false;
			writeLog("warn.connection.fault", new String[]{ faultName, faultMsg });
		}
		return isError;
	}
	
	/**
	 * Checks whether describeLayout is not supported for the sObject type.
	 */
	private boolean isInvalidSobjectTypeNotSupportError(Exception e, String sObjectType) throws Exception {
		boolean isError = false;
		if(e instanceof ApiFault) {
			// Matches only an INVALID_TYPE fault whose message equals the expected text exactly
			// with the object name inserted. For "Foo" the message must read "sObject type 'Foo'
			// is not supported in describeLayout.".
			if(ExceptionCode.INVALID_TYPE.equals(((ApiFault)e).getExceptionCode())
					&& ("sObject type '" + sObjectType + "' is not supported in describeLayout.").equals(((ApiFault)e).getExceptionMessage())){
				isError = true;
			}
		}
		return isError;
	}
	
	/**
	 * Checks whether the error is an unsupported operation error.
	 */
	private boolean isInvalidOperationNotSupportError(Exception e) throws Exception {
		boolean isError = false;
		if(e instanceof ApiFault) {
			// Requires both the INVALID_OPERATION code and the exact message "operation not
			// supported".
			if(ExceptionCode.INVALID_OPERATION.equals(((ApiFault)e).getExceptionCode())
					&& "operation not supported".equals(((ApiFault)e).getExceptionMessage())){
				isError = true;
			}
		}
		return isError;
	}

	/**
	 * Logs in again if the retry limit has not been reached, otherwise throws.
	 * 
	 * @param e
	 */
	protected void invalidSessionIdRetry(Exception e) throws Exception {
		// Each invalid-session retry consumes one attempt from the same limit used by
		// checkRetriesError. With a limit of 2, a third consecutive invalid session throws.
		if (attempts < connect_retry_limit_count) {
			attempts++;
			reLoginAttempts = attempts;
			writeLog("warn.connection.retry",
					new String[] { String.valueOf(reLoginAttempts), String.valueOf(connect_retry_wait_time / 1000L) });
			Thread.sleep(connect_retry_wait_time);
			// try to reconnect
			doLogin();	
			// doLogin's finally block sets attempts to 0, so the count saved before the login is
			// restored here. Without it, repeated invalid sessions would never reach the limit.
			attempts = reLoginAttempts;
		} else {
			// reconnection failure
			throw createOperationException(e);
		}
	}

	/**
	 * Waits before a retry if the error is a retry target and the retry limit
	 * has not been reached, otherwise throws.
	 * 
	 * @param e
	 * @param isRetry
	 */
	protected void checkRetriesError(Exception e,boolean isRetry) throws Exception{
		String faultName = null;
		String faultMsg = null;

		// get exception information
		if(e instanceof ApiFault) {
			faultName = ((ApiFault)e).getClass().getName();
			faultMsg = ((ApiFault)e).getExceptionCode().toString() + ": " + ((ApiFault)e).getExceptionMessage();
		} else if(e instanceof SoapFaultException) {
			faultName = ((SoapFaultException)e).getClass().getName();
			faultMsg = ((SoapFaultException)e).getFaultCode().getLocalPart() + ": " + ((SoapFaultException)e).getMessage();
		} else {
			// For other exceptions the root cause is reported, falling back to toString when it
			// has no message.
			Exception rootCause = (Exception)AdapterUtil.getRootCause(e);
			faultName = rootCause.getClass().getName();
			faultMsg = rootCause.getMessage() != null  ? rootCause.getMessage() : rootCause.toString();
		}

		// error judgment
		if(isRetriesError(e)){

			// Write log - Exception information
			writeLog("warn.connection.fault", new String[]{ faultName, faultMsg });
			
			// check retry conditions
			// check if the number of retries has been reached.
			
			if(isRetry){
				// With a limit of 3, the first three retryable failures each log a retry and
				// sleep, and the fourth throws. The caller repeats its call after this method
				// returns normally.
				if(attempts < connect_retry_limit_count) {
					attempts++;
					writeLog("warn.connection.retry",
							new String[]{String.valueOf(attempts),
									String.valueOf(connect_retry_wait_time/1000L)});
					Thread.sleep(connect_retry_wait_time);
				} else {
					// reconnection failure
					throw createOperationException(e);
				}
			} else {
				// reconnection failure
				throw createOperationException(e);
			}
		} else {
			// A non-retryable error is always converted and thrown, whatever the retry switch
			// says.
			throw createOperationException(e);
		}
	}

	public OperationException createOperationException(Exception e) throws IOException{
		OperationException oe = null;
		// The OperationException is built from the innermost cause. The method returns it without
		// throwing, so callers write "throw createOperationException(e)".
		Exception rootException = (Exception)AdapterUtil.getRootCause(e);
		 if (rootException instanceof ApiFault) {
			 // The acquisition of a specific exception is generated from the root cause of the given exception. 
			 oe = OperationUtil.createOperationExceptionFromApiFault((ApiFault) rootException);
		 } else if(rootException instanceof SoapFaultException) {
			 oe = OperationUtil.createOperationExceptionFromSoapFaultException((SoapFaultException) rootException);
		 } else {
			 oe = OperationUtil.createOperationExceptionFromException(rootException);
		 }
		return oe;
	}

	private void proxyAuthenticatorSetting() {
		// set proxy server account
		if(use_proxy) {
			if(proxy_user != null && proxy_user.length() > 0
					&& proxy_password != null && proxy_password.length() > 0){
				// Authenticator.setDefault replaces the JVM-wide default, so these proxy
				// credentials apply to every connection in the process, not just this manager's.
				Authenticator.setDefault(new ProxyAuthenticator(proxy_user, proxy_password));
			}
		}
	}
	
	protected void writeLog(String logKey, String[] params) {
		// Logging is skipped silently when no writer was supplied.
		if(logWriter != null) {
			logWriter.write(logKey, params);
		}
	}
	
	/**
	 * Update object metadata
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A, U> A[] doUpdate(U[] updMetadata) throws Exception {
		AsyncResult[] asyncResults = null;
		checkLoginTime();
		try {
			// The generic array is cast to the metadata library's update type. The AsyncResult
			// array is returned cast unchecked to the caller's element type.
			asyncResults = metadataConnection.update((UpdateMetadata[])updMetadata);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_update);
			}
			return doUpdate(updMetadata);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncResults;
	}

	/**
	 * Method of creating object metadata
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A, M> A[] doCreate(M[] newMetadata) throws Exception {
		AsyncResult[] asyncResults = null;
		checkLoginTime();
		try {
			asyncResults = metadataConnection.create((Metadata[])newMetadata);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_create);
			}
			return doCreate(newMetadata);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncResults;
	}

	/**
	 * Method for checking status
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A> A[] doCheckStatus(String[] asyncProcessId) throws Exception {
		AsyncResult[] asyncResults = null;
		checkLoginTime();
		try {
			// Status checks use their own retry switch but the same login-age check and
			// invalid-session handling as the other metadata calls.
			asyncResults = metadataConnection.checkStatus(asyncProcessId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_check_status);
			}
			return doCheckStatus(asyncProcessId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncResults;
	}

	/**
	 * Method to remove from object metadata
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A, M> A[] doDelete(M[] delMetadata) throws Exception {
		AsyncResult[] asyncResults = null;
		checkLoginTime();
		try {
			asyncResults = metadataConnection.delete((Metadata[])delMetadata);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_delete);
			}
			return doDelete(delMetadata);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncResults;
	}

	/**
	 * Get metadata such as custom object and Create array
	 * Create an array that sorts the name of the API.
	 */
	protected void createListMetadataObjects() throws Exception {
		ListMetadataQuery query = new ListMetadataQuery();
		query.setType("CustomObject");
		try {
			// Lists the CustomObject entries at the version in apiVersion and keeps their full
			// names sorted without regard to case. Session expiry here is handled only through the
			// invalid-session fault path.
			FileProperties[] lmr = metadataConnection.listMetadata(new ListMetadataQuery[] { query }, Double.valueOf(apiVersion).doubleValue());
			List<String> sortedLmr = new ArrayList<String>();
			for (int i = 0; i < lmr.length; i++) {
				sortedLmr.add(lmr[i].getFullName());
			}
			listMetadataObjects = CommonUtil.sortIgnorecaseList(sortedLmr).toArray(new String[] {});
		} catch (Exception e) {
			if (isInvalidSessionIdError(e) ) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_list_metadata);
			}
			// Being void, the method simply repeats itself after a wait or re-login. A later
			// success overwrites listMetadataObjects.
			createListMetadataObjects();
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * Starts a retrieve request
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A> A doRetrieve(String[] aListFeature) throws Exception{
		AsyncResult asyncResult = null;
		
		RetrieveRequest retrieveRequest = new RetrieveRequest();
		// The request version comes from apiVersion, parsed as a double, and the manifest covers
		// only the names passed in.
		retrieveRequest.setApiVersion(Double.valueOf(apiVersion));
		
		setUnpackaged(retrieveRequest, aListFeature);	
		
		try {
			asyncResult = metadataConnection.retrieve(retrieveRequest);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e) ) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_retrieve);
			}
			// Each retry rebuilds the request from the same names, so nothing from the failed
			// request is reused.
			return doRetrieve(aListFeature);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A)asyncResult;
	}
	
	/**
	 * Checks the status of a metadata retrieve
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <R> R doCheckRetrieveStatus(String aId) throws Exception {
		RetrieveResult result = null;
		try {
			// Unlike most calls here, this one does not run checkLoginTime first and relies on the
			// invalid-session path when the session has expired.
			result =  metadataConnection.checkRetrieveStatus(aId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_check_retrieve_status);
			}
			return doCheckRetrieveStatus(aId);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (R)result;
	}
	
	/**
	 * string set for retreving metadata
	 */
	private void setUnpackaged(RetrieveRequest retreiveRequest,
			String[] objects) {
		// Edit the request xml for metadata
		com.sforce.soap.metadata.v290.Package p = new com.sforce.soap.metadata.v290.Package();
		PackageTypeMembers pt = new PackageTypeMembers();
		// A single manifest type, CustomObject, whose members are the given names. An empty array
		// therefore requests no objects.
		pt.setName("CustomObject");
		pt.setMembers(objects);
		p.setTypes(new PackageTypeMembers[] { pt });
		retreiveRequest.setUnpackaged(p);
	}

	/**
	 * listMetaData method return acquisition
	 */
	@Override
	public String[] getListMetadataObjects() throws Exception{
		// Fetched once and kept for the life of the instance. Nothing shown resets it, so later
		// calls return the same sorted list.
		if(listMetadataObjects == null){
			createListMetadataObjects();
		}
		return listMetadataObjects;
	}
	
	protected String createMetaUrl(String serviceUrl) {
		// Keeps the URL up to the first "Soap/" and appends the metadata path. For example,
		// ".../services/Soap/u/29.0/abc" becomes ".../services/Soap/m/" plus apiVersion. A URL
		// without "Soap/" makes substring throw.
		return serviceUrl.substring(0, serviceUrl.indexOf("Soap/")) + "Soap/m/" + apiVersion;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <D> D getDescribeLayout(String sObj, String[] recordTypeIds) throws Exception {

		checkLoginTime();

		DescribeLayoutResult describeLayoutResult = null;
		try {
			describeLayoutResult = partnerConn.describeLayout(sObj, null, recordTypeIds);

		} catch (Exception e) {

			// Objects or orgs that do not support describeLayout return null instead of an error.
			// All other failures go through the usual re-login or retry path and then repeat the
			// call.
			if (isInvalidSobjectTypeNotSupportError(e, sObj) || isInvalidOperationNotSupportError(e)) {
				describeLayoutResult = null;
			} else {
				if (isInvalidSessionIdError(e) ) {
					invalidSessionIdRetry(e);
				} else {
					checkRetriesError(e,connect_retry_describe);
				}
				return getDescribeLayout(sObj, recordTypeIds);
			}

		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}

		return (D)describeLayoutResult;
	}

	@Override
	public boolean isRecordTypesOnSupport(String sObj, String[] recordTypeIds) throws Exception {

		checkLoginTime();
		boolean retValue = true;
		try {
			// The layout result is discarded; the call only shows whether describeLayout is
			// supported for this object and these record types.
			partnerConn.describeLayout(sObj, null, recordTypeIds);

		} catch (Exception e) {

			// Unsupported-type and unsupported-operation faults become false. Any other failure
			// that is neither retried nor re-logged-in escapes as an OperationException instead of
			// a boolean.
			if (isInvalidSobjectTypeNotSupportError(e, sObj) || isInvalidOperationNotSupportError(e)) {
				retValue = false;
			} else {
				if (isInvalidSessionIdError(e)) {
					invalidSessionIdRetry(e);
				} else {
					checkRetriesError(e,connect_retry_describe);
				}
				return isRecordTypesOnSupport(sObj, recordTypeIds);
			}
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return retValue;
	}

	public boolean isRetriesError(Exception e) {
		// Class-name and message rules look at the root cause, while the exception-code rules
		// below look at the original exception.
		Exception rootException = (Exception)AdapterUtil.getRootCause(e);
		String faultName = rootException.getClass().getName();
		String faultMsg = rootException.getMessage() != null  ? rootException.getMessage() : rootException.toString();
		if (isExistConnectRetryTarget) {
			// When the retry-all option is set, every error counts as retryable, and the other
			// rules are not consulted.
			if (connect_retry_target_all) {
				return true;
			} else {
				for (String[] retryTargetClassMsg : connect_retry_target_class_msg) {
					String name = retryTargetClassMsg[0].trim();
					String msg = retryTargetClassMsg[1].trim();

					// A name-only entry needs an exact class-name match, and a message-only entry
					// needs a case-insensitive substring match. An entry with both needs both, and
					// an entry with neither is ignored. For example,
					// ["java.net.SocketTimeoutException", ""] matches a root cause of that class.
					if (!"".equals(name) && "".equals(msg)) {
						if (faultName.equals(name)) {
							return true;
						}
					} else if ("".equals(name) && !"".equals(msg)) {
						if (faultMsg.toLowerCase().indexOf(msg.toLowerCase()) > -1) {
							return true;
						}
					} else if (!"".equals(name) && !"".equals(msg)) {
						if (faultName.equals(name) && faultMsg.toLowerCase().indexOf(msg.toLowerCase()) > -1) {
							return true;
						}
					}
				}
			}

			if (e instanceof ApiFault) {
				// exception code
				String faultCode = ((ApiFault) e).getExceptionCode().toString();
				for (String exceptionCode : connect_retry_target_exception_code) {
					// Codes are compared trimmed and case-insensitively, so a configured "
					// server_unavailable " matches the SERVER_UNAVAILABLE code.
					if (faultCode.toLowerCase().equals(exceptionCode.trim().toLowerCase())) {
						return true;
					}
				}
			}

			if (e instanceof SoapFaultException) {
				// fault code
				String faultCode = ((SoapFaultException) e).getFaultCode().getLocalPart();
				for (String exceptionCode : connect_retry_target_exception_code) {
					if (faultCode.toLowerCase().equals(exceptionCode.trim().toLowerCase())) {
						return true;
					}
				}
			}

		} else {

			// Without configured targets, only a SERVER_UNAVAILABLE ApiFault or a root message
			// containing "connection reset" is retried.
			if (e instanceof ApiFault) {
				// exception code
				if ("SERVER_UNAVAILABLE".equals(((ApiFault) e).getExceptionCode().toString())) {
					return true;
				}
			}

			// a connection reset is treated as retryable
			if (faultMsg != null && faultMsg.toLowerCase().indexOf("connection reset") > -1) {
				return true;
			}

		}
		return false;
	}
	
	protected void createObjectBeanMap(PropertyFile propertyData) throws Exception {
		// Starts a retrieve of every listed custom object. A blank AsyncResult ends the method
		// with objBeanMap unchanged.
		AsyncResult asyncResult = doRetrieve(this.getListMetadataObjects());
		if(OperationUtil.isNullOrBlank(asyncResult)) return;
		
		Map<String, String> commonProperties = AdapterUtil.getSalesforceCommonProperties(propertyData);
		// Boolean.valueOf treats a missing key as false. A missing numeric key makes
		// Integer.valueOf throw NumberFormatException, which getObjBeanMap turns into a null
		// result.
		boolean retryFlg = Boolean.valueOf(commonProperties.get("meta.designer.get.retrieve.retry")).booleanValue();
		long waitTimeForStartWatch = Integer.valueOf(commonProperties.get("meta.designer.get.retrieve.wait.for.start.watch")).intValue() * 1000;
		long watchCountLimit = Integer.valueOf(commonProperties.get("meta.designer.get.retrieve.watch.count.limit")).intValue();
		long retryCountLimit = Integer.valueOf(commonProperties.get("meta.designer.get.retrieve.retry.count.limit")).intValue();
		int retryCount = 0;
		long watchCountTemp = 1;

		try {
			// Interruptions during the waits are swallowed, so the wait is cut short and polling
			// simply continues.
			Thread.sleep(waitTimeForStartWatch);
		} catch (InterruptedException ie) {
		}
		
		boolean done = false;
		AsyncResult result = null;
		String retrieveId = asyncResult.getId();		
		long watchInterval = Integer.valueOf(commonProperties.get("meta.designer.get.retrieve.watch.interval")).intValue() * 1000;
		while (!done) {
			
			result = null;
			AsyncResult[] resultFromCheckStatus = this.doCheckStatus(new String[]{retrieveId});
			if (OperationUtil.isNullOrBlank(resultFromCheckStatus[0])) return;
			
			result = resultFromCheckStatus[0];
			done = result.isDone();
			
			if (!done) {
				if (retryFlg) {
					// With a watch limit of 3 and no retry, the method polls three times and then
					// gives up. With retry on, each exhausted watch restarts the retrieve until
					// retryCount reaches retryCountLimit.
					if (watchCountLimit == watchCountTemp) {
						if (retryCount == retryCountLimit) {
							return;
						}
						retryCount++;
						// Reset to 0 because the increment at the end of the loop brings it to 1,
						// giving the new retrieve a full set of polls.
						watchCountTemp = 0;
						asyncResult = this.doRetrieve(this.getListMetadataObjects());
						if (OperationUtil.isNullOrBlank(asyncResult)) return;
						retrieveId = asyncResult.getId();
					}
				} else {
					if (watchCountLimit == watchCountTemp) {
						return;
					}
				}

				try {
					Thread.sleep(watchInterval);
				} catch (InterruptedException ie) {
				}

			}
			watchCountTemp++;
		}
		
		// Only a Completed retrieve is read. Any other finished state returns with objBeanMap
		// unchanged.
		if(result.getState() != AsyncRequestState.Completed) return;
		
		RetrieveResult retrieveResult = this.doCheckRetrieveStatus(retrieveId);
		if(OperationUtil.isNullOrBlank(retrieveResult)) return;
		
		// The map is replaced only when the retrieve result was obtained, so a failed run keeps
		// any earlier value.
		objBeanMap = OperationUtil.getObjectBeanFromRetrieveResult(retrieveResult);				
	}
		
	@Override
	public String getSessionId(){
		return sessionId;
	}
	
	@Override
	public String getServerUrl(){
		return serverUrl;
	}
	
	/**
	 * Get SOBJECT name map, creating it if it is empty
	 * @return sobject name
	 */
	@Override
	public Map<String, String> getSObjectNameMap() {
		// While the map is empty, each call tries describeGlobal again. Errors are swallowed, so
		// callers may receive an empty map.
		if(sObjectNameMap.size() == 0){
			try {
				this.createSObjectNameMap();
			} catch (Exception e) {
			}
		}
		return sObjectNameMap;
	}

	/**
	 * Get the cached SObject structure map
	 * @return SObject structures keyed by upper-case name
	 */
	@Override
	public Map<String, SObjectStructure> getSObjectsMap() {
		return sObjectsMap;
	}

	/**
	 * Initialize Sobjectname MAP
	 */
	@Override
	public void clearSObjectNameMap() {
		sObjectNameMap.clear();
	}

	/**
	 * Clears the SObject structure map
	 */
	@Override
	public void clearSObjectsMap() {
		sObjectsMap.clear();
	}

	@Override
	public void setReloginPeriodSec(int time_sec) {
		// Values under 60 seconds are ignored and the previous period is kept. For example, 120
		// sets 120000 ms.
		if (60 <= time_sec) {
			reloginPeriod = 1000 * time_sec;
		}
	}

	/**
	 * Uses the refreshed access token as the session ID and builds the endpoint from the returned
	 * instance URL.
	 */
	protected void retrieveOAuthAccessToken() throws Exception {
		RefreshTokenResponse refreshTokenResponse = doRefreshToken();
		// The access token serves as the session id, so the connections are set up as in a
		// password login without calling login.
		sessionId = refreshTokenResponse.getAccess_token();
		// For example, an instance URL plus "/services/Soap/u/" plus api_version becomes the
		// partner endpoint. The metadata endpoint is then derived from it by createMetaUrl.
		String serviceEndPoint = makeServiceEndpointURL(refreshTokenResponse.getInstance_url());
		serverUrl = serviceEndPoint;

		partnerConn = new PartnerConnection(createConnectorConfig(serviceEndPoint));
		partnerConn.setSessionHeader(sessionId);
		partnerConn.getConfig().setServiceEndpoint(serviceEndPoint);

		ConnectorConfig metaConnectorConfig = createConnectorConfig(serviceEndPoint);
		String metaUrl = createMetaUrl(serviceEndPoint);
		metaConnectorConfig.setServiceEndpoint(metaUrl);
		metaConnectorConfig.setRestEndpoint(metaUrl);
		metaConnectorConfig.setSessionId(sessionId);
		metadataConnection = Connector.newConnection(metaConnectorConfig);
		metadataConnection.setSessionHeader(sessionId);

		loggedIn = true;
		loginTime = System.currentTimeMillis();
		writeLog("debug.oauth.login.success", new String[]{metaUrl});
	}

	protected RefreshTokenResponse doRefreshToken() throws Exception {
		boolean isSandbox = "sandbox".equals(oauth_destination);
		OAuthClientHelper clientHelper = new OAuthClientHelper(createOAuthCientConfig(), salesforceOAuthProperties);
		// The start is logged only on the first attempt or during an invalid-session re-login,
		// where attempts equals reLoginAttempts. Ordinary retries do not repeat it.
		if (attempts == 0 || attempts == reLoginAttempts) {
			writeLog("debug.oauth.login.start", new String[]{clientHelper.getBaseTokenURL(isSandbox)});
		}
		return clientHelper.requestRefreshToken(oauth_refresh_token, isSandbox);
	}

	protected OAuthClientConfig createOAuthCientConfig() {
		// Mirrors the timeout caps and proxy rules of createConnectorConfig, so token requests use
		// the same network settings as SOAP calls.
		OAuthClientConfig clientConfig = new OAuthClientConfig();
		clientConfig.setCompression(data_compression);
		clientConfig.setReadTimeout(getTempTimeout(timeout) * 1000);
		clientConfig.setConnectTimeout(getTempTimeout(connection_timeout) * 1000);
		if(use_proxy) {
			if(proxy_host != null && proxy_host.length() > 0
					&& proxy_port != null && proxy_port.length() > 0){
				clientConfig.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if(proxy_user != null && proxy_user.length() > 0
					&& proxy_password != null && proxy_password.length() > 0){
				clientConfig.setProxyUsername(proxy_user);
				clientConfig.setProxyPassword(proxy_password);
			}
		}
		return clientConfig;
	}

	protected String makeServiceEndpointURL(String instanceUrl) {
		// Uses api_version, the same value as the password login URL, rather than apiVersion.
		return instanceUrl + "/services/Soap/u/" + api_version;
	}

	public void setSalesforceOAuthProperties(PropertyFile salesforceOAuthProperties) {
		// Passed to OAuthClientHelper on every token refresh, so it must be set before any OAuth
		// login.
		this.salesforceOAuthProperties = salesforceOAuthProperties;
	}
}
