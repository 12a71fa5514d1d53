/*
 * Keeps a logged-in session to Salesforce and runs partner describe calls and metadata create,
 * update, delete, rename, read, list and retrieve calls over it, with automatic re-login and
 * retry. Each remote method follows one pattern: checkLoginTime logs in when there is no session
 * or the shared login time is older than reloginPeriod, then the call runs. On failure, an
 * invalid-session fault goes to invalidSessionIdRetry and any other error goes to
 * checkRetriesError, and the method then calls itself again. The attempts and reLoginAttempts
 * counters carry across that recursion and are reset in finally blocks, so they limit the retries
 * of one outermost call. Describe results, sObject names, metadata object names and retrieved
 * object beans are cached in fields and filled on first use.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.async.AsyncApiException;
import com.sforce.soap.metadata.AsyncResult;
import com.sforce.soap.metadata.DeleteResult;
import com.sforce.soap.metadata.FileProperties;
import com.sforce.soap.metadata.ListMetadataQuery;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.metadata.PackageTypeMembers;
import com.sforce.soap.metadata.ReadResult;
import com.sforce.soap.metadata.RetrieveRequest;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.soap.metadata.RetrieveStatus;
import com.sforce.soap.metadata.SaveResult;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeLayoutResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.SoapFaultException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.headsol.salesforce.adapter.oauth.RefreshTokenResponse;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.adapter.proxy.ProxyHelper;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean340;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;
import jp.co.tordadex.salesforce.metadata.adapter.util.bean.ApiFaultBean;

import org.xml.sax.SAXException;

/**
 * Subclasses share the protected connection, session and timeout fields and can override the
 * protected login, connector-config and OAuth helpers.
 */
public abstract class AbstractSforceManager340 implements ISforceManager340
{
	private LogWriter logWriter;

	private String user_id;

	private String password;

	private boolean use_ssl;

	/**
	 * Partner API version: used for the default login endpoint and the OAuth service endpoint.
	 * apiVersion, not this field, is used for metadata URLs, retrieve and listMetadata.
	 */
	protected String api_version;

	private boolean use_sandbox;

	private String sandbox_url;

	protected String login_type;

	protected String login_url;

	protected int timeout;

	protected int connection_timeout;

	protected boolean data_compression;

	protected boolean use_proxy;

	protected String proxy_host;

	protected String proxy_port;

	protected String proxy_user;

	protected String proxy_password;

	/**
	 * Session token from the password login or the OAuth access token; isInvalidSessionIdError
	 * blanks it once the server rejects it.
	 */
	protected String sessionId;

	protected String serverUrl;

	protected boolean connect_retry_login;

	private boolean connect_retry_describe;

	private boolean connect_retry_update;

	private boolean connect_retry_create;

	private boolean connect_retry_delete;

	private boolean connect_retry_read;

	private boolean connect_retry_retrieve;

	private boolean connect_retry_check_retrieve_status;

	private boolean connect_retry_list_metadata;

	/**
	 * When true, isRetriesError decides from the configured class/message pairs and exception
	 * codes instead of its built-in defaults.
	 */
	private boolean isExistConnectRetryTarget;

	private boolean connect_retry_target_all;

	/**
	 * Each entry is a pair: index 0 is an exception class name and index 1 is a message fragment,
	 * and either may be blank.
	 */
	private String[][] connect_retry_target_class_msg;

	/**
	 * Exception codes, matched case-insensitively against ApiFault codes and SOAP fault codes in
	 * isRetriesError.
	 */
	private String[] connect_retry_target_exception_code;

	/**
	 * Version used for the metadata endpoint in createMetaUrl and for the version numbers sent
	 * with retrieve and listMetadata.
	 */
	protected String apiVersion;

	/**
	 * Retries made so far in one outermost operation. checkRetriesError and invalidSessionIdRetry
	 * raise it and compare it with connect_retry_limit_count, and the finally blocks reset it to
	 * 0. A value of 0, or one equal to reLoginAttempts, also lets the login-start log line be
	 * written.
	 */
	protected int attempts = 0;

	/**
	 * Saved copy of attempts during a re-login after an invalid session: doLogin resets attempts
	 * to 0 in its finally, so invalidSessionIdRetry restores the count from here.
	 */
	private int reLoginAttempts = 0;
	
	private int connect_retry_limit_count;

	/**
	 * Wait between retries in milliseconds; the constructor multiplies the configured seconds by
	 * 1000.
	 */
	protected long connect_retry_wait_time;

	/**
	 * sObject API name to label, filled from describeGlobal by getSObjectNameMap when it is empty.
	 */
	private Map<String, String> sObjectNameMap;

	/**
	 * Describe results keyed by upper-cased object name, so "Account" and "ACCOUNT" hit the same
	 * entry.
	 */
	private Map<String, SObjectStructure> sObjectsMap;

	protected boolean loggedIn = false;

	/**
	 * Largest batch of names sent in one describeSObjects call by getSObjectStructures.
	 */
	private static final int MAX_DESCRIBE_SOBJECTS = 100;

	private static final String DEFUALT_LOGIN_BASE_URL = "http://login.salesforce.com/services/Soap/u/";

	protected PartnerConnection partnerConn;

	protected MetadataConnection metadataConnection;

	/**
	 * Static, so all instances share it: checkLoginTime on any instance measures age from the most
	 * recent login made by any instance.
	 */
	protected static long loginTime;


	/**
	 * Default 25 minutes, that is 25 * 60 * 1000 = 1,500,000 ms; setReloginPeriodSec can change
	 * it.
	 */
	protected long reloginPeriod = 25 * 60 * 1000L;

	/**
	 * Case-insensitively sorted full names of CustomObject metadata, listed once by
	 * createListMetadataObjects.
	 */
	private String[] listMetadataObjects;

	/**
	 * Object beans parsed from a completed retrieve; it stays null while createObjectBeanMap has
	 * not produced a result.
	 */
	private Map<String, ObjectBean340> objBeanMap;

	protected boolean oauth_ebnabled = false;

	protected String oauth_destination;

	protected String oauth_refresh_token;

	protected PropertyFile salesforceOAuthProperties;

	/**
	 * When non-empty, createConnectorConfig turns on SOAP message tracing to this file.
	 */
	private String traceMessegeLoggingFile;

