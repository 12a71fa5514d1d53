/*
 * Builds the connection settings screen of a resource. The constructor registers every input
 * parameter, tab group, observer and action on one ResourceConfigurator. getConfigurator then
 * adjusts initial values and the enabled, required and visible flags from the values already
 * stored in the configuration. Subclasses supply the default login URLs, the API version choices
 * and the connection test handler through abstract methods. Subclasses with OAuth login also call
 * setupOAuthElements to bind the OAuth observers and handler and reveal the OAuth check box. The
 * parameter name strings are the shared keys: the constructor, setupParameter and
 * setupOAuthElements all look parameters up by the same names, so a rename has to be made in every
 * one of those places.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.NumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.PasswordFillin;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.ConnectTestAction;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableInitialValueLoader;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceContext;

import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.OAuthRefreshTokenTestHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.ConnectRetryConditionObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.ConnectRetryTargetAllObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.LoginTypeObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.OAuthDestinationObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.OAuthEnabledObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.UseProxyObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.UseSslObserver;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;

/**
 * Abstract base for resource settings. Each instance owns one configurator holding the parameters
 * registered for one configuration and context pair.
 */
public abstract class AbstractResourceConstraints {

	/**
	 * Holds every parameter, group, observer and action handler registered by the constructor.
	 * getConfigurator and setupOAuthElements find parameters in it by their name strings.
	 */
	protected ResourceConfigurator configer;
	/**
	 * Common property file handed in at construction and kept in a protected field so subclasses
	 * can read it.
	 */
	protected PropertyFile salesforceCommonProperties;

	/**
	 * defaultLoginUrl, defaultSandboxUrl and createConnectionTestHandler are called from this
	 * constructor, directly or through createSandBoxUrlConstraint. That happens before any
	 * subclass constructor body runs, so their implementations must not depend on subclass
	 * instance fields, which still hold their default values at that point.
	 */
	public AbstractResourceConstraints(final ResourceConfiguration configuration, final ResourceContext context, final PropertyFile salesforceCommonProperties) {

		this.salesforceCommonProperties = salesforceCommonProperties;
		// Created before anything else because every later step in this constructor registers onto
		// it.
		configer = new ResourceConfigurator(configuration, context);

		// Groups are added before any parameter is placed in them. The first ParameterGroup
		// argument is the id later passed to addSimpleParameter and addTableParameter, so both
		// strings must match exactly.
		configer.addGroup(new ParameterGroup("tab_proxy", ResourceConst.TAB_PROXY()));
		configer.addGroup(new ParameterGroup("tab_metadata", ResourceConst.TAB_METADATA()));
		// リトライタブ(タブ名は内部コード)
		configer.addGroup(new ParameterGroup("tab_connect_retry", ResourceConst.TAB_CONNECT_RETRY()));
		// リトライ対象タブ
		configer.addGroup(new ParameterGroup("tab_connect_retry_target", ResourceConst.TAB_CONNECT_RETRY_TARGET()));


		// UserID
		configer.addSimpleParameter(createUserIdConstraint());
		// Password
		configer.addSimpleParameter(createUserPasswordConstraint());
		// 接続先
		configer.addSimpleParameter(createLoginTypeConstraint());
		// 使用するプロトコール
		configer.addSimpleParameter(createUseSSLConstraint());
		// 接続する環境(Production or Sandbox)のログインURL
		configer.addSimpleParameter(createLoginUrlConstraint());
		// OAuth destination and refresh token (hidden until OAuth is enabled)
		configer.addSimpleParameter(createOAuthDestinationConstraint());
		configer.addSimpleParameter(createOAuthRefreshTokenConstraint());
		// API Version
		configer.addSimpleParameter(createApiVersionConstraint());
		// サンドボックス使用フラグ
		configer.addSimpleParameter(createUseSandBoxConstraint());
		// サンドボックスURL
		configer.addSimpleParameter(createSandBoxUrlConstraint());
		// タイムアウトの設定時間
		configer.addSimpleParameter(createTimeoutConstraint());


		//接続タイムアウト時間
		configer.addSimpleParameter(createConnectionTimeoutConstraint());
		//受け取るデータをgzipにするかplainにするか
		configer.addSimpleParameter(createDataCompressionConstraint());
		// Use OAuth (hidden unless setupOAuthElements shows it)
		configer.addSimpleParameter(createOAuthEnabledConstraint());

		// The name "CONNECT_TEST" ties this button to the handler registered just below and to the
		// lookup in setupParameter that hides the button when OAuth is enabled.
		configer.addActionParameter(createConnectTestActionConstraint());
		// 入力画面のTransitionを設定
		configer.setObserver("login_type", new LoginTypeObserver(defaultLoginUrl(), defaultSandboxUrl()));
		configer.setObserver("use_ssl", new UseSslObserver());
		// createConnectionTestHandler is invoked only once, here, so the same handler object
		// serves every press of the connection test button.
		configer.setActionHandler("CONNECT_TEST", createConnectionTestHandler());
		// OAuth refresh token test and the how-to text (hidden until OAuth is enabled)
		configer.addActionParameter(createOAuthRetrieveTokenTestActionConstraint());
		// The information text is empty until setupOAuthElements fills in its message with the
		// authorize URL.
		configer.addInformationParameter(createOAuthRefreshTokenInformation());

		// proxy関連
		configer.addSimpleParameter("tab_proxy", createUseProxyConstraint());
		configer.addSimpleParameter("tab_proxy", createProxyServerConstraint());
		configer.addSimpleParameter("tab_proxy", createProxyPortConstraint());
		configer.addSimpleParameter("tab_proxy", createProxyUserConstraint());
		configer.addSimpleParameter("tab_proxy", createProxyPasswordConstraint());
		// The four proxy fields are created disabled and optional. setupParameter derives their
		// state from the stored use_proxy value each time getConfigurator is called.
		configer.setObserver("use_proxy", new UseProxyObserver());

		// メタデータ関連
		configer.addSimpleParameter("tab_metadata", createRetrieveWaitForStartWatchParameter());
		// All four metadata parameters are required natural numbers bounded by their MIN_ and MAX_
		// constants and indented one level under the tab.
		configer.addSimpleParameter("tab_metadata", createRetrieveWatchIntervalParameter());
		configer.addSimpleParameter("tab_metadata", createRetrieveWatchLimitParameter());
		configer.addSimpleParameter("tab_metadata", createRetrieveRetryLmitParameter());

		// リトライ関連(タブ名は内部コード)
		configer.addSimpleParameter("tab_connect_retry", createConnectRetryConditionConstraint());
		configer.addSimpleParameter("tab_connect_retry", createConnectRetryLimitCountConstraint());
		configer.addSimpleParameter("tab_connect_retry", createConnectRetryWaitTimeConstraint());
		// The retry-target check box and tables on the next tab are created disabled.
		// setupParameter enables them only when a stored retry condition is neither empty nor the
		// no-retry choice.
		configer.setObserver("connect_retry_condition", new ConnectRetryConditionObserver());

		// リトライ対象関連(タブ名は内部コード)
		// ALLリトライのcheckBox
		configer.addSimpleParameter("tab_connect_retry_target",createConnectRetryAllConstraint());
		// リトライ対象、例外コードのテーブル
		configer.addTableParameter("tab_connect_retry_target", createConnectRetryTargetClassMessageConstraint());
		// Both tables are created disabled, and each gets a loader that supplies one initial row.
		configer.addTableParameter("tab_connect_retry_target", createConnectRetryTargetExceptionCodeConstraint());
		// Keyed by the check box whose checked state setupParameter also reads to decide whether
		// the two retry-target tables are enabled.
		configer.setObserver("connect_retry_target_all", new ConnectRetryTargetAllObserver());
	}

