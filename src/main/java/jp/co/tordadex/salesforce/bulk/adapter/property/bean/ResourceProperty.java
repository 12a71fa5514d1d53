/*
 * Reads a resource configuration into typed connection settings. It checks the raw values first,
 * then converts and stores them for the getters. The constructor calls propertyCheck before any
 * setter, so the rules on required fields, integers, the proxy port, property-file switches and
 * retry targets run on the raw strings. Any failure there is thrown as the exception that
 * OperationUtil builds. Credentials come either from user ID and password or from an OAuth
 * destination and refresh token, chosen by oauth_enabled; the other settings are read in both
 * modes. The private setters map token values such as USE_PROXY_TRUE, or an escaped alternative,
 * to booleans or sets of retry flags.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.param.Configuration.Table;
import com.appresso.ds.common.spi.param.Configuration.Value;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

/**
 * リソースプロパティBeans
 *
 */
public class ResourceProperty {

	/**
	 * These seven fields are set only when OAuth is off; in OAuth mode they keep their Java
	 * defaults, so the strings stay null and the booleans stay false.
	 */
	private String user_id;
	private String password;
	private boolean use_ssl;
	private String api_version;
	private boolean use_sandbox;
	private String sandbox_url;

	private String login_type;
	private String login_url;

	/**
	 * Each holds the parsed integer, or the matching ResourceConst initial value when the setting
	 * is blank.
	 */
	private int timeout;
	private int connection_timeout;

	private boolean data_compression;


	private boolean use_proxy;
	private String proxy_host;
	private String proxy_port;
	private String proxy_user;
	private String proxy_password;

	/**
	 * These nine per-call retry flags are always written together by setConnect_retry_condition,
	 * so no mix from an earlier call can survive.
	 */
	private boolean connect_retry_login;
	private boolean connect_retry_describe;
	private boolean connect_retry_create_job;
	private boolean connect_retry_update_job_state;
	private boolean connect_retry_create_batch_from_stream;
	private boolean connect_retry_get_job_info;
	private boolean connect_retry_get_batch_info;
	private boolean connect_retry_get_batch_info_list;
	private boolean connect_retry_get_batch_result_csv;
	private int connect_retry_limit_count;
	private int connect_retry_wait_time;


	/**
	 * This is true only when connect_retry_target_all was non-empty. The two arrays below are
	 * filled only in that case; otherwise they stay null.
	 */
	private boolean existRetryTargetKey = false;
	private boolean connect_retry_target_all;
	/**
	 * Each row is a two-element array: index 0 comes from column_error_class and index 1 from
	 * column_class_name.
	 */
	private String [][] connect_retry_target_class_msg;
	private String [] connect_retry_target_exception_code;

	private boolean session_id_login_priority;

	private String api_type;

	private boolean specify_name_space;
	private String name_space_string;

	/**
	 * The constructor always overwrites this from the oauth_enabled setting before anything else
	 * reads it.
	 */
	private boolean oauth_enabled = false;
	private String oauth_destination;
	private String oauth_refresh_token;