	public AbstractSforceManager340(ResourceProperty loginInfo, LogWriter logWriter)
	{
		sObjectNameMap = new HashMap<>();
		sObjectsMap = new HashMap<>();

		this.user_id = loginInfo.getUser_id();
		this.password = loginInfo.getPassword();

		this.use_ssl = loginInfo.isUse_ssl();

		this.api_version = loginInfo.getApi_version();

		this.use_sandbox = loginInfo.isUse_sandbox();

		this.sandbox_url = loginInfo.getSandbox_url();

		this.login_type = loginInfo.getLogin_type();

		this.login_url = loginInfo.getLogin_url();

		this.timeout = loginInfo.getTimeout();

		this.connection_timeout = loginInfo.getConnectionTimeout();

		this.data_compression = loginInfo.isData_compression();

		this.use_proxy = loginInfo.isUse_proxy();

		this.proxy_host = loginInfo.getProxy_host();

		this.proxy_port = loginInfo.getProxy_port();

		this.proxy_user = loginInfo.getProxy_user();

		this.proxy_password = loginInfo.getProxy_password();

		this.connect_retry_login = loginInfo.isConnect_retry_login();

		this.connect_retry_describe = loginInfo.isConnect_retry_describe();

		this.connect_retry_limit_count = loginInfo.getConnect_retry_limit_count();

		// Seconds to milliseconds, for example 5 becomes 5000 for Thread.sleep. The retry log line
		// divides by 1000 to show seconds again.
		this.connect_retry_wait_time = 1000 * loginInfo.getConnect_retry_wait_time();

		this.api_version = loginInfo.getApi_version();

		this.connect_retry_update = loginInfo.isConnect_retry_update();

		this.connect_retry_create = loginInfo.isConnect_retry_create();

		this.connect_retry_delete = loginInfo.isConnect_retry_delete();

		this.connect_retry_retrieve = loginInfo.isConnect_retry_retrieve();

		this.connect_retry_check_retrieve_status = loginInfo.isConnect_retry_check_retrieve_status();

		this.connect_retry_list_metadata = loginInfo.isConnect_retry_list_metadata();

		this.connect_retry_read = loginInfo.isConnect_retry_read();

		this.isExistConnectRetryTarget = loginInfo.isExistRetryTargetKey();

		this.connect_retry_target_all = loginInfo.isConnect_retry_target_all();

		this.connect_retry_target_class_msg = loginInfo.getConnect_retry_target_class_msg();

		this.connect_retry_target_exception_code = loginInfo.getConnect_retry_target_exception_code();

		this.oauth_ebnabled = loginInfo.isOauth_enabled();

		this.oauth_destination = loginInfo.getOauth_destination();

		this.oauth_refresh_token = loginInfo.getOauth_refresh_token();

		this.logWriter = logWriter;

		// Proxy credentials are registered once here through ProxyHelper, in addition to the
		// per-connection proxy settings in createConnectorConfig.
		proxyAuthenticatorSetting();

	}

	@Override
	public void setupSforceManager(boolean isBulk) throws Exception
	{
		// Only makes sure a current session exists; it logs in on first use or after reloginPeriod
		// has passed.
		checkLoginTime();
	}

	public void doLogin() throws Exception
	{
		// Cleared first so that a failed attempt never leaves an earlier session marked as usable.
		this.loggedIn = false;

		try
		{
			if(!oauth_ebnabled)
			{
				loginCommonProcess();
			}
			else
			{
				retrieveOAuthAccessToken();
			}

		}
		catch (Exception e)
		{
			// Either throws an OperationException (not retryable, retry disabled for login, or
			// limit reached) or sleeps and returns, in which case login is tried again recursively
			// with attempts already increased.
			checkRetriesError(e, this.connect_retry_login);
			doLogin();
		}
        finally
        {
          // Runs as each nested doLogin returns, so the counter goes back to 0 after login
          // finishes. invalidSessionIdRetry relies on restoring it afterwards.
          attempts = 0;
        }
	}