	/**
	 * Login_Urlのデフォルト値
	 */
	protected abstract String defaultLoginUrl();

	/**
	 * サンドボックスのLogin_Urlのデフォルト値
	 */
	protected abstract String defaultSandboxUrl();

	/**
	 * 接続テスト時の処理を行うハンドラを作成
	 * @return the version's connection test handler
	 */
	protected abstract ParameterActionHandler createConnectionTestHandler();

	/**
	 * ApiVersionの選択肢を設定
	 */
	protected abstract void setupApiVersionItem();

    /**
     * @return configer
     */
    public ResourceConfigurator getConfigurator() {
        //初期値セット
        setupParameter();
        // setupParameter runs on every call, so each call re-applies flags from the
        // configuration's current values. Where no branch applies, a flag set by an earlier call
        // on the same instance stays as it was, because setupParameter never resets flags it does
        // not explicitly handle.
        return configer;
    }

    /**
     * 初期値セット処理
     */
    private void setupParameter() {

        // Every decision below reads values saved in this configuration, not the constraints'
        // initial values.
        ResourceConfiguration configuration = configer.getConfiguration();
        // Login 接続先関連
        SimpleParameter loginTypeParameter = (SimpleParameter) configer.getParameter("login_type");
        SimpleParameter loginUrlParameter  = (SimpleParameter) configer.getParameter("login_url");
        // Stored values are compared against both an internal key such as "USE_SANDBOX_TRUE" and a
        // Japanese display text, so either form is recognised. Any other string falls through
        // every branch of its check.
        String loginType = configuration.getValue("login_type").toString();
        String sandboxUseType = configuration.getValue("use_sandbox").toString();
        String sandboxUrl = configuration.getValue("sandbox_url").toString();
        String useSSLType = configuration.getValue("use_ssl").toString();

        // Example: login_type "" with use_sandbox "使用する" and sandbox_url U gives login_type
        // initial "other", login_url initial U, and an editable URL field. With use_sandbox still
        // at its created empty initial value, the final else branch applies instead.
        if ("".equals(loginType)) {
        	//login typeが未設定時はUse_Sandboxを見てlog_typeとlogin_url変更
            if ("USE_SANDBOX_TRUE".equals(sandboxUseType) || "使用する".equals(sandboxUseType)) {

        		// "other" is the only login type whose URL field is left editable, which is why
        		// the stored sandbox URL is placed there and the field enabled. The use_ssl value
        		// is not consulted in this branch.
        		loginTypeParameter.getConstraint().setInitialValue("other");
        		loginUrlParameter.getConstraint().setInitialValue(sandboxUrl);
            	loginUrlParameter.getConstraint().setEnabled(true);

            } else if ("USE_SANDBOX_FALSE".equals(sandboxUseType) || "使用しない".equals(sandboxUseType)) {

        		loginTypeParameter.getConstraint().setInitialValue("login");

            	// SSL未使用時はhttpに変更
            	String lUrl = defaultLoginUrl();
            	// Example: use_ssl "USE_SSL_FALSE" hands the subclass's default login URL to
            	// CommonUtil.replaceHttpsUrlToHttp, and the returned string becomes the URL
            	// field's initial value. Any other use_ssl value keeps the default URL unchanged.
            	if ("USE_SSL_FALSE".equals(useSSLType) || "使用しない".equals(useSSLType)) {
            		lUrl = CommonUtil.replaceHttpsUrlToHttp(lUrl);
            	}
                loginUrlParameter.getConstraint().setInitialValue(lUrl);

            	loginUrlParameter.getConstraint().setEnabled(false);
            } else {

        		// Reached when use_sandbox is empty or holds an unrecognised string. It falls back
        		// to "login" with the default URL, without the SSL adjustment made in the branch
        		// above.
        		loginTypeParameter.getConstraint().setInitialValue("login");
                loginUrlParameter.getConstraint().setInitialValue(defaultLoginUrl());
            	loginUrlParameter.getConstraint().setEnabled(false);
            }

        } else if ("login".equals(loginType)) {
            // For "login" and "sandbox" the URL follows from the chosen type, so the field is
            // locked. Its initial value is left as created.
            loginUrlParameter.getConstraint().setEnabled(false);

        } else if ("sandbox".equals(loginType)) {
            loginUrlParameter.getConstraint().setEnabled(false);

        } else if ("other".equals(loginType)) {
            // Only "other" unlocks the field. An unrecognised stored login_type changes nothing,
            // leaving the Fillin's enabled flag as created or as an earlier call set it.
            loginUrlParameter.getConstraint().setEnabled(true);

        }

        // proxy接続仕様関連
        SimpleParameter proxyHostParameter = (SimpleParameter) configer.getParameter("proxy_host");
        // The null checks below guard against a name with no registered parameter. In this class
        // all four proxy parameters are registered by the constructor under exactly these names.
        SimpleParameter proxyPortParameter = (SimpleParameter) configer.getParameter("proxy_port");
        SimpleParameter proxyUserParameter = (SimpleParameter) configer.getParameter("proxy_user");
        SimpleParameter proxyPasswordParameter = (SimpleParameter) configer.getParameter("proxy_password");

        String proxyUse = configuration.getValue("use_proxy").toString();

        // Example: use_proxy "使用する" makes host and port required and enabled, while user and
        // password become enabled but stay optional. A value matching neither pair leaves all four
        // as they were, which for a new instance means disabled and optional.
        if ("USE_PROXY_FALSE".equals(proxyUse) || "使用しない".equals(proxyUse)) {

            if (null != proxyHostParameter) {
                proxyHostParameter.getConstraint().setRequired(false);
                proxyHostParameter.getConstraint().setEnabled(false);
            }
            if (null != proxyPortParameter) {
                proxyPortParameter.getConstraint().setRequired(false);
                proxyPortParameter.getConstraint().setEnabled(false);
            }
            if (null != proxyUserParameter) {
                proxyUserParameter.getConstraint().setRequired(false);
                proxyUserParameter.getConstraint().setEnabled(false);
            }
            if (null != proxyPasswordParameter) {
                proxyPasswordParameter.getConstraint().setRequired(false);
                proxyPasswordParameter.getConstraint().setEnabled(false);
            }

        } else if ("USE_PROXY_TRUE".equals(proxyUse) || "使用する".equals(proxyUse)) {

            if (null != proxyHostParameter) {
                proxyHostParameter.getConstraint().setRequired(true);
                proxyHostParameter.getConstraint().setEnabled(true);
            }
            if (null != proxyPortParameter) {
                proxyPortParameter.getConstraint().setRequired(true);
                proxyPortParameter.getConstraint().setEnabled(true);
            }
            // Proxy credentials stay optional even when a proxy is used, since a proxy may not
            // need authentication.
            if (null != proxyUserParameter) {
                proxyUserParameter.getConstraint().setRequired(false);
                proxyUserParameter.getConstraint().setEnabled(true);
            }
            if (null != proxyPasswordParameter) {
                proxyPasswordParameter.getConstraint().setRequired(false);
                proxyPasswordParameter.getConstraint().setEnabled(true);
            }
        }

		// retry関連
		// 再接続条件が設定されている場合はリトライ対象の設定を有効化
		if (!"".equals(configuration.getValue("connect_retry_condition").toString())
				&& !"CONNECT_RETRY_CONDITION_NOTING".equals(configuration.getValue("connect_retry_condition").toString())
				&& !"全てのAPIコールにてリトライしない".equals(configuration.getValue("connect_retry_condition").toString())) {
			// リトライ対象を全てとするチェックボックス
			((SimpleParameter)configer.getParameter("connect_retry_target_all")).getConstraint().setEnabled(true);

			// A checked "all targets" box keeps both tables disabled, because the per-class and
			// per-code lists only narrow the retry targets when the box is unchecked. Example: a
			// retry condition is set and connect_retry_target_all is "true", so the check box is
			// enabled and the tables keep their created disabled state. This method only enables
			// these controls and never disables them.
			if (!configuration.getValue("connect_retry_target_all").toBoolean()) {
				((TableParameter)configer.getParameter("connect_retry_target_class_message")).getConstraint().setEnabled(true);
				((TableParameter)configer.getParameter("connect_retry_target_exception_code")).getConstraint().setEnabled(true);
			}
		}

		// With OAuth on, the password login fields are hidden and the OAuth fields shown. The
		// value is read through String.valueOf because configurations saved before OAuth have none.
		if (Boolean.valueOf(String.valueOf(configuration.getValue("oauth_enabled")))) {
			((SimpleParameter) configer.getParameter("user_id")).getConstraint().setVisible(false);
			((SimpleParameter) configer.getParameter("password")).getConstraint().setVisible(false);
			((SimpleParameter) configer.getParameter("login_type")).getConstraint().setVisible(false);
			((SimpleParameter) configer.getParameter("use_ssl")).getConstraint().setVisible(false);
			((SimpleParameter) configer.getParameter("login_url")).getConstraint().setVisible(false);
			((ActionParameter) configer.getParameter("CONNECT_TEST")).getConstraint().setVisible(false);
			((SimpleParameter) configer.getParameter("oauth_destination")).getConstraint().setVisible(true);
			((SimpleParameter) configer.getParameter("oauth_refresh_token")).getConstraint().setVisible(true);
			((ActionParameter) configer.getParameter("oauth_connect_test")).getConstraint().setVisible(true);
			((InformationParameter) configer.getParameter("oauth_refresh_token_info")).getConstraint().setVisible(true);
		}
    }