	/**
	 * コンストラクタ
	 * @param conf
	 * @param prop
	 * @throws OperationException
	 */
    public ResourceProperty(ResourceConfiguration conf, PropertyFile prop) throws OperationException, IOException {
    	
    	// データチェック

    	propertyCheck(conf, prop);

    	//OAuth接続
    	setOauth_enabled(conf.getValue("oauth_enabled").toBoolean());
    	// This mirrors the branch in propertyCheck, so the fields read here have already passed
    	// the required-field checks for the same mode.
    	if(isOauth_enabled() == false){
	    	setUser_id(conf.getValue("user_id").toString());

	    	String tmpPass = null;

	    	// An encrypted value is decrypted so that the stored password is the plain text; an
	    	// unencrypted value is taken as it is.
	    	Value passValue = conf.getValue("password");
	    	if(passValue.isEncrypted()) {
	    		tmpPass = passValue.decryptPassword();
	    	} else {
	    		tmpPass = passValue.toString();
	    	}

	    	setPassword(tmpPass);

	    	// Any value other than the accepted tokens throws from the setter. This happens after
	    	// propertyCheck has finished, so the exception is not converted by its catch block.
	    	setUse_ssl(conf.getValue("use_ssl").toString());
		    setUse_sandbox(conf.getValue("use_sandbox").toString());
		    setSandbox_url(conf.getValue("sandbox_url").toString());
		    setLogin_type(conf.getValue("login_type").toString());
		    setLogin_url(conf.getValue("login_url").toString());
    	} else {
    		// In OAuth mode, only the destination and the refresh token are read from the
    		// credential settings.
    		setOauth_destination(conf.getValue("oauth_destination").toString());

    		// The refresh token is fetched from conf again in each branch; an encrypted token is
    		// stored decrypted.
    		if(conf.getValue("oauth_refresh_token").isEncrypted()) {
    			setOauth_refresh_token(conf.getValue("oauth_refresh_token").decryptPassword());
	    	} else {
	    		setOauth_refresh_token(conf.getValue("oauth_refresh_token").toString());
	    	}

    	}

    	// 共通設定
    	setApi_version(conf.getValue("api_version").toString());
    	// A non-blank value that Integer.parseInt rejects throws NumberFormatException out of the
    	// constructor.
    	setTimeout(conf.getValue("timeout").toString());
    	setConnectionTimeout(conf.getValue("connection_timeout").toString());
    	setData_compression(conf.getValue("data_compression").toString());
    	setUse_proxy(conf.getValue("use_proxy").toString());
    	setProxy_host(conf.getValue("proxy_host").toString());
    	setProxy_port(conf.getValue("proxy_port").toString());
    	setProxy_user(conf.getValue("proxy_user").toString());

    	// An unknown condition text does not throw; it switches every retry flag off, as a blank
    	// value does.
    	setConnect_retry_condition(conf.getValue("connect_retry_condition").toString());
    	setConnect_retry_limit_count(conf.getValue("connect_retry_limit_count").toString());
    	setConnect_retry_wait_time(conf.getValue("connect_retry_wait_time").toString());

    	setSession_id_login_priority(conf.getValue("session_id_login_priority").toString());

    	setApi_type(conf.getValue("api_type").toString());
    	// Boolean.valueOf gives true only for "true" in any letter case. For example, "" or "yes"
    	// gives false.
    	setSpecify_name_space(Boolean.valueOf(conf.getValue("specify_name_space").toString()));
    	setName_space_string(conf.getValue("name_space_string").toString());

    	// The proxy password is read in both modes and whether or not use_proxy is on, and it is
    	// decrypted when marked encrypted.
    	String tmpPass = null;
    	Value passValue = conf.getValue("proxy_password");
    	if(passValue.isEncrypted()) {
    		tmpPass = passValue.decryptPassword();
    	} else {
    		tmpPass = passValue.toString();
    	}

    	setProxy_password(tmpPass);

    	// An empty connect_retry_target_all means no retry-target settings exist. The flag and the
    	// arrays then keep their defaults: false and null.
    	if(!"".equals(conf.getValue("connect_retry_target_all").toString())) {
    		existRetryTargetKey = true;
    		connect_retry_target_all = conf.getValue("connect_retry_target_all").toBoolean();

    		Table class_msg = conf.getTable("connect_retry_target_class_message");

    		// The array size follows the table's row count. For example, a table with 3 rows gives
    		// three [class, name] pairs.
    		connect_retry_target_class_msg = new String[class_msg.getRowCount()][];

    		for(int i = 0; i < connect_retry_target_class_msg.length; i++) {
    			String [] data = new String[2];
    			data[0] = class_msg.getValue(i, "column_error_class").toString();
    			data[1] = class_msg.getValue(i, "column_class_name").toString();
    			connect_retry_target_class_msg[i] = data;
    		}


    		Table exception_code = conf.getTable("connect_retry_target_exception_code");

    		// The exception codes are copied one per row from column_exception_code; zero rows
    		// give an empty array, not null.
    		connect_retry_target_exception_code = new String[exception_code.getRowCount()];
    		for(int i = 0; i < connect_retry_target_exception_code.length; i++) {
    			connect_retry_target_exception_code[i] = exception_code.getValue(i, "column_exception_code").toString();
    		}
    	}


    }