	@SuppressWarnings("unchecked")
	@Override
	public <L> L doConnectionTest() throws Exception
	{
		try
		{
			// No retry here: any failure is turned straight into an OperationException for the
			// caller.
			return (L)loginCommonProcess();
		}
		catch (Exception e)
		{
			throw createOperationException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <L> L loginCommonProcess() throws Exception
	{
		// The start message is logged on the first try or on a re-login after an invalid session,
		// but not on the later retries of a failed login.
		if( attempts==0 || attempts==reLoginAttempts)
		{
			writeLog("debug.login.start", new String[]{login_url});
		}

		ConnectorConfig config = createConnectorConfig(login_url);

		partnerConn = new PartnerConnection(config);

		// The config uses manual login, so constructing PartnerConnection does not log in; this
		// explicit call does.
		LoginResult loginResult = partnerConn.login(user_id, password);

		// An expired password stops the login with an adapter exception instead of keeping a
		// session that cannot run normal calls.
		if(loginResult.isPasswordExpired())
		{
			throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_SALESFORCE_USER_PASSWORD_EXPIRED());
		}

		this.sessionId = loginResult.getSessionId();

		this.serverUrl = loginResult.getServerUrl();

		String serviceEndPoint;

		// Without SSL, the https server URL returned by login is rewritten to http before both
		// connections use it.
		if (this.use_ssl)
		{
			serviceEndPoint = loginResult.getServerUrl();
		}
		else
		{
			serviceEndPoint = CommonUtil.replaceHttpsUrlToHttp(loginResult.getServerUrl());
		}

		// The partner connection must carry the new session header, and its endpoint is switched
		// from the login URL to the returned server URL.
		partnerConn.setSessionHeader(sessionId);

		partnerConn.getConfig().setServiceEndpoint(serviceEndPoint);

		// The metadata connection gets its own config with the same timeouts and proxy, then its
		// endpoints are replaced by the metadata SOAP URL.
		ConnectorConfig metaConfig = createConnectorConfig(login_url);

		String metaUrl = createMetaUrl(serviceEndPoint);

		metaConfig.setServiceEndpoint(metaUrl);
		metaConfig.setRestEndpoint(metaUrl);

		metaConfig.setSessionId(sessionId);

		this.metadataConnection = new MetadataConnection(metaConfig);

		this.loggedIn = true;

		// Set only after both connections exist; checkLoginTime uses it to decide when to log in
		// again.
		loginTime = System.currentTimeMillis();

		writeLog("debug.login.success", new String[]{metaUrl});

		return (L) loginResult;
	}

	protected int getTempTimeout(int timeout)
	{
		int timeoutSec;

		// Caps seconds so that the later multiplication by 1000 stays within int: 2147483 * 1000 =
		// 2,147,483,000, which is below Integer.MAX_VALUE. For example, an input of 3000000 is
		// clamped to 2147483.
		if(	timeout > 2147483 )
		{
			timeoutSec = 2147483;
		}
		else
		{
			timeoutSec = timeout;
		}

		return timeoutSec;
	}

	protected ConnectorConfig createConnectorConfig(String loginUrl)
	{
		ConnectorConfig config = new ConnectorConfig();

		String authEndPoint="";

		// An empty login type picks the default login URL or the sandbox URL. Any other login type
		// uses the URL passed in, which for OAuth is the instance service endpoint.
		if("".equals(this.login_type))
		{
			if (!this.use_sandbox)
			{
				authEndPoint = DEFUALT_LOGIN_BASE_URL + api_version;
			}
			else
			{
				authEndPoint = sandbox_url;
			}

			if(this.use_ssl)
			{
				authEndPoint = authEndPoint.replaceAll("http://", "https://");
			}

		}
		else
		{
			authEndPoint = loginUrl;
		}

		config.setAuthEndpoint(authEndPoint);

		config.setServiceEndpoint(authEndPoint);

		config.setCompression(this.data_compression);

		// Both timeouts are configured in seconds and converted to milliseconds after clamping,
		// for example 60 becomes 60000.
		int tmpConnectionTimeout   = getTempTimeout(connection_timeout);
		int tmpReadTimeout         = getTempTimeout(this.timeout);

		int ctimeoutValue = tmpConnectionTimeout * 1000;
		config.setConnectionTimeout(ctimeoutValue);

		int rtimeoutValue = tmpReadTimeout * 1000;
		config.setReadTimeout(rtimeoutValue);

		// The proxy host is set only when both host and port are non-empty, and credentials only
		// when both user and password are non-empty. A non-numeric port makes parseInt throw
		// NumberFormatException.
		if(Boolean.valueOf(this.use_proxy))
		{
			if (this.proxy_host != null && this.proxy_host.length()>0
					&&  this.proxy_port !=null && this.proxy_port.length()>0 )
			{
				config.setProxy(this.proxy_host, Integer.parseInt(this.proxy_port));
			}

			if (this.proxy_user != null && this.proxy_user.length()>0
					&& this.proxy_password !=null && this.proxy_password.length()>0)
			{
				config.setProxyUsername(this.proxy_user);
				config.setProxyPassword(this.proxy_password);
			}
		}

		// Stops the connection from logging in on construction; loginCommonProcess calls login
		// explicitly.
		config.setManualLogin(true);

		// A bad trace file path turns the checked FileNotFoundException into a RuntimeException,
		// which fails config creation and therefore the login.
		if (!CommonUtil.isNullOrEmptyString(this.traceMessegeLoggingFile) )
		{
			config.setTraceMessage(true);
			config.setPrettyPrintXml(true);
			try
			{
				config.setTraceFile(this.traceMessegeLoggingFile);
				
			} catch (FileNotFoundException e)
			{
				throw new RuntimeException("Specified trace message file is invalid. value = " + this.traceMessegeLoggingFile);
			}
			
		}

		return config;
	}

	private DescribeSObjectResult[] getDescribeSObjects(String[] sObjectNames) throws Exception
	{
		DescribeSObjectResult[] describes = null;

		// Same retry shape as the other remote calls. An invalid session triggers a re-login
		// within the retry limit; other errors are retried only if checkRetriesError returns
		// instead of throwing; then the method recurses.
		checkLoginTime();

		try
		{
			describes = partnerConn.describeSObjects(sObjectNames);

			return describes;

		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_describe);
			}

			// The recursive call repeats checkLoginTime, which logs in again if
			// isInvalidSessionIdError cleared loggedIn and no re-login has happened yet.
			return getDescribeSObjects(sObjectNames);
		}
        finally
        {
          // Because the recursive call is made inside catch, this finally runs only after the
          // whole retry chain has ended, so the counters keep growing across nested attempts until
          // then.
          attempts = 0;
          reLoginAttempts = 0;
        }
	}

	@Override
	public SObjectStructure getSObjectStructure(String sObjectName) throws Exception
	{
		DescribeSObjectResult[] describes;

		SObjectStructure structure = null;

		try
		{
			// Keys are upper-cased, so cached entries are found without regard to case. A name
			// with no describe result returns null and is not cached.
			if(sObjectsMap.containsKey(sObjectName.toUpperCase()))
			{
				structure = sObjectsMap.get(sObjectName.toUpperCase());
			}
			else
			{
				describes = getDescribeSObjects(new String[]{sObjectName});

				if (describes.length > 0 && describes[0] != null)
				{
					structure = getSObjectStructure(describes[0]);

					sObjectsMap.put(sObjectName.toUpperCase(), structure);
				}
			}

			return structure;
		}
		catch (Exception e)
		{
			// OperationExceptions, such as those thrown when retries run out, pass through
			// unchanged; any other exception is wrapped.
			if(e instanceof OperationException)
			{
				throw e;
			}
			else
			{
				throw createOperationException(e);
			}
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }
	}

	@Override
	public SObjectStructure[] getSObjectStructures(String[] sObjectNames) throws Exception
	{
		DescribeSObjectResult[] describes;

		SObjectStructure[] structures;

		SObjectStructure structure;

		List<String> describeSObjectList;

		try
		{
			describeSObjectList = new ArrayList<String>();

			for (String sObjectName : sObjectNames)
			{
				// Names already cached are skipped. The batch size is checked after every name but
				// only fires when exactly MAX_DESCRIBE_SOBJECTS uncached names have built up.
				if( !sObjectsMap.containsKey(sObjectName.toUpperCase()))
				{
					describeSObjectList.add(sObjectName);
				}

				// For example, 250 uncached names give describe calls of 100, 100 and then 50 in
				// the block after the loop.
				if(describeSObjectList.size() == MAX_DESCRIBE_SOBJECTS)
				{
					describes = getDescribeSObjects(describeSObjectList.toArray(new String[0]));

					for (DescribeSObjectResult describe : describes)
					{
						if (describe != null)
						{
							structure = getSObjectStructure(describe);

							sObjectsMap.put(structure.getObjectName().toUpperCase(), structure);

						}
					}
					describeSObjectList.clear();
				}
			}

			// Sends whatever is left in a final batch smaller than MAX_DESCRIBE_SOBJECTS.
			if(describeSObjectList.size() > 0)
			{
				describes = getDescribeSObjects(describeSObjectList.toArray(new String[0]));

				for (DescribeSObjectResult describe : describes)
				{
					structure = getSObjectStructure(describe);

					sObjectsMap.put(structure.getObjectName().toUpperCase(), structure);

				}
			}

			// The output has the same order and length as the input, filled from the cache by
			// upper-cased name; names the server did not describe give null entries.
			structures = new SObjectStructure[sObjectNames.length];

			int i = 0;
			for (String sObject : sObjectNames)
			{
				structures[i] = sObjectsMap.get(sObject.toUpperCase());
				i ++;
			}

			return structures;
		}
		catch (Exception e)
		{
			if(e instanceof OperationException)
			{
				throw e;
			}
			else
			{
				throw createOperationException(e);
			}
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }
	}

	private SObjectStructure getSObjectStructure(DescribeSObjectResult describe)
	{
		Field[] fields = null;

		SObjectStructure sObjectStructure = new SObjectStructure();

		FieldStructure fieldStructure;

		// Copies the object-level flags and every field into the adapter's bean, with fields keyed
		// by upper-cased name.
		fields = describe.getFields();

		sObjectStructure.setObjectName(describe.getName());
		sObjectStructure.setObjactLabel(describe.getLabel());
		sObjectStructure.setActivateable(describe.isActivateable());
		sObjectStructure.setCreateable(describe.isCreateable());
		sObjectStructure.setCustom(describe.isCustom());
		sObjectStructure.setDeleteable(describe.isDeletable());
		sObjectStructure.setQueryable(describe.isQueryable());
		sObjectStructure.setReplicateable(describe.isReplicateable());
		sObjectStructure.setRetrieveable(describe.isRetrieveable());
		sObjectStructure.setSearchable(describe.isSearchable());
		sObjectStructure.setUndeleteable(describe.isUndeletable());
		sObjectStructure.setUpdateable(describe.isUpdateable());
		sObjectStructure.setNumberOfFields(fields.length);

		if (OperationUtil340.isNullOrBlank(fields))
		{
			return sObjectStructure;
		}

		for (int i = 0 ; i < fields.length; i++)
		{
			fieldStructure = new FieldStructure();

			Field field = fields[i];

			fieldStructure.setByteLength(field.getByteLength());
			fieldStructure.setDigits(field.getDigits());
			fieldStructure.setLabel(field.getLabel());
			fieldStructure.setLength(field.getLength());
			fieldStructure.setName(field.getName());
			fieldStructure.setPrecision(field.getPrecision());
			fieldStructure.setReferenceTos(field.getReferenceTo());
			fieldStructure.setScale(field.getScale());
			// Underscores are removed from the type name, so the PICKLIST and MULTIPICKLIST
			// comparisons in getPicklistFieldNames match it regardless of case.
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

			sObjectStructure.putFields(field.getName().toUpperCase(), fieldStructure);

		}

		return sObjectStructure;
	}

    @Override
    public Map<String, String> getPicklistFieldNames(String objectName) throws Exception
    {

    	Map<String, String> result = new HashMap<String, String>();

    	Map<String, FieldStructure> fields;

    	// Reads only the describe cache: if the object has not been described through
    	// getSObjectStructure(s), an empty map is returned.
    	if(this.sObjectsMap.containsKey(objectName.toUpperCase()))
    	{
    		fields = this.sObjectsMap.get(objectName.toUpperCase()).getFields();

    		if(null != fields)
    		{
    			int size = fields.size();
    			Iterator<String> iter = fields.keySet().iterator();

    			// Walks the key iterator exactly size times and keeps fields whose data type is a
    			// picklist or multi-select picklist, mapping field name to label.
    			for (int i = 0; i < size; i++)
    			{
    				String key = iter.next();
    				if(	"PICKLIST".equalsIgnoreCase(fields.get(key).getDataType()) ||
    					"MULTIPICKLIST".equalsIgnoreCase(fields.get(key).getDataType()) )
    				{
    					result.put(fields.get(key).getName(), fields.get(key).getLabel());
    				}
    			}
    		}
    	}
    	return result;
    }


    protected void createSObjectNameMap() throws Exception
    {
    	try
		{

			// Replaces the whole map, so names from an earlier global describe are dropped.
			this.sObjectNameMap = getSObjectNames(getDescribeGlobal());
		}
        catch (Exception e)
		{
        	if(e instanceof OperationException)
        	{
        		throw e;
        	}
        	else
        	{
        		throw createOperationException(e);
        	}
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }
    }

    /**
     * Uses the describe retry flag and the same invalid-session and retry handling as
     * getDescribeSObjects.
     */
    protected DescribeGlobalResult getDescribeGlobal() throws Exception
    {
		DescribeGlobalResult describe = null;

		checkLoginTime();

		try
		{
			describe = partnerConn.describeGlobal();

			return describe;

		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_describe);
			}

			return getDescribeGlobal();
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }
    }

    /**
     * Later objects with the same name overwrite earlier ones; the value is the object's label.
     */
    protected Map<String, String> getSObjectNames(DescribeGlobalResult describe)
    {
	    Map<String, String> sObjectNameMap = new HashMap<String, String>();


	    DescribeGlobalSObjectResult[] sobjects = describe.getSobjects();


	    for(DescribeGlobalSObjectResult obj : sobjects )
		{
			sObjectNameMap.put(obj.getName(),obj.getLabel());
		}

	    return sObjectNameMap;
	}

	@Override
	public Map<String, ObjectBean340> getObjBeanMap(PropertyFile file)
	{
		// Built once; while objBeanMap is still null, for example after a retrieve that did not
		// finish, each call tries again.
		if (this.objBeanMap == null)
		{
			try
			{
				createObjectBeanMap(file);
			}
			catch (Exception e)
			{
				// Any failure in listing, retrieving or polling is reported as null rather than
				// thrown.
				return null;
			}
		}

		return this.objBeanMap;
	}

	public void checkLoginTime() throws Exception
	{
		// Logs in when no session is held or the shared loginTime is more than reloginPeriod old.
		// For example, with the default period, 26 minutes after the last login any remote call
		// logs in again first.
		if (!this.loggedIn || (System.currentTimeMillis() - loginTime) > reloginPeriod )
		{
			doLogin();
			return;
		}
		return;
	}
	
	public boolean isLogedIn()
	{
		return this.loggedIn;
	}

	private boolean isInvalidSessionIdError(Exception e) throws Exception
	{
		String errClassName = null;

		String errDetail = null;

		boolean isError = false;

		// Detects INVALID_SESSION_ID from either an ApiFault code or a SOAP fault code's local
		// part; any other exception returns false.
		if (isApiFault(e))
		{
			ApiFaultBean api = parseApiFault(e);

			if (ExceptionCode.INVALID_SESSION_ID.toString().equals(api.getExceptionCode()))
			{
				isError = true;

				errClassName = api.getClass().getName();
				errDetail =  api.getExceptionCode().toString() + ": " + api.getExceptionMessage();
			}
		}
		else if (e instanceof SoapFaultException)
		{
			SoapFaultException e2 = ((SoapFaultException)e);

			if( ExceptionCode.INVALID_SESSION_ID.toString().equals(e2.getFaultCode().getLocalPart()))
			{
				isError = true;

				errClassName = e2.getClass().getName();
				errDetail = e2.getFaultCode().getLocalPart()+ ": " + e2.getMessage();
			}
		}

		// On a match the session is cleared and loggedIn set false, so the next checkLoginTime
		// forces a new login even if no retry follows.
		if (isError)
		{
			loginTime = 0;
			sessionId = "";
			serverUrl = "";
			loggedIn = false;
			writeLog("warn.connection.fault", new String[]{errClassName, errDetail});
		}

		return isError;
	}
	/**
	 * Matches only INVALID_TYPE with exactly the describeLayout not-supported message for this
	 * object type; other wording is not recognised.
	 */
	private boolean isInvalidSobjectTypeNotSupportError(Exception e, String sObjectName) throws Exception
	{
		String message;

		boolean isError = false;

		if (isApiFault(e))
		{
			ApiFaultBean api = parseApiFault(e);

			if (ExceptionCode.INVALID_TYPE.toString().equals(api.getExceptionCode()))
			{
				message = "sObject type '"+ sObjectName + "' is not supported in describeLayout.";

				if (message.equals(api.getExceptionMessage()))
				{
					isError = true;
				}
			}
		}

		return isError;
	}

	/**
	 * Matches INVALID_OPERATION with exactly the message "operation not supported".
	 */
	private boolean isInvalidOperationNotSupportError(Exception e) throws Exception
	{
		String message = "operation not supported";

		boolean isError = false;

		if (isApiFault(e))
		{
			ApiFaultBean api = parseApiFault(e);

			if (ExceptionCode.INVALID_OPERATION.toString().equals(api.getExceptionCode()) && message.equals(api.getExceptionMessage()))
			{
				isError = true;
			}
		}

		return isError;
	}

	private void invalidSessionIdRetry(Exception e) throws Exception
	{
		// Within the retry limit it logs, waits connect_retry_wait_time and logs in again. Past
		// the limit the original fault becomes an OperationException.
		if (attempts < connect_retry_limit_count)
		{
			attempts++;

			// Saved before doLogin because doLogin's finally sets attempts back to 0.
			reLoginAttempts = attempts;

			writeLog("warn.connection.retry", new String[]{String.valueOf(reLoginAttempts), String.valueOf(connect_retry_wait_time/1000)});

			Thread.sleep(connect_retry_wait_time);

			doLogin();

			// Restores the count so that later retries of the same operation still count against
			// connect_retry_limit_count. For example, with a limit of 3, the third invalid-session
			// fault in a row makes attempts 3 and the next one throws.
			attempts = reLoginAttempts;
		}
		else
		{
			throw createOperationException(e);
		}
	}

	protected void checkRetriesError(Exception e, boolean connectRetry) throws Exception
	{
		String errClassName;

		String errDetail;

		// Builds the class name and detail for the log line from the fault, the SOAP fault or the
		// root cause, using toString when the message is null.
		if (isApiFault(e))
		{
			ApiFaultBean api = parseApiFault(e);

			errClassName = api.getCauseEx().getClass().getName();
			errDetail =  api.getExceptionCode().toString() + ": " + api.getExceptionMessage();
		}
		else if (e instanceof SoapFaultException)
		{
			errClassName = ((SoapFaultException)e).getClass().getName();
			errDetail = ((SoapFaultException)e).getFaultCode().getLocalPart() + ": " + ((SoapFaultException)e).getMessage();
		}
		else
		{
			Exception rootException = (Exception)AdapterUtil.getRootCause(e);

			errClassName = rootException.getClass().getName();

			if (rootException.getMessage() != null)
			{
				errDetail = rootException.getMessage();
			}
			else
			{
				errDetail = rootException.toString();
			}
		}

		// Returning normally is the signal to the caller to run the operation again. This happens
		// only for an error that isRetriesError accepts, while the retry flag for that operation
		// is on and attempts is below the limit.
		if (isRetriesError(e))
		{
			writeLog("warn.connection.fault", new String[]{errClassName, errDetail});

			if (connectRetry && attempts < connect_retry_limit_count)
			{
				attempts++;

				writeLog("warn.connection.retry", new String[]{String.valueOf(attempts), String.valueOf(connect_retry_wait_time/1000)});

				Thread.sleep(connect_retry_wait_time);

				return;
			}
		}

		// Non-retryable errors, disabled retry and exhausted retries all end here.
		throw createOperationException(e);
	}

	@Override
	public OperationException createOperationException(Exception ex) throws IOException
	{
		// The ApiFault check uses the exception as given, while the SOAP fault check and the
		// generic fallback use its root cause.
		Exception e = (Exception)AdapterUtil.getRootCause(ex);

		if (isApiFault(ex))
		{
			return OperationUtil340.createOperationExceptionFromApiFault(parseApiFault(ex));
		}
        else if (e instanceof SoapFaultException)
        {
        	return OperationUtil340.createOperationExceptionFromSoapFaultException((SoapFaultException)e);
        }
		else
		{
			return OperationUtil340.createOperationExceptionFromException(e);
		}
	}


	private void proxyAuthenticatorSetting()
	{
	    if (Boolean.valueOf(this.use_proxy))
	    {
			ProxyHelper.setProxyAuth(this.proxy_user, this.proxy_password);
		}

	}

	private void writeLog(String code, String[] messageParams)
	{
		if (this.logWriter != null)
		{
			this.logWriter.write(code, messageParams);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <S, M> S[] doUpdateMetadata(M[] metadataList) throws Exception
	{
		SaveResult[] ret = null;

		Metadata[] mList = null;

		checkLoginTime();

		try
		{
			// The generic array must really be a Metadata array, or this cast throws
			// ClassCastException, which is then treated like any other failure.
			mList = (Metadata[]) metadataList;

			ret = metadataConnection.updateMetadata(mList);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_update);
			}

			// Retries resend the same array; results are returned as SaveResult cast to the
			// caller's type.
			return (S[])doUpdateMetadata(metadataList);

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (S[]) ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <S, M> S[] doCreateMetadata(M[] metadataList) throws Exception
	{
		SaveResult[] ret = null;

		Metadata[] mList = null;

		checkLoginTime();

		try
		{
			mList = (Metadata[]) metadataList;

			ret = metadataConnection.createMetadata(mList);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_create);
			}

			return (S[])doCreateMetadata(metadataList);

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (S[]) ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <D> D[] doDeleteMetadata(String metadataType , String[] fullNames) throws Exception
	{
		DeleteResult[] ret = null;

		checkLoginTime();

		try
		{
			// Deletes the named components of one metadata type; the result array is cast to the
			// caller's type.
			ret = metadataConnection.deleteMetadata(metadataType, fullNames);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_delete);
			}

			return (D[]) doDeleteMetadata(metadataType, fullNames);

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

		return (D[]) ret;
	}

	private void createListMetadataObjects() throws Exception
	{
		checkLoginTime();

		ListMetadataQuery queryObj = new ListMetadataQuery();

		// Only CustomObject components are listed.
		queryObj.setType("CustomObject");

		try
		{
			final FileProperties[] propertyList;

			// The version comes from apiVersion, so parsing fails if it is not a number.
			propertyList = metadataConnection.listMetadata(new ListMetadataQuery[]{queryObj}, Double.valueOf(this.apiVersion));

			List<String> names = new ArrayList<String>();

			for( FileProperties prop : propertyList)
			{
				names.add(prop.getFullName());
			}

			// Stored sorted without regard to case, which also fixes the member order for the
			// retrieve that createObjectBeanMap starts.
			this.listMetadataObjects = CommonUtil.sortIgnorecaseList(names).toArray(new String[0]);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_list_metadata);
			}

			// Recursion fills listMetadataObjects on success or throws once retries are exhausted.
			createListMetadataObjects();

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

		return;

	}

	@SuppressWarnings("unchecked")
	@Override
	public <A> A doRetrieve(String[] objectNames) throws Exception
	{
		AsyncResult ar = null;

		checkLoginTime();

		RetrieveRequest retrieveReq = new RetrieveRequest();

		// The retrieve uses the metadata API version from apiVersion and an unpackaged manifest
		// that names each given object.
		retrieveReq.setApiVersion(Double.valueOf(apiVersion));

		setUnpackaged(retrieveReq, objectNames);

		try
		{
			ar = metadataConnection.retrieve(retrieveReq);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_retrieve);
			}

			return (A) doRetrieve(objectNames);
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (A)ar;
	}

	@Override
	public <R> R doCheckRetrieveStatus(String asyncProcessId, boolean includeZip) throws Exception
	{

		RetrieveResult result = null;

		checkLoginTime();

		try
		{
			// Pass includeZip false to poll cheaply and true only once the retrieve is done, as
			// createObjectBeanMap does.
			result = metadataConnection.checkRetrieveStatus(asyncProcessId, includeZip);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_check_retrieve_status);
			}

			return (R)doCheckRetrieveStatus(asyncProcessId, includeZip);
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (R)result;
	}

	private void setUnpackaged(RetrieveRequest retrieveReq, String[] objectNames)
	{
		// Builds a manifest with a single CustomObject type whose members are exactly the given
		// names.
		com.sforce.soap.metadata.Package p = new com.sforce.soap.metadata.Package();

		PackageTypeMembers ptm = new PackageTypeMembers();

		ptm.setName("CustomObject");

		ptm.setMembers(objectNames);

		p.setTypes(new PackageTypeMembers[] { ptm });

		retrieveReq.setUnpackaged(p);
	}

	/**
	 * Lists the objects only on the first call; later calls return the cached array.
	 */
	public String[] getListMetadataObjects() throws Exception
	{
		if(this.listMetadataObjects == null)
		{
			createListMetadataObjects();
		}

		return this.listMetadataObjects;
	}

	@Override
	public <S> S doRenameMetadata(String metadataType, String oldFullName, String newFullName)
			throws Exception
	{
		SaveResult result = null;

		checkLoginTime();

		try
		{
			result = metadataConnection.renameMetadata(metadataType, oldFullName, newFullName);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				// Renames share the update retry setting; there is no separate rename flag.
				checkRetriesError(e, this.connect_retry_update);
			}

			return (S)doRenameMetadata(metadataType, oldFullName, newFullName);
		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (S)result;
	}

	@Override
	public <R> R doReadMetadata(String metadataType, String[] fullNames) throws Exception
	{
		ReadResult result = null;

		checkLoginTime();

		try
		{
			result = metadataConnection.readMetadata(metadataType, fullNames);
		}
		catch (Exception e)
		{
			if(isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_read);
			}

			return (R)doReadMetadata(metadataType, fullNames);

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (R)result;
	}

	/**
	 * Keeps everything before "Soap/" in the endpoint and appends the metadata path and
	 * apiVersion. For example, "services/Soap/u/40.0/..." becomes "services/Soap/m/" followed by
	 * apiVersion. An endpoint without "Soap/" makes indexOf return -1 and substring throw.
	 */
	protected String createMetaUrl(String dspSrvUrl)
	{
		// swap the partner SOAP path for the metadata one
		return dspSrvUrl.substring(0, dspSrvUrl.indexOf("Soap/")) + "Soap/m/" + apiVersion;
	}

	@Override
	public <D> D getDescribeLayout(String objectType, String sObjectName, String[] recordTypeIds) throws Exception
	{
		DescribeLayoutResult result = null;

		checkLoginTime();

		try
		{
			result = partnerConn.describeLayout(objectType, sObjectName, recordTypeIds);
		}
		catch (Exception e)
		{
			// Unsupported object types or operations are not errors here: the layout is reported
			// as null without any retry.
			if(isInvalidSobjectTypeNotSupportError(e, objectType) || isInvalidOperationNotSupportError(e))
			{
				return null;
			}

			if (isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_describe);
			}

			return (D)getDescribeLayout(objectType, sObjectName, recordTypeIds);

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return (D)result;
	}

	@Override
	public boolean isRecordTypesOnSupport(String objectType, String sObjectName, String[] recordTypeIds) throws Exception
	{
		checkLoginTime();

		try
		{
			partnerConn.describeLayout(objectType, sObjectName, recordTypeIds);
		}
		catch (Exception e)
		{
			// Uses describeLayout only as a probe: true when it succeeds, false when the type or
			// operation is not supported, and other errors are retried or thrown as usual.
			if(isInvalidSobjectTypeNotSupportError(e, objectType) || isInvalidOperationNotSupportError(e))
			{
				return false;
			}

			if (isInvalidSessionIdError(e))
			{
				invalidSessionIdRetry(e);
			}
			else
			{
				checkRetriesError(e, this.connect_retry_describe);
			}

			return isRecordTypesOnSupport(objectType, sObjectName, recordTypeIds);

		}
        finally
        {
          attempts = 0;
          reLoginAttempts = 0;
        }

        return true;
	}

	public boolean isRetriesError(Exception e)
	{
		boolean ret = false;

		String errClassName;

		String errMessage;

		// Used only when no retry targets are configured.
		final String SERVER_ERR = "SERVER_UNAVAILABLE";

		Exception rootException = (Exception)AdapterUtil.getRootCause(e);

		errClassName = rootException.getClass().getName();

		if (rootException.getMessage() != null)
		{
			errMessage = rootException.getMessage();
		}
		else
		{
			errMessage = rootException.toString();
		}

		// With targets configured, either every error is retryable, or the class/message pairs are
		// checked first and the exception codes only if no pair matched.
		if (this.isExistConnectRetryTarget)
		{
			if (this.connect_retry_target_all)
			{
				ret = true;

				return ret;
			}
			else
			{
				for (String[] targetClassMsg: this.connect_retry_target_class_msg)
				{
					String targetClass = targetClassMsg[0].trim();
					String targetMsg   = targetClassMsg[1].trim();

			        // A class-only pair needs the root cause class name to match exactly. A
			        // message-only pair needs the fragment to appear anywhere in the message,
			        // ignoring case. A pair with both needs both. Pairs with both parts blank
			        // never match.
			        if (!"".equals(targetClass) && "".equals(targetMsg))
			        {
			        	if (errClassName.equals(targetClass))
			        	{
			        		ret = true;
			        		break;
			        	}
			        }
			        else if ("".equals(targetClass) && !"".equals(targetMsg))
			        {
						if(errMessage.toLowerCase().indexOf(targetMsg.toLowerCase()) > -1)
						{
							ret = true;
							break;
						}
			        }
					else if (!"".equals(targetClass) && !"".equals(targetMsg))
					{
						if (errClassName.equals(targetClass))
						{
							if(errMessage.toLowerCase().indexOf(targetMsg.toLowerCase()) > -1)
							{
								ret = true;
								break;
							}
						}
					}
				}
			}
			// The code check uses the exception as thrown rather than its root cause. For example,
			// a target "server_unavailable" matches an ApiFault whose code is SERVER_UNAVAILABLE.
			if (ret == false)
			{
				if (isApiFault(e))
				{
					ApiFaultBean api = parseApiFault(e);

					String exCode = api.getExceptionCode().toString();

					for (String targetCode: this.connect_retry_target_exception_code)
					{
						if (exCode.toLowerCase().equals(targetCode.trim().toLowerCase()) )
						{
							ret = true;
							break;
						}
					}
				}

				if (e instanceof SoapFaultException)
				{
					SoapFaultException sfe = (SoapFaultException)e;

					String exCode = sfe.getFaultCode().getLocalPart();

					for (String targetCode: this.connect_retry_target_exception_code)
					{
						if (exCode.toLowerCase().equals(targetCode.trim().toLowerCase()) )
						{
							ret = true;
							break;
						}
					}
				}
			}
		}
		else
		{
			// By default only SERVER_UNAVAILABLE faults and messages containing "connection reset"
			// in any case are retried.
			if (isApiFault(e))
			{
				ApiFaultBean api = parseApiFault(e);

				if (SERVER_ERR.equals(api.getExceptionCode().toString()))
				{
					ret = true;
				}
			}

			if (errMessage != null && errMessage.toLowerCase().indexOf("connection reset") > -1)
			{
				ret = true;
			}

		}

		return ret;
	}

	private void createObjectBeanMap(PropertyFile propertyFile) throws Exception
	{
		// Starts an asynchronous retrieve of every listed CustomObject, then polls until it is
		// done before parsing the zip into objBeanMap.
		AsyncResult ar = (AsyncResult)doRetrieve(getListMetadataObjects());

		if (OperationUtil340.isNullOrBlank(ar))
		{
			return;
		}

		Map<String, String> commonMap = AdapterUtil.getSalesforceCommonProperties(propertyFile);

		// All timing settings come from the common properties: waits and intervals are in seconds
		// and are multiplied by 1000 here. A missing or non-numeric value throws, and
		// getObjBeanMap turns that into null.
		boolean retrieveRetry = Boolean.valueOf(commonMap.get("meta.designer.get.retrieve.retry"));

		int wait = Integer.valueOf(commonMap.get("meta.designer.get.retrieve.wait.for.start.watch")).intValue() * 1000;

		int interval = Integer.valueOf(commonMap.get("meta.designer.get.retrieve.watch.interval")).intValue() * 1000;

		int count = Integer.valueOf(commonMap.get("meta.designer.get.retrieve.watch.count.limit")).intValue();

		int retrieveRetryLimit = Integer.valueOf(commonMap.get("meta.designer.get.retrieve.retry.count.limit")).intValue();

		// k counts restarted retrieves; j counts status checks in the current round.
		int k = 0;

		try
		{
			Thread.sleep(wait);
		}
		catch (InterruptedException e)
		{
		}

		int j = 1;

		String asyncprocId = ar.getId();

		RetrieveResult retrieveResult = (RetrieveResult)doCheckRetrieveStatus(asyncprocId, false);

		// poll until done; with retry enabled, a new retrieve is started each time the watch count runs out
		for (boolean done = retrieveResult.getDone(); !done; done = retrieveResult.getDone())
		{
			// Without retry, count limits the status checks: with count 3, the first check is j=1,
			// then two more follow after interval sleeps, and if the third still is not done the
			// method returns.
			if (retrieveRetry)
			{
				if (count == j)
				{
					// After retrieveRetryLimit restarts the method gives up, leaving objBeanMap
					// null.
					if (k == retrieveRetryLimit)
					{
						return;
					}

					// j starts again from 0, so each restarted round allows one more check than
					// the first round before reaching count again.
					j = 0;

					AsyncResult asyncResult = (AsyncResult)doRetrieve(getListMetadataObjects());

					k++;

					asyncprocId = asyncResult.getId();

					try
					{
						Thread.sleep(wait);
					}
					catch (InterruptedException e)
					{
					}

					retrieveResult = (RetrieveResult)doCheckRetrieveStatus(asyncprocId, false);

					// Leaves the loop at once if the new retrieve finished within the initial
					// wait.
					if (retrieveResult.getDone())
					{
						break;
					}
				}
			}
			else if (count == j)
			{
				return;
			}

			try
			{
				Thread.sleep(interval);
			}
			catch (InterruptedException e)
			{
			}

			j++;

			retrieveResult = (RetrieveResult)doCheckRetrieveStatus(asyncprocId, false);
		}

		// Unsuccessful or failed retrieves leave objBeanMap null so a later getObjBeanMap call
		// tries again.
		if (!retrieveResult.getSuccess())
		{
			return;
		}

		if (retrieveResult.getStatus() == RetrieveStatus.Failed)
		{
			return;
		}

		// The status is requested once more, now with the zip, only after the job is known to be
		// done and successful.
		retrieveResult = (RetrieveResult)doCheckRetrieveStatus(asyncprocId, true);

		this.objBeanMap = OperationUtil340.getObjectBeanFromRetrieveResult(retrieveResult);

	}


	public String getSessionId()
	{
		return sessionId;
	}
	public String getServerUrl()
	{
		return serverUrl;
	}
	public Map<String, String> getSObjectNameMap()
	{
		// Filled only when empty. Errors are swallowed, so callers can get an empty map when the
		// global describe fails.
		if(sObjectNameMap.size() == 0)
		{
			try
			{
				createSObjectNameMap();
			}
			catch (Exception e)
			{
			}
		}

		return sObjectNameMap;
	}

	public Map<String, SObjectStructure> getSObjectsMap()
	{
		return this.sObjectsMap;
	}

	public void clearSObjectNameMap()
	{
		this.sObjectNameMap.clear();

		return;
	}

	public void clearSObjectsMap()
	{
		this.sObjectsMap.clear();

		return;
	}

	public void setReloginPeriodSec(int reloginPeriodSec)
	{
		// Values below 60 seconds are ignored and the current period kept. For example, 1800 sets
		// 1,800,000 ms, while 30 changes nothing.
		if (reloginPeriodSec >= 60)
		{
			this.reloginPeriod = reloginPeriodSec * 1000L;
		}

	}


	public void setTraceMessageLoggingFile(String traceMessegeLoggingFile)
	{
		this.traceMessegeLoggingFile = traceMessegeLoggingFile;
	}

	protected void retrieveOAuthAccessToken()
		throws SalesforceAdapterOAuthRequestException, IOException, ParserConfigurationException, SAXException, ConnectionException, AsyncApiException
	{
		String serviceEndPoint;

		// The refresh token is exchanged for an access token and instance URL, which stand in for
		// the session id and server URL of a password login.
		RefreshTokenResponse refreshTokenResponse = doRefreshToken();

		this.sessionId = refreshTokenResponse.getAccess_token();

		// Builds the partner SOAP endpoint from the instance URL and api_version.
		serviceEndPoint = makeServiceEndpointURL(refreshTokenResponse.getInstance_url());

		this.serverUrl = serviceEndPoint;

		// The endpoint is passed as the login URL, which createConnectorConfig uses only when
		// login_type is non-empty. Both connections then get their service endpoints set
		// explicitly.
		ConnectorConfig config = createConnectorConfig(serviceEndPoint);

		this.partnerConn = new PartnerConnection(config);

		this.partnerConn.setSessionHeader(sessionId);

		this.partnerConn.getConfig().setServiceEndpoint(serviceEndPoint);

		ConnectorConfig metaConfig = createConnectorConfig(serviceEndPoint);

		String metaUrl = createMetaUrl(serviceEndPoint);

		metaConfig.setServiceEndpoint(metaUrl);
		metaConfig.setRestEndpoint(metaUrl);

		metaConfig.setSessionId(sessionId);

		this.metadataConnection = new MetadataConnection(metaConfig);

		this.loggedIn = true;

		loginTime = System.currentTimeMillis();

		writeLog("debug.oauth.login.success", new String[]{metaUrl});

	}


	protected RefreshTokenResponse doRefreshToken()
			throws SalesforceAdapterOAuthRequestException,
			IOException,
			ParserConfigurationException,
			SAXException
	{
		// Only the exact value "sandbox" selects the sandbox token URL.
		boolean isSandbox = ("sandbox".equals(oauth_destination)) ? true : false;

		OAuthClientHelper clientHelper = new OAuthClientHelper(createOAuthCientConfig(), this.salesforceOAuthProperties);

		// As in loginCommonProcess, the start line is logged only on the first try or on a
		// re-login after an invalid session.
		if (attempts == 0 || attempts == reLoginAttempts)
		{
			writeLog("debug.oauth.login.start", new String[]{clientHelper.getBaseTokenURL(isSandbox)});
		}

		// Passes the properties set through setSalesforceOAuthProperties to the helper.
		return clientHelper.requestRefreshToken(oauth_refresh_token, isSandbox);

	}

	protected OAuthClientConfig createOAuthCientConfig()
	{
		OAuthClientConfig clientConfig = new OAuthClientConfig();

		clientConfig.setCompression(data_compression);

		// Uses the same clamped second-to-millisecond conversion as createConnectorConfig for the
		// token request.
		int readTimeOutValue = this.getTempTimeout(timeout) * 1000;
		clientConfig.setReadTimeout(readTimeOutValue);

		int connecDimeOutValue = this.getTempTimeout(connection_timeout) * 1000;
		clientConfig.setConnectTimeout(connecDimeOutValue);

		// Applies the proxy to the token request the same way: host and port only when both are
		// non-empty, credentials only when both user and password are non-empty.
		if(use_proxy)
		{
			if (proxy_host.length()>0 &&  proxy_port.length()>0 )
			{
				clientConfig.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if (proxy_user.length()>0 && proxy_password.length()>0)
			{
				clientConfig.setProxyUsername(proxy_user);

				clientConfig.setProxyPassword(proxy_password);
			}
		}

		return clientConfig;
	}

	protected String makeServiceEndpointURL(String instanceUrl)
	{
		StringBuffer endPointUrlBuff = new StringBuffer();

		// For example, an instance URL plus api_version 40.0 gives the instance URL followed by
		// "/services/Soap/u/40.0".
		endPointUrlBuff.append(instanceUrl).append("/services/Soap/u/").append(this.api_version);

		return endPointUrlBuff.toString();
	}



	public void setSalesforceOAuthProperties(PropertyFile salesforceOAuthProperties)
	{
		this.salesforceOAuthProperties = salesforceOAuthProperties;
	}

    @Override
    public boolean isApiFault(Exception e)
    {

        boolean isFault = false;

        if ( e instanceof ApiFault)
        {
            isFault = true;
        }

        return isFault;
    }
    @Override
    public ApiFaultBean parseApiFault(Exception e)
    {
        ApiFaultBean ab = new ApiFaultBean();

        // Casts without checking, so call this only after isApiFault returned true, as every
        // caller here does.
        ab.setExceptionCode(((ApiFault)e).getExceptionCode().toString());

        ab.setExceptionMessage(((ApiFault)e).getExceptionMessage());

        ab.setCauseEx(e);

        return ab;
    }

}