    // UserID
    private SimpleParameter createUserIdConstraint() {

        // Required for password login. setupParameter hides this field when oauth_enabled is
        // stored as true.
        Fillin userIdParamConst = new Fillin();

        userIdParamConst.setLabel(ResourceConst.LAB_USER_ID());
        userIdParamConst.setRequired(true);
        userIdParamConst.setShortcut("U");

        // パラメータ定義
        SimpleParameter userIdParameter = new SimpleParameter("user_id", userIdParamConst);
        return userIdParameter;
    }

    // Password
    private SimpleParameter createUserPasswordConstraint() {

        // A PasswordFillin, so the value is entered as a password. It is required like user_id and
        // hidden by setupParameter when OAuth is on.
        PasswordFillin passwordParamConst = new PasswordFillin();

        passwordParamConst.setLabel(ResourceConst.LAB_PASSWORD());
        passwordParamConst.setRequired(true);
        passwordParamConst.setShortcut("P");

        // パラメータ定義
        SimpleParameter passwordParameter = new SimpleParameter("password", passwordParamConst);
        return passwordParameter;
    }

    // sslを使用するかどうか
    private SimpleParameter createUseSSLConstraint() {

        Multi useSSLParamConst = new Multi();

        useSSLParamConst.setLabel(ResourceConst.LAB_USE_SSL());
        useSSLParamConst.setRequired(true);
        useSSLParamConst.setShortcut("S");

        // ComboBox 値設定
        Object[] useSSLKeys= ResourceConst.MAP_USE_SSL.keySet().toArray(new String[]{});
        // Items come from the first two keys of MAP_USE_SSL in its iteration order. Each key is
        // paired with the map's text for that key. The map must hold at least two entries, or the
        // index 1 access throws ArrayIndexOutOfBoundsException; entries beyond two are not
        // offered. setupParameter compares the stored value with "USE_SSL_FALSE", so the keys are
        // what gets stored.
        useSSLParamConst.setItems(
            new Item[]{
                new Item(
                    useSSLKeys[0].toString(),
                    ResourceConst.MAP_USE_SSL.get(useSSLKeys[0]).toString()
                    )
                ,new Item(
                    useSSLKeys[1].toString(),
                    ResourceConst.MAP_USE_SSL.get(useSSLKeys[1]).toString()
                )
            }
        );

        // パラメータ定義
        SimpleParameter useSSLParameter = new SimpleParameter("use_ssl", useSSLParamConst);
        return useSSLParameter;
    }