    // ------------ プロパティ項目設定 ↓ ------------
    private void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    private void setData_compression(String data_compression) {
    	// This accepts either the constant token or its escaped alternative. Any other value,
    	// including empty or null, throws with the LAB_DATA_COMPRESSION label. The check is not
    	// repeated in propertyCheck, so this exception escapes the constructor as-is. The same
    	// pattern applies to use_proxy and use_ssl, and to use_sandbox, which also takes "" as false.
    	if("DATA_COMPRESSION_TRUE".equals(data_compression) || "\u5727\u7e2e\u3059\u308b".equals(data_compression)) {
    		this.data_compression = true;
    	} else if("DATA_COMPRESSION_FALSE".equals(data_compression) || "\u5727\u7e2e\u3057\u306a\u3044".equals(data_compression)) {
    		this.data_compression = false;
    	} else {
    		throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String [] {ResourceConst.LAB_DATA_COMPRESSION()} ));
    	}
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private void setProxy_host(String proxy_host) {
        this.proxy_host = proxy_host;
    }

    private void setProxy_password(String proxy_password) {
        this.proxy_password = proxy_password;
    }

    private void setProxy_port(String proxy_port) {
        this.proxy_port = proxy_port;
    }

    private void setProxy_user(String proxy_user) {
        this.proxy_user = proxy_user;
    }

    /**
     * A blank or null value falls back to ResourceConst.INITIAL_VALUE_TIMEOUT. For example, ""
     * gives the default and "30" gives 30.
     */
    private void setTimeout(String timeout) {
    	if(!"".equals(timeout) && timeout != null){
        	this.timeout = Integer.parseInt(timeout);
    	}else{
    		this.timeout = ResourceConst.INITIAL_VALUE_TIMEOUT;
    	}
    }

    /**
     * This works like setTimeout, but its default is
     * ResourceConst.INITIAL_VALUE_CONNECTION_TIMEOUT.
     */
    private void setConnectionTimeout(String connection_timeout) {
    	if(!"".equals(connection_timeout) && connection_timeout != null){
    		this.connection_timeout = Integer.parseInt(connection_timeout);
    	}else{
    		this.connection_timeout = ResourceConst.INITIAL_VALUE_CONNECTION_TIMEOUT;
    	}
    }

    private void setUse_proxy(String use_proxy) {
    	if("USE_PROXY_TRUE".equals(use_proxy) || "\u4f7f\u7528\u3059\u308b".equals(use_proxy)) {
    		this.use_proxy = true;
    	} else if("USE_PROXY_FALSE".equals(use_proxy) || "\u4f7f\u7528\u3057\u306a\u3044".equals(use_proxy)) {
    		this.use_proxy = false;
    	} else {
    		throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String [] {ResourceConst.LAB_USE_PROXY()} ));
    	}
    }

    private void setUse_ssl(String use_ssl) {
    	if("USE_SSL_TRUE".equals(use_ssl) || "\u4f7f\u7528\u3059\u308b".equals(use_ssl)) {
    		this.use_ssl = true;
    	} else if("USE_SSL_FALSE".equals(use_ssl) || "\u4f7f\u7528\u3057\u306a\u3044".equals(use_ssl)) {
    		this.use_ssl = false;
    	} else {
    		throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String [] {ResourceConst.LAB_USE_SSL()} ));
    	}
    }

    private void setUse_sandbox(String use_sandbox) {
    	if("USE_SANDBOX_TRUE".equals(use_sandbox) || "\u4f7f\u7528\u3059\u308b".equals(use_sandbox)) {
    		this.use_sandbox = true;
    	} else if("USE_SANDBOX_FALSE".equals(use_sandbox) || "\u4f7f\u7528\u3057\u306a\u3044".equals(use_sandbox) || "".equals(use_sandbox)) {
    		// "" is the initial value of the hidden use_sandbox setting, so a new connection has it.
    		this.use_sandbox = false;
    	} else {
    		throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String [] {ResourceConst.LAB_USE_SANDBOX()} ));
    	}
    }

    private void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    private void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    /**
     * Every branch assigns all nine retry flags, so calling this again after construction replaces
     * the whole earlier set.
     */
    public void setConnect_retry_condition(String connect_retry_condition) {
    	if((connect_retry_condition == null) || ("".equals(connect_retry_condition))) {
    		setConnect_retry_condition_all_flag(false);
    	} else if("CONNECT_RETRY_CONDITION_NOTING".equals(connect_retry_condition) || "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044".equals(connect_retry_condition)) {
    		setConnect_retry_condition_all_flag(false);
    	} else if("CONNECT_RETRY_CONDITION_DESCRIBE".equals(connect_retry_condition) || "Login,Describe\u30b3\u30fc\u30eb\u306e\u307f\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
    		// DESCRIBE turns on only the login and describe flags; the seven job and batch flags
    		// are off.
    		this.connect_retry_login = true;
    		this.connect_retry_describe = true;
    		this.connect_retry_create_job = false;
    		this.connect_retry_update_job_state = false;
    		this.connect_retry_create_batch_from_stream = false;
    		this.connect_retry_get_job_info = false;
    		this.connect_retry_get_batch_info = false;
    		this.connect_retry_get_batch_info_list = false;
    		this.connect_retry_get_batch_result_csv = false;
    	} else if("CONNECT_RETRY_CONDITION_READ".equals(connect_retry_condition) || "\u8aad\u307f\u53d6\u308a\u7cfb\u306e\u30b3\u30fc\u30eb\u3092\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
    		// READ adds the job-info and batch-info/list/result flags to login and describe.
    		// Create job, update job state and create batch from stream stay off, so six of the
    		// nine flags are on.
    		this.connect_retry_login = true;
    		this.connect_retry_describe = true;
    		this.connect_retry_create_job = false;
    		this.connect_retry_update_job_state = false;
    		this.connect_retry_create_batch_from_stream = false;
    		this.connect_retry_get_job_info = true;
    		this.connect_retry_get_batch_info = true;
    		this.connect_retry_get_batch_info_list = true;
    		this.connect_retry_get_batch_result_csv = true;
    	} else if("CONNECT_RETRY_CONDITION_ALL".equals(connect_retry_condition) || "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
    		setConnect_retry_condition_all_flag(true);
	   	} else {
	   		setConnect_retry_condition_all_flag(false);
	   	}
    }

    /**
     * This sets all nine per-call retry flags to the same value; it serves the NOTING, ALL, blank
     * and unknown cases.
     */
    private void setConnect_retry_condition_all_flag(boolean flag) {
    	this.connect_retry_login = flag;
		this.connect_retry_describe = flag;
		this.connect_retry_create_job = flag;
		this.connect_retry_update_job_state = flag;
		this.connect_retry_create_batch_from_stream = flag;
		this.connect_retry_get_job_info = flag;
		this.connect_retry_get_batch_info = flag;
		this.connect_retry_get_batch_info_list = flag;
		this.connect_retry_get_batch_result_csv = flag;
    }

    /**
     * A blank or null count takes ResourceConst.INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT; other
     * text goes through Integer.parseInt.
     */
    public void setConnect_retry_limit_count(String connect_retry_limit_count) {
    	if((connect_retry_limit_count == null) || ("".equals(connect_retry_limit_count))) {
    		this.connect_retry_limit_count = ResourceConst.INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT;
    	} else {
    		this.connect_retry_limit_count = Integer.parseInt(connect_retry_limit_count);
    	}
    }

    /**
     * This works like setConnect_retry_limit_count, but its default is
     * ResourceConst.INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME.
     */
    public void setConnect_retry_wait_time(String connect_retry_wait_time) {
    	if((connect_retry_wait_time == null) || ("".equals(connect_retry_wait_time))) {
    		this.connect_retry_wait_time = ResourceConst.INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME;
    	} else {
    		this.connect_retry_wait_time = Integer.parseInt(connect_retry_wait_time);
    	}
    }

    /**
     * Only the TRUE token or its escaped alternative gives true. propertyCheck has already refused
     * that value unless bulk.sessionid.login.function is on in the property file.
     */
    public void setSession_id_login_priority(String session_id_login_priority) {
    	if((session_id_login_priority == null) || ("".equals(session_id_login_priority))) {
    		this.session_id_login_priority = false;
    	} else if("SESSION_ID_LOGIN_PRIORITY_TRUE".equals(session_id_login_priority)
    			|| "\u30b5\u30fc\u30d0URL\u3068\u30bb\u30c3\u30b7\u30e7\u30f3ID\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(session_id_login_priority)) {
    		this.session_id_login_priority = true;
    	} else if("SESSION_ID_LOGIN_PRIORITY_FALSE".equals(session_id_login_priority)
    			|| "\u30b0\u30ed\u30fc\u30d0\u30eb\u30ea\u30bd\u30fc\u30b9\u306e\u8a2d\u5b9a\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(session_id_login_priority)) {
    		this.session_id_login_priority = false;
    	} else {
    		// Unrecognised text quietly gives false rather than raising an error.
    		this.session_id_login_priority = false;
    	}
    }

    private void setSandbox_url(String sandbox_url) {
        this.sandbox_url = sandbox_url;
    }
    // ------------ プロパティ項目設定 ↑ ------------

    // ------------ プロパティ項目取得 ↓ ------------
    public String getLogin_type() {
        return login_type;
    }

    public String getLogin_url() {
        return login_url;
    }

    private void setUser_id(String userId) {
        this.user_id = userId;
    }

    public String getApi_version() {
        return api_version;
    }

    public boolean isData_compression() {
        return data_compression;
    }

    public String getPassword() {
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

    public String getUser_id() {
        return user_id;
    }

    public int getConnect_retry_limit_count() {
    	return connect_retry_limit_count;
    }

    public int getConnect_retry_wait_time() {
    	return connect_retry_wait_time;
    }

    public boolean isConnect_retry_create_batch_from_stream() {
    	return connect_retry_create_batch_from_stream;
    }

    public boolean isConnect_retry_create_job() {
    	return connect_retry_create_job;
    }

    public boolean isConnect_retry_describe() {
    	return connect_retry_describe;
    }

    public boolean isConnect_retry_get_batch_info() {
    	return connect_retry_get_batch_info;
    }

    public boolean isConnect_retry_get_batch_info_list() {
    	return connect_retry_get_batch_info_list;
    }

    public boolean isConnect_retry_get_batch_result_csv() {
    	return connect_retry_get_batch_result_csv;
    }

    public boolean isConnect_retry_get_job_info() {
    	return connect_retry_get_job_info;
    }

    public boolean isConnect_retry_login() {
    	return connect_retry_login;
    }

    public boolean isConnect_retry_update_job_state() {
    	return connect_retry_update_job_state;
    }

    public boolean isSession_id_login_priority() {
    	return session_id_login_priority;
    }

    /**
     * Check this before using the two target getters below, which return null when it is false.
     */
    public boolean isExistRetryTargetKey() {
    	return existRetryTargetKey;
    }

    public boolean isConnect_retry_target_all() {
    	return connect_retry_target_all;
    }

    /**
     * This holds the [error class, class name] pairs, or null when no retry-target key was
     * present.
     */
    public String [][] getConnect_retry_target_class_msg() {
    	return connect_retry_target_class_msg;
    }

    public String [] getConnect_retry_target_exception_code() {
    	return connect_retry_target_exception_code;
    }

    public boolean isSpecify_name_space() {
		return specify_name_space;
	}
	/**
	 * This public setter, like setName_space_string, changes the value after construction without
	 * repeating the property-file check made in propertyCheck.
	 */
	public void setSpecify_name_space(boolean specify_name_space) {
		this.specify_name_space = specify_name_space;
	}
	public String getName_space_string() {
		return name_space_string;
	}
	public void setName_space_string(String name_space_string) {
		this.name_space_string = name_space_string;
	}

    private void setApi_type(String api_type) {
		this.api_type = api_type;
	}
	public String getApi_type() {
		return api_type;
	}

	// OAuth Start //////////////////////////
	private void setOauth_enabled(boolean connect_oauth_enabled) {
		this.oauth_enabled = connect_oauth_enabled;
	}

	private void setOauth_destination(String oauth_destination) {
		this.oauth_destination = oauth_destination;
	}

	private void setOauth_refresh_token(String oauth_refresh_token) {
		this.oauth_refresh_token = oauth_refresh_token;
	}

	public boolean isOauth_enabled() {
		return oauth_enabled;
	}

	public String getOauth_destination() {
		return oauth_destination;
	}

	public String getOauth_refresh_token() {
		return oauth_refresh_token;
	}
	// OAuth End //////////////////////////
	// ------------ プロパティ項目取得 ↑ ------------


	/**
	 * プロパティチェック
	 * @param conf
	 * @param prop
	 * @throws OperationException
	 */
	private void propertyCheck(ResourceConfiguration conf, PropertyFile prop) throws OperationException, IOException {

		// The checks run in a fixed order and the first failure stops the rest, so a configuration
		// with several faults reports only the earliest one.
		try {
			// The credential checks branch on oauth_enabled in the same way as the constructor, so
			// only the active mode's fields are required.
			if(conf.getValue("oauth_enabled").toBoolean() == false){
				// A null Value skips this check; only a present but empty user ID fails.
				if(conf.getValue("user_id") != null && "".equals(conf.getValue("user_id").toString())){
					throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_USER_ID()}));
				}

				String tmpPass = null;

				// The password is decrypted first so that the emptiness test applies to the plain
				// text, not to the encrypted form.
				Value passValue = conf.getValue("password");
				if(passValue != null) {
					if(passValue.isEncrypted()) {
						tmpPass = passValue.decryptPassword();
					} else {
						tmpPass = passValue.toString();
					}

					if("".equals(tmpPass)){
						throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_PASSWORD()}));
					}
				}

				// A login URL is required only when login_type is exactly "other"; other login
				// types accept an empty URL.
				if(conf.getValue("login_type") != null){
					if("other".equals(conf.getValue("login_type").toString())) {
						if(conf.getValue("login_url") != null && "".equals(conf.getValue("login_url").toString())){
							throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_LOGIN_URL()}));
						}
					}
				}
			}else{
				// When OAuth is on, an empty refresh token is refused; the emptiness test is made
				// on the stored text, without decrypting it.
				if(conf.getValue("oauth_refresh_token").toString().length() == 0){
					throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_OAUTH_REFRESH_TOKEN()}));
				}
			}
			// These four integer checks fail when CommonUtil.checkIntegerType rejects the text; a
			// null Value skips the check.
			if(conf.getValue("timeout") != null && (!CommonUtil.checkIntegerType(conf.getValue("timeout").toString()))){
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_TIMEOUT()}));
			}

			if(conf.getValue("connection_timeout") != null && (!CommonUtil.checkIntegerType(conf.getValue("connection_timeout").toString()))){
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECTION_TIMEOUT()}));
			}

			if(conf.getValue("connect_retry_limit_count") != null && (!CommonUtil.checkIntegerType(conf.getValue("connect_retry_limit_count").toString()))){
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT()}));
			}

			if(conf.getValue("connect_retry_wait_time") != null && (!CommonUtil.checkIntegerType(conf.getValue("connect_retry_wait_time").toString()))){
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME()}));
			}

			// The proxy host and port are checked only for the USE_PROXY_TRUE token or its escaped
			// alternative. An invalid use_proxy text passes here and is refused later by
			// setUse_proxy.
			if(conf.getValue("use_proxy") != null){
				if(("USE_PROXY_TRUE".equals(conf.getValue("use_proxy").toString()) || "\u4f7f\u7528\u3059\u308b".equals(conf.getValue("use_proxy").toString())) ) {
					if(conf.getValue("proxy_host") != null && "".equals(conf.getValue("proxy_host").toString())){
						throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_PROXY_HOST()}));
					}

					// The empty test comes before the integer test, so a blank port reports the
					// required-value message rather than the integer message.
					if(conf.getValue("proxy_port") != null && "".equals(conf.getValue("proxy_port").toString())){
						throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_PROXY_PORT()}));
					}

					if(conf.getValue("proxy_port") != null && !CommonUtil.checkIntegerType(conf.getValue("proxy_port").toString())){
						throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM() , new String[]{ResourceConst.LAB_PROXY_PORT()}));
					}else{
						// The port must lie within ResourceConst.MIN_PROXY_PORT and
						// MAX_PROXY_PORT, both ends included. The message formats each bound
						// through Double.intValue, so the bounds appear without a fractional part.
						int proxyPort = Integer.valueOf(conf.getValue("proxy_port").toString());
						if(ResourceConst.MIN_PROXY_PORT > proxyPort || ResourceConst.MAX_PROXY_PORT < proxyPort){
							throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_RANGE_VALUE_IS(), new String[]{ResourceConst.LAB_PROXY_PORT(),String.valueOf(Double.valueOf(ResourceConst.MIN_PROXY_PORT).intValue()),String.valueOf(Double.valueOf(ResourceConst.MAX_PROXY_PORT).intValue())}));
						}
					}
				}
			}

	    	// A blank session_id_login_priority skips this check. The TRUE value is allowed only
	    	// when the property file's bulk.sessionid.login.function is true.
	    	if(conf.getValue("session_id_login_priority") != null
	    			&& (!"".equals(conf.getValue("session_id_login_priority").toString()))) {
	    		if(("SESSION_ID_LOGIN_PRIORITY_TRUE".equals(conf.getValue("session_id_login_priority").toString())
	    				|| "\u30b5\u30fc\u30d0URL\u3068\u30bb\u30c3\u30b7\u30e7\u30f3ID\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(conf.getValue("session_id_login_priority").toString()))
	    				&& !prop.getBooleanValue("bulk.sessionid.login.function")) {
	    			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_DISCORD_PARAM_WITH_FILE() , new String[]{ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY()}));
	    		}
	    	}

	    	// api_type "bulk_api_2" is refused unless api_version matches
	    	// ResourceConst.REGEX_BULK_API_VERSION_AFTER_500; other API types accept any version.
	    	if(conf.getValue("api_type") != null && (!"".equals(conf.getValue("api_type").toString()))) {
	    		if(!ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(conf.getValue("api_version").toString()).matches()
	    				&& "bulk_api_2".equals(conf.getValue("api_type").toString())) {
	    			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String [] {ResourceConst.LAB_API_TYPE()} ));
	    		}
	    	}

	    	// Asking for a namespace needs the property file's bulk.specify.name.space.function
	    	// switch first, and then a non-empty name_space_string.
	    	if(conf.getValue("specify_name_space") != null && (!"".equals(conf.getValue("specify_name_space").toString()))
	    			&& conf.getValue("specify_name_space").toBoolean()) {
	    		if(!prop.getBooleanValue("bulk.specify.name.space.function")) {
	    			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_DISCORD_PARAM_WITH_FILE() , new String[]{ResourceConst.LAB_SPECIFY_NAME_SPACE()}));
	    		} else {
	    			if(conf.getValue("name_space_string") != null && "".equals(conf.getValue("name_space_string").toString())){
						throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM() , new String[]{ResourceConst.LAB_NAME_SPACE_STRING()}));
					}
	    		}
	    	}

	    	if(!"".equals(conf.getValue("connect_retry_target_all").toString())) {

	    		// The CONNECT_RETRY_CONDITION_NOTING token or its escaped alternative skips the target requirement.
	    		if(!"CONNECT_RETRY_CONDITION_NOTING".equals(conf.getValue("connect_retry_condition").toString())
	    				&& !"\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044".equals(conf.getValue("connect_retry_condition").toString())) {

	    			// With target_all false, at least one row is needed across both tables. For
	    			// example, 0 class rows and 2 exception-code rows pass, while 0 and 0 fail.
	    			if(!conf.getValue("connect_retry_target_all").toBoolean()) {
	    				if((conf.getTable("connect_retry_target_class_message").getRowCount() == 0 )
	    						&& (conf.getTable("connect_retry_target_exception_code").getRowCount() == 0)) {

	    					throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_REQUIRED_CONNECT_RETRY_TARGET());

	    				}
	    			}

	    		}

	    	}

		} catch(Exception e) {
			// Every exception, including the argument errors thrown above, is reduced to its root
			// cause by AdapterUtil.getRootCause and rethrown as the exception built by
			// OperationUtil.createOperationExceptionFromException.
			throw OperationUtil.createOperationExceptionFromException((Exception)AdapterUtil.getRootCause(e));
		}
	}



}