    // 接続先
    private SimpleParameter createLoginTypeConstraint() {

        Multi loignTypeParamConst = new Multi();

        // Neither required nor given an initial value, so login_type can be stored empty. That is
        // the case setupParameter resolves by reading use_sandbox.
        loignTypeParamConst.setLabel(ResourceConst.LAB_LOGIN_TYPE());
        loignTypeParamConst.setShortcut("L");

        // ComboBox 値設定
        Object[] useLoginTypeKeys= ResourceConst.MAP_LOGIN_TYPE.keySet().toArray(new String[]{});
        // Three items are read from MAP_LOGIN_TYPE, so the map needs at least three entries.
        // setupParameter recognises the stored keys "login", "sandbox" and "other".
        loignTypeParamConst.setItems(
            new Item[]{
                new Item(
                    useLoginTypeKeys[0].toString(),
                    ResourceConst.MAP_LOGIN_TYPE.get(useLoginTypeKeys[0]).toString()
                    )
                ,new Item(
                    useLoginTypeKeys[1].toString(),
                    ResourceConst.MAP_LOGIN_TYPE.get(useLoginTypeKeys[1]).toString()
                )
                ,new Item(
                        useLoginTypeKeys[2].toString(),
                        ResourceConst.MAP_LOGIN_TYPE.get(useLoginTypeKeys[2]).toString()
                    )
            }
        );

        // パラメータ定義
        SimpleParameter loginTypeParameter = new SimpleParameter("login_type", loignTypeParamConst);
        return loginTypeParameter;
    }

	// 接続環境
    private SimpleParameter createLoginUrlConstraint() {

        // Optional. Its initial value and enabled flag are set later by setupParameter from
        // login_type, not here.
        Fillin loignUrlParamConst = new Fillin();

        loignUrlParamConst.setLabel(ResourceConst.LAB_LOGIN_URL());
        loignUrlParamConst.setShortcut("G");

        // パラメータ定義
        SimpleParameter loginUrlParameter = new SimpleParameter("login_url", loignUrlParamConst);
        return loginUrlParameter;
    }

    // apiバージョン
    private SimpleParameter createApiVersionConstraint() {

        // Required yet hidden, and created without items. The choices are expected from the
        // subclass's setupApiVersionItem.
        Multi apiVersionParamConst = new Multi();

        apiVersionParamConst.setLabel(ResourceConst.LAB_API_VERSION());
        apiVersionParamConst.setRequired(true);
        apiVersionParamConst.setVisible(false);
        apiVersionParamConst.setShortcut("V");
        apiVersionParamConst.setStyle(0);

        // パラメータ定義
        SimpleParameter apiVersionParameter = new SimpleParameter("api_version", apiVersionParamConst);
        return apiVersionParameter;
    }

    // サンドボックスを使用するかどうか
    private SimpleParameter createUseSandBoxConstraint() {

        // Hidden and initially empty. In this class its value is read only by setupParameter,
        // whose final else branch handles this empty initial value.
        Multi useSandBoxParamConst = new Multi();

        useSandBoxParamConst.setLabel(ResourceConst.LAB_USE_SANDBOX());
        useSandBoxParamConst.setVisible(false);
        useSandBoxParamConst.setShortcut("E");

        // ComboBox 値設定
        Object[] useSandboxKeys= ResourceConst.MAP_USE_SANDBOX.keySet().toArray(new String[]{});
        useSandBoxParamConst.setItems(
            new Item[]{
                new Item(
                    useSandboxKeys[0].toString(),
                    ResourceConst.MAP_USE_SANDBOX.get(useSandboxKeys[0]).toString()
                    )
                ,new Item(
                    useSandboxKeys[1].toString(),
                    ResourceConst.MAP_USE_SANDBOX.get(useSandboxKeys[1]).toString()
                )
            }
        );

        // An empty initial value means a new configuration matches neither sandbox pair in
        // setupParameter.
        useSandBoxParamConst.setInitialValue("");

        // パラメータ定義
        SimpleParameter useSandBoxParameter = new SimpleParameter("use_sandbox", useSandBoxParamConst);
        return useSandBoxParameter;
    }

	// サンドボックス接続環境
    private SimpleParameter createSandBoxUrlConstraint() {

        // Hidden. setupParameter copies the stored sandbox_url into login_url's initial value when
        // use_sandbox says a sandbox is used.
        Fillin sandBoxUrlParamConst = new Fillin() ;

        sandBoxUrlParamConst.setLabel(ResourceConst.LAB_SANDBOX_URL());
        sandBoxUrlParamConst.setVisible(false);
        sandBoxUrlParamConst.setShortcut("X");
        sandBoxUrlParamConst.setInitialValue(defaultLoginUrl());

        // パラメータ定義
        SimpleParameter SandboxUrlEnvironmentParameter = new SimpleParameter("sandbox_url", sandBoxUrlParamConst);
        return SandboxUrlEnvironmentParameter;
    }

    /*
     *	接続タイムアウト時間(単位：秒)
     */
    private SimpleParameter createTimeoutConstraint() {

    	NumberFillin timeoutParamConst = new NumberFillin();

    	timeoutParamConst.setLabel(ResourceConst.LAB_TIMEOUT());

    	timeoutParamConst.setRequired(false);
    	timeoutParamConst.setShortcut("O");
    	// 最短60秒とする
    	timeoutParamConst.setAllowMin(true);
    	timeoutParamConst.setMinValue(60.0);

    	// Optional. The numeric constant is turned into a string with String.valueOf because
    	// initial values here are strings.
    	timeoutParamConst.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_TIMEOUT));
    	// パラメータ定義
    	SimpleParameter timeoutParameter = new SimpleParameter("timeout", timeoutParamConst);
    	return timeoutParameter;
    }

    // Salesforceとの接続タイムアウト設定
    private SimpleParameter createConnectionTimeoutConstraint() {

        NumberFillin connectionTimeoutParamConst = new NumberFillin();
        connectionTimeoutParamConst.setLabel(ResourceConst.LAB_CONNECTION_TIMEOUT());
        connectionTimeoutParamConst.setRequired(false);
        connectionTimeoutParamConst.setShortcut("I");
        connectionTimeoutParamConst.setAllowMin(true);
        // The lower bound here is 0, so a connection timeout of 0 passes this check, whereas the
        // timeout above must be at least 60.
        connectionTimeoutParamConst.setMinValue(0.0);
        connectionTimeoutParamConst.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_CONNECTION_TIMEOUT));

        // パラメータ定義
        SimpleParameter connectionTimeoutParameter = new SimpleParameter("connection_timeout", connectionTimeoutParamConst);
        return connectionTimeoutParameter;
    }

    /**
     * Required choice between the first two entries of MAP_DATA_COMPRESSION, built the same way as
     * the SSL items, so the map needs at least two entries.
     */
    private SimpleParameter createDataCompressionConstraint() {

        Multi dataCompressionParamConst = new Multi();

        dataCompressionParamConst.setLabel(ResourceConst.LAB_DATA_COMPRESSION());
        dataCompressionParamConst.setRequired(true);
        dataCompressionParamConst.setShortcut("C");

        // ComboBox 値設定
        Object[] dataCompressionKeys= ResourceConst.MAP_DATA_COMPRESSION.keySet().toArray(new String[]{});
        dataCompressionParamConst.setItems(
            new Item[]{
                new Item(
            		dataCompressionKeys[0].toString(),
                    ResourceConst.MAP_DATA_COMPRESSION.get(dataCompressionKeys[0]).toString()
                    )
                ,new Item(
                		dataCompressionKeys[1].toString(),
                    ResourceConst.MAP_DATA_COMPRESSION.get(dataCompressionKeys[1]).toString()
                )
            }
        );

        // パラメータ定義
        SimpleParameter dataCompressionParameter = new SimpleParameter("data_compression", dataCompressionParamConst);
        return dataCompressionParameter;
    }

    /*
     *	Proxy
     */
    private SimpleParameter createUseProxyConstraint() {

        Multi useProxyParamConst = new Multi();

        useProxyParamConst.setLabel(ResourceConst.LAB_USE_PROXY());
        useProxyParamConst.setRequired(true);
        useProxyParamConst.setShortcut("S");

        // ComboBox 値設定
        Object[] useProxyKeys= ResourceConst.MAP_USE_PROXY.keySet().toArray(new String[]{});
        useProxyParamConst.setItems(
            new Item[]{
                new Item(
                    useProxyKeys[0].toString(),
                    ResourceConst.MAP_USE_PROXY.get(useProxyKeys[0]).toString()
                    )
                ,new Item(
                    useProxyKeys[1].toString(),
                    ResourceConst.MAP_USE_PROXY.get(useProxyKeys[1]).toString()
                )
            }
        );

        // The key USE_PROXY_FALSE matches the first proxy branch in setupParameter, so a new
        // configuration starts with all proxy fields disabled and optional.
        useProxyParamConst.setInitialValue("USE_PROXY_FALSE");
        useProxyParamConst.setStyle(0);

        // パラメータ定義
        SimpleParameter useProxyParameter = new SimpleParameter("use_proxy", useProxyParamConst);
        return useProxyParameter;
    }

    // Proxy接続先
    private SimpleParameter createProxyServerConstraint() {

        Fillin proxyServerParamConst = new Fillin() ;

        proxyServerParamConst.setLabel(ResourceConst.LAB_PROXY_HOST());
        proxyServerParamConst.setRequired(false);
        proxyServerParamConst.setShortcut("H");
        // Created disabled and optional. setupParameter switches both flags according to
        // use_proxy.
        proxyServerParamConst.setEnabled(false);

        // パラメータ定義
        SimpleParameter proxyHostParameter = new SimpleParameter("proxy_host", proxyServerParamConst);
        return proxyHostParameter;
    }

    // Proxy Port
    private SimpleParameter createProxyPortConstraint() {

        NumberFillin proxyPortParamConst = new NumberFillin();

        proxyPortParamConst.setLabel(ResourceConst.LAB_PROXY_PORT());
        proxyPortParamConst.setRequired(false);
        proxyPortParamConst.setShortcut("O");
        proxyPortParamConst.setEnabled(false);
        // The port range comes from MIN_PROXY_PORT and MAX_PROXY_PORT, with both ends allowed.
        proxyPortParamConst.setMinValue(ResourceConst.MIN_PROXY_PORT);
        proxyPortParamConst.setAllowMin(true);
        proxyPortParamConst.setMaxValue(ResourceConst.MAX_PROXY_PORT);
        proxyPortParamConst.setAllowMax(true);

        // パラメータ定義
        SimpleParameter proxyPortParameter = new SimpleParameter("proxy_port", proxyPortParamConst);
        return proxyPortParameter;
    }

    // Proxy User
    private SimpleParameter createProxyUserConstraint() {

        Fillin proxyUserParamConst = new Fillin();

        proxyUserParamConst.setLabel(ResourceConst.LAB_PROXY_USER());
        proxyUserParamConst.setRequired(false);
        proxyUserParamConst.setShortcut("U");
        proxyUserParamConst.setEnabled(false);

        // パラメータ定義
        SimpleParameter proxyUserParameter = new SimpleParameter("proxy_user", proxyUserParamConst);
        return proxyUserParameter;
    }

    // Proxy Password
    private SimpleParameter createProxyPasswordConstraint() {

        PasswordFillin proxyPasswordParamConst = new PasswordFillin();

        proxyPasswordParamConst.setLabel(ResourceConst.LAB_PROXY_PASSWORD());
        proxyPasswordParamConst.setRequired(false);
        proxyPasswordParamConst.setShortcut("P");
        proxyPasswordParamConst.setEnabled(false);

        // パラメータ定義
        SimpleParameter proxyPasswordParameter = new SimpleParameter("proxy_password", proxyPasswordParamConst);
        return proxyPasswordParameter;
    }

	/*
	 * 再接続設定
	 */
    // 再接続条件
    private SimpleParameter createConnectRetryConditionConstraint() {

    	Multi connectRetryParamConst = new Multi();

    	connectRetryParamConst.setLabel(ResourceConst.LAB_CONNECT_RETRY_CONDITION());
    	connectRetryParamConst.setShortcut("C");
    	connectRetryParamConst.setStyle(0);

        // ComboBox 値設定
        Object[] connectRetryKeys= ResourceConst.MAP_CONNECT_RETRY_CONDITION.keySet().toArray(new String[]{});
        // Four items are read from MAP_CONNECT_RETRY_CONDITION, so the map needs at least four
        // entries.
        connectRetryParamConst.setItems(
            new Item[]{
                new Item(
                		connectRetryKeys[0].toString(),
                    ResourceConst.MAP_CONNECT_RETRY_CONDITION.get(connectRetryKeys[0]).toString()
                    )
                ,new Item(
                		connectRetryKeys[1].toString(),
                    ResourceConst.MAP_CONNECT_RETRY_CONDITION.get(connectRetryKeys[1]).toString()
                )
                ,new Item(
                		connectRetryKeys[2].toString(),
                    ResourceConst.MAP_CONNECT_RETRY_CONDITION.get(connectRetryKeys[2]).toString()
                )
                ,new Item(
                		connectRetryKeys[3].toString(),
                    ResourceConst.MAP_CONNECT_RETRY_CONDITION.get(connectRetryKeys[3]).toString()
                )
            }
        );

        // This key is one of the values setupParameter treats as "no retry", so retry-target
        // controls start disabled for a new configuration.
        connectRetryParamConst.setInitialValue("CONNECT_RETRY_CONDITION_NOTING");

        // パラメータ定義
        SimpleParameter connectRetryParameter = new SimpleParameter("connect_retry_condition", connectRetryParamConst);
        return connectRetryParameter;
    }

    // 再試行回数
    private SimpleParameter createConnectRetryLimitCountConstraint() {

    	NumberFillin connectRetryLimitCountParamConst = new NumberFillin() ;

    	// 初期値は5回
    	connectRetryLimitCountParamConst.setLabel(ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT());
    	connectRetryLimitCountParamConst.setShortcut("L");
    	connectRetryLimitCountParamConst.setAllowMin(true);
    	// A lower bound of 0 allows zero retries.
    	connectRetryLimitCountParamConst.setMinValue(0.0);
    	connectRetryLimitCountParamConst.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT));

        // パラメータ定義
        SimpleParameter connectRetryLimitCountParameter = new SimpleParameter("connect_retry_limit_count", connectRetryLimitCountParamConst);
        return connectRetryLimitCountParameter;
    }

	// 再試行インターバル
    private SimpleParameter createConnectRetryWaitTimeConstraint() {

    	NumberFillin connectRetryWaitTimeParamConst = new NumberFillin() ;

    	connectRetryWaitTimeParamConst.setLabel(ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME());
    	connectRetryWaitTimeParamConst.setShortcut("W");
    	connectRetryWaitTimeParamConst.setAllowMin(true);
    	// A lower bound of 0 allows retrying without any wait between attempts.
    	connectRetryWaitTimeParamConst.setMinValue(0.0);
    	connectRetryWaitTimeParamConst.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME));

        // パラメータ定義
        SimpleParameter connectRetryWaitTimeParameter = new SimpleParameter("connect_retry_wait_time", connectRetryWaitTimeParamConst);
        return connectRetryWaitTimeParameter;
    }

	/**
	 * Same ConnectTestAction type as the OAuth test button. Its handler is bound in the
	 * constructor under the name "CONNECT_TEST", from createConnectionTestHandler.
	 */
	private ActionParameter createConnectTestActionConstraint() {

		// ActionParameterを作成。接続ボタンが表示され、押下するとTransitionが実行される
		ActionParameter actionParameter = new ActionParameter(
						"CONNECT_TEST",
						new ConnectTestAction()
					);
		return actionParameter;

	}

	/**
	 * [メタデータ] retrieveの監視開始までの待ち時間(初期値10)
	 * @return 作成したパラメータ
	 */
	private SimpleParameter createRetrieveWaitForStartWatchParameter() {
		NaturalNumberFillin bizWaitForStartWatchParamConst = new NaturalNumberFillin();
		bizWaitForStartWatchParamConst.setLabel(ResourceConst.LAB_RETRIEVE_WAIT_FOR_START_WATCH());
		bizWaitForStartWatchParamConst.setRequired(true);
		bizWaitForStartWatchParamConst.setMinValue(ResourceConst.MIN_RETRIEVE_WAIT_FOR_START_WATCH);
		bizWaitForStartWatchParamConst.setMaxValue(ResourceConst.MAX_RETRIEVE_WAIT_FOR_START_WATCH);
		// The initial value and both bounds come from ResourceConst. The parameter name uses the
		// spelling "retrive", so any code reading this value has to use that exact string.
		bizWaitForStartWatchParamConst.setInitialValue(ResourceConst.DEF_RETRIEVE_WAIT_FOR_START_WATCH);
		bizWaitForStartWatchParamConst.setShortcut("T");
		bizWaitForStartWatchParamConst.setIndentDepth(1);

		// パラメータ定義
		SimpleParameter waitForStartSimpleParameter = new SimpleParameter("retrive_wait_for_start_watch", bizWaitForStartWatchParamConst);
		return waitForStartSimpleParameter;
	}

	/**
	 * [メタデータ] retrieveの監視間隔(初期値10)
	 * @return 作成したパラメータ
	 */
	 private SimpleParameter createRetrieveWatchIntervalParameter() {
		NaturalNumberFillin bizRetrieveWatchIntervalParamConst = new NaturalNumberFillin();
		bizRetrieveWatchIntervalParamConst.setLabel(ResourceConst.LAB_RETRIEVE_WATCH_INTERVAL());
		bizRetrieveWatchIntervalParamConst.setRequired(true);
		bizRetrieveWatchIntervalParamConst.setMinValue(ResourceConst.MIN_RETRIEVE_WATCH_INTERVAL);
		bizRetrieveWatchIntervalParamConst.setMaxValue(ResourceConst.MAX_RETRIEVE_WATCH_INTERVAL);
		// Required, with its initial value and bounds from the MIN_, MAX_ and DEF_
		// RETRIEVE_WATCH_INTERVAL constants. Its name also keeps the "retrive" spelling.
		bizRetrieveWatchIntervalParamConst.setInitialValue(ResourceConst.DEF_RETRIEVE_WATCH_INTERVAL);
		bizRetrieveWatchIntervalParamConst.setShortcut("I");
		bizRetrieveWatchIntervalParamConst.setIndentDepth(1);

		// パラメータ定義
		SimpleParameter watchIntervalSimpleParameter = new SimpleParameter("retrive_watch_interval", bizRetrieveWatchIntervalParamConst);
		return watchIntervalSimpleParameter;
	}

	 /**
	  * [メタデータ] retrieveの監視回数(初期値10)
	  * @return 作成したパラメータ
	  */
	private SimpleParameter createRetrieveWatchLimitParameter() {
		NaturalNumberFillin bizRetrieveWatchLimitParamConst = new NaturalNumberFillin();
		bizRetrieveWatchLimitParamConst.setLabel(ResourceConst.LAB_RETRIEVE_WATCH_LIMIT());
		bizRetrieveWatchLimitParamConst.setRequired(true);
		bizRetrieveWatchLimitParamConst.setMinValue(ResourceConst.MIN_RETRIEVE_WATCH_LIMIT);
		bizRetrieveWatchLimitParamConst.setMaxValue(ResourceConst.MAX_RETRIEVE_WATCH_LIMIT);
		// Required, with its initial value and bounds from the RETRIEVE_WATCH_LIMIT constants. It
		// is stored under "retrive_watch_limit".
		bizRetrieveWatchLimitParamConst.setInitialValue(ResourceConst.DEF_RETRIEVE_WATCH_LIMIT);
		bizRetrieveWatchLimitParamConst.setShortcut("W");
		bizRetrieveWatchLimitParamConst.setIndentDepth(1);

		// パラメータ定義
		SimpleParameter watchLimitSimpleParameter = new SimpleParameter("retrive_watch_limit", bizRetrieveWatchLimitParamConst);
		return watchLimitSimpleParameter;
	}

	/**
	 * [メタデータ] retrieveのリトライ回数(初期値3回)
	 * @return 作成したパラメータ
	 */
	private SimpleParameter createRetrieveRetryLmitParameter() {
		NaturalNumberFillin bizRetrieveRetryLmitParamConst = new NaturalNumberFillin();
		bizRetrieveRetryLmitParamConst.setLabel(ResourceConst.LAB_RETRIEVE_RETRY_LMIT());
		bizRetrieveRetryLmitParamConst.setRequired(true);
		bizRetrieveRetryLmitParamConst.setMinValue(ResourceConst.MIN_RETRIEVE_RETRY_LMIT);
		bizRetrieveRetryLmitParamConst.setMaxValue(ResourceConst.MAX_RETRIEVE_RETRY_LMIT);
		// Required, with its initial value and bounds from the RETRIEVE_RETRY_LMIT constants. Both
		// the constant names and the parameter name "retrive_retry_lmit" must be used as spelled.
		bizRetrieveRetryLmitParamConst.setInitialValue(ResourceConst.DEF_RETRIEVE_RETRY_LMIT);
		bizRetrieveRetryLmitParamConst.setShortcut("L");
		bizRetrieveRetryLmitParamConst.setIndentDepth(1);

		// パラメータ定義
		SimpleParameter retryLimitSimpleParameter = new SimpleParameter("retrive_retry_lmit", bizRetrieveRetryLmitParamConst);
		return retryLimitSimpleParameter;
	}


	// 再接続対象の設定
    // ALLリトライ対象のcheckBox
    private SimpleParameter createConnectRetryAllConstraint() {

    	CheckBox connectRetryTargetAllParamConst = new CheckBox();

    	connectRetryTargetAllParamConst.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_ALL());
    	connectRetryTargetAllParamConst.setShortcut("T");
    	// Disabled until setupParameter sees an active retry condition.
    	connectRetryTargetAllParamConst.setEnabled(false);
    	// 初期値は未チェック
    	connectRetryTargetAllParamConst.setInitialValue("false");

        // パラメータ定義
        SimpleParameter connectRetryTargetAllParameter = new SimpleParameter("connect_retry_target_all", connectRetryTargetAllParamConst);
        return connectRetryTargetAllParameter;
    }

    // リトライ対象(エラークラス、エラーメッセージ)
    private TableParameter createConnectRetryTargetClassMessageConstraint() {

    	// テーブル設定
    	TableConstraint ComboboxTableConst = new TableConstraint();

    	ComboboxTableConst.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_CLASS_MESSSAGE());
    	ComboboxTableConst.setDisplayEditButtons(true);
    	ComboboxTableConst.setShortcut("M");
    	// Created disabled. Only setupParameter enables it, when a retry condition is active and
    	// "all targets" is unchecked.
    	ComboboxTableConst.setEnabled(false);

    	// エラークラスのカラム
    	Fillin errorClassCombobox = new Fillin();
        errorClassCombobox.setLabel(ResourceConst.LAB_COLUMN_ERROR_CLASS());

    	// エラーメッセージのカラム
    	Fillin errorMessageCombobox = new Fillin();
        errorMessageCombobox.setLabel(ResourceConst.LAB_COLUMN_ERROR_MESSAGE());

    	// パラメータ定義
    	TableParameter tableParameter = new TableParameter("connect_retry_target_class_message", ComboboxTableConst);
    	// カラム追加
    	tableParameter.addColumn(new TableColumn("column_error_class", errorClassCombobox));
    	// Columns are kept in the order added, error class first and message second. Each row from
    	// the initial value loader has to list its cells in this same order.
    	tableParameter.addColumn(new TableColumn("column_class_name", errorMessageCombobox));
    	// 初期値はエラークラス空、メッセージ"connection reset"の1行
    	tableParameter.setInitialValueLoader(new TableInitialValueLoader() {
			// Ignores both arguments and builds a new array on each call. The result is one row
			// with an empty error class and the message "connection reset".
			public String[][] loadInitialValues(TableParameter parameter, Configurator configurator) throws Exception {
				// Only the outer dimension is sized here; the row array is assigned to index 0
				// below.
				String[][] exceptions = new String[1][];
				String[] exception = {"", "connection reset"};
				exceptions[0] = exception;
				return exceptions;
			}
    	});
        return tableParameter;
    }

    // リトライ対象(例外コード)
    private TableParameter createConnectRetryTargetExceptionCodeConstraint() {

    	// テーブル設定
    	TableConstraint ComboboxTableConst = new TableConstraint();

    	ComboboxTableConst.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_EXCEPTION_CODE());
    	ComboboxTableConst.setDisplayEditButtons(true);
    	ComboboxTableConst.setShortcut("S");
    	// Created disabled and enabled under the same conditions as the class and message table.
    	ComboboxTableConst.setEnabled(false);
    	// Fillinカラム設定
    	Fillin errorCodeFillin = new Fillin();
        errorCodeFillin.setLabel("ExceptionCode");

    	// パラメータ定義
    	TableParameter tableParameter = new TableParameter("connect_retry_target_exception_code", ComboboxTableConst);
    	// カラム追加
    	tableParameter.addColumn(new TableColumn("column_exception_code", errorCodeFillin));
    	tableParameter.setInitialValueLoader(new TableInitialValueLoader() {
			@Override
			public String[][] loadInitialValues(TableParameter parameter, Configurator configurator) throws Exception {
				String[][] exceptions = new String[1][];
				String[] exception = {"SERVER_UNAVAILABLE"};
				exceptions[0] = exception;
				return exceptions;
			}
    	});
        return tableParameter;
    }

    /**
     * OAuth: use OAuth (CheckBox, hidden unless setupOAuthElements shows it)
     */
    private SimpleParameter createOAuthEnabledConstraint() {
        // Hidden by default, and only setupOAuthElements makes it visible. The string "false"
        // reads as false in setupParameter's Boolean.valueOf check, so the OAuth fields stay
        // hidden until the box is checked and stored.
        CheckBox cb = new CheckBox();
        cb.setLabel(ResourceConst.LAB_OAUTH_ENABLED());
        cb.setShortcut("E");
        cb.setInitialValue("false");
        cb.setVisible(false);
        return new SimpleParameter("oauth_enabled", cb);
    }

    /**
     * OAuth: destination of the refresh token, "login" (initial) or "sandbox"
     */
    private SimpleParameter createOAuthDestinationConstraint() {
        Multi multi = new Multi();
        multi.setStyle(1);
        multi.setLabel(ResourceConst.LAB_OAUTH_DESTINATION());
        multi.setShortcut("D");
        Map<String, String> map = ResourceConst.MAP_OAUTH_DESTINATION();
        Object[] mapKeys = map.keySet().toArray(new String[0]);
        // Items are the first two keys of MAP_OAUTH_DESTINATION() with their texts. The map needs
        // at least two entries. No toString is needed for the text, since the map's values are
        // already strings.
        multi.setItems(new Item[] {new Item(mapKeys[0].toString(), map.get(mapKeys[0])),
                                    new Item(mapKeys[1].toString(), map.get(mapKeys[1]))});
        // setupOAuthElements treats every stored value except "sandbox" as the login destination,
        // so this initial value selects the login authorize URL.
        multi.setInitialValue("login");
        multi.setVisible(false);
        return new SimpleParameter("oauth_destination", multi);
    }

    /**
     * OAuth: refresh token
     */
    private SimpleParameter createOAuthRefreshTokenConstraint() {
        PasswordFillin passfill = new PasswordFillin();
        passfill.setLabel(ResourceConst.LAB_OAUTH_REFRESH_TOKEN());
        passfill.setShortcut("R");
        // Required but hidden. It becomes visible only in setupParameter's OAuth branch.
        passfill.setRequired(true);
        passfill.setVisible(false);
        return new SimpleParameter("oauth_refresh_token", passfill);
    }

    /**
     * OAuth: refresh token test button; its handler is bound in setupOAuthElements
     */
    private ActionParameter createOAuthRetrieveTokenTestActionConstraint() {
        ConnectTestAction action = new ConnectTestAction();
        action.setLabel(ResourceConst.LAB_OAUTH_CONNECT_TEST());
        // Hidden, and it has no action handler until setupOAuthElements binds the refresh token
        // test handler to it.
        action.setVisible(false);
        return new ActionParameter("oauth_connect_test", action);
    }

    /**
     * OAuth: how to get a refresh token; setupOAuthElements appends the authorize URL
     */
    private InformationParameter createOAuthRefreshTokenInformation() {
        InformationConstraint constraint
            = new InformationConstraint(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_TITLE(), "");
        // Created with an empty message, which setupOAuthElements replaces.
        constraint.setType(0);
        constraint.setVisible(false);
        return new InformationParameter("oauth_refresh_token_info", constraint);
    }

    /**
     * Sets up the OAuth elements (versions with OAuth login only): binds their observers and the
     * refresh token test, shows the "use OAuth" check box and fills in the authorize URL.
     * @param salesforceOAuthProperties salesforceoauth.properties
     */
    protected void setupOAuthElements(PropertyFile salesforceOAuthProperties) {
        // Intended to be called after this class's constructor has run, because it looks up
        // parameters the constructor registered. Only subclasses that call it get the OAuth
        // observers, the test handler and a visible "use OAuth" check box.
        configer.setObserver("oauth_enabled", new OAuthEnabledObserver());
        configer.setObserver("oauth_destination", new OAuthDestinationObserver(salesforceOAuthProperties));
        // The same OAuth property file feeds the destination observer, this test handler and the
        // authorize URL helper below.
        configer.setActionHandler("oauth_connect_test",
                new OAuthRefreshTokenTestHandler(configer.getConfiguration(), salesforceOAuthProperties));

        ((SimpleParameter) configer.getParameter("oauth_enabled")).getConstraint().setVisible(true);

        // Only "sandbox" selects the sandbox authorize URL.
        boolean isSandbox = "sandbox".equals(String.valueOf(configer.getConfiguration().getValue("oauth_destination")));
        // Example: a stored oauth_destination of "sandbox" gives isSandbox true. "login", empty,
        // or absent (String.valueOf yields "null") all give false. The message is set once, here:
        // the info label text followed by the URL from buildAuthorizeURL(isSandbox).
        OAuthClientHelper helper = new OAuthClientHelper(new OAuthClientConfig(), salesforceOAuthProperties);
        ((InformationParameter) configer.getParameter("oauth_refresh_token_info")).getConstraint()
                .setMessage(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_MSG() + helper.buildAuthorizeURL(isSandbox));
    }
}
