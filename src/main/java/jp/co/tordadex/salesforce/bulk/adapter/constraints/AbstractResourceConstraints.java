/*
 * Builds the settings screen for a connection resource and its rules for enabling, requiring and
 * showing fields. The constructor registers tabs, then parameters, observers and action handlers
 * on one ResourceConfigurator in a fixed order. getConfigurator later rewrites legacy stored
 * labels into code values and sets each field's enabled, required and visible state from the
 * current values before returning that configurator. Subclasses supply the default login and
 * sandbox URLs, the connection-test handler and the API version items, and may call the protected
 * setup helpers for the API type, name space and OAuth fields. The three fields hold the state
 * every step shares: current values, the configurator and the common properties whose flags pick
 * tab placement and visibility.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.NumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.PasswordFillin;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.ConnectTestAction;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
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
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.OAuthRefreshTokenTestHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.ApiTypeObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.ConnectRetryConditionObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.ConnectRetryTargetAllObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.LoginTypeObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.OAuthDestinationObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.OAuthEnabledObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.SpecifyNameSpaceObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.UseProxyObserver;
import jp.co.tordadex.salesforce.bulk.adapter.property.observer.UseSslObserver;

/**
 * サービス共通のコンストレインを担当する基底クラス
 */
public abstract class AbstractResourceConstraints {

  /**
   * Created once in the constructor from config and context. Every parameter, group, observer and
   * action handler is registered on it, and getConfigurator returns this same instance.
   */
  protected ResourceConfigurator configer;
  /**
   * Current stored values. replaceCurrentCompatValues writes converted codes back into it, and the
   * setup helpers read values such as api_type and oauth_destination from it directly.
   */
  protected ResourceConfiguration config;
  /**
   * Source of the feature flags bulk.sessionid.login.function and
   * bulk.specify.name.space.function. These flags decide tab placement and visibility of the
   * option fields.
   */
  protected PropertyFile salesforceCommonProperties;

  /**
   * コンストラクタ、処理の全ては親クラスで行う<br>
   * 定数値等、サービス毎に異なる部分は用途毎のメソッドとして切り出しを行う。
   * @param config 現在値
   * @param context リソースコンテキスト
   * @param salesforceCommonProperties Salesforce共通プロパティ
   */
  public AbstractResourceConstraints(ResourceConfiguration config, ResourceContext context, PropertyFile salesforceCommonProperties) {
    // Assigned before any registration because addGroup, addOptionParameter and
    // createSessionIdLoginPriorityConstraint read the property flags during construction.
    this.salesforceCommonProperties = salesforceCommonProperties;
    this.config = config;
    // The constructor calls overridable methods such as addGroup, addOptionParameter,
    // defaultLoginUrl and createConnectionTestHandler. Subclass overrides therefore run before the
    // subclass constructor body and must not rely on subclass instance fields.
    this.configer = new ResourceConfigurator(config, context);

    // Tabs are registered first so that the ids tab_proxy, tab_connect_retry,
    // tab_connect_retry_target and, when flagged, tab_option exist before parameters are placed
    // into them below.
    addGroup();

    // システムとしての認証用設定の画面

    // ユーザID
    configer.addSimpleParameter(createUserIdConstraint());

    // ユーザーパスワード
    configer.addSimpleParameter(createUserPasswordConstraint());

    // ログインタイプ
    configer.addSimpleParameter(createLoginTypeConstraint());

    // SSL接続か否かの選択
    configer.addSimpleParameter(createUseSSLConstraint());

    // ログインURLの入力用画面
    configer.addSimpleParameter(createLoginUrlConstraint());
    
    // OAuth接続先
    configer.addSimpleParameter(createOAuthDestinationConstraint());
    
    // OAuthリフレッシュトークン
    configer.addSimpleParameter(createOAuthRefreshTokenConstraint());
    
    // APIバージョン
    configer.addSimpleParameter(createApiVersionConstraint());

    // サンドボックス使用有無
    configer.addSimpleParameter(createUseSandBoxConstraint());

    // サンドボックスURL
    configer.addSimpleParameter(createSandBoxUrlConstraint());

    // タイムアウト
    configer.addSimpleParameter(createTimeoutConstraint());
    
    // コネクション確立タイムアウト
    configer.addSimpleParameter(createConnectionTimeoutConstraint());

    // データ圧縮転送
    configer.addSimpleParameter(createDataCompressionConstraint());
    
    // OAuth接続有効
    configer.addSimpleParameter(createOAuthEnabledConstraint());

    //
    // 接続テストボタンが押された時の処理パラメータ
    //
    configer.addActionParameter(createConnectTestActionConstraint());

    //
    // ログインタイプのオブザーバ
    //
    configer.setObserver("login_type", new LoginTypeObserver(defaultLoginUrl(), defaultSandboxUrl()));

    //
    // SSL接続の選択処理のオブザーバ
    //
    configer.setObserver("use_ssl", new UseSslObserver());

    //
    // 接続テストボタンが押された時の処理
    //
    configer.setActionHandler("CONNECT_TEST", createConnectionTestHandler());

    //
    // OAuthリフレッシュトークンテスト
    //
    configer.addActionParameter(createOAuthRetrieveTokenTestActionConstraint());
    
    //
    // OAuth情報表示(OAuth接続有効時のみ)
    //
    configer.addInformationParameter(createOAuthRefreshTokenInformation());
    
    //
    // オプション設定追加
    //
    addOptionParameter();

    //
    // プロキシ設定画面
    //

    // プロキシを使用するか
    configer.addSimpleParameter("tab_proxy",createUseProxyConstraint());

    // プロキシサーバホスト
    configer.addSimpleParameter("tab_proxy",createProxyServerConstraint());

    // プロキシポート
    configer.addSimpleParameter("tab_proxy",createProxyPortConstraint());

    // プロキシユーザ
    configer.addSimpleParameter("tab_proxy",createProxyUserConstraint());

    // プロキシパスワード
    configer.addSimpleParameter("tab_proxy",createProxyPasswordConstraint());

    //
    // プロキシ使用選択処理のオブザーバ
    //
    configer.setObserver("use_proxy", new UseProxyObserver());


    //
    // 接続リトライ設定画面
    //

    // リトライ条件
    configer.addSimpleParameter("tab_connect_retry",createConnectRetryConditionConstraint());

    // リトライ限界回数
    configer.addSimpleParameter("tab_connect_retry",createConnectRetryLimitCountConstraint());

    // リトライ待機時間
    configer.addSimpleParameter("tab_connect_retry",createConnectRetryWaitTimeConstraint());

    // 接続リトライ説明
    configer.addInformationParameter("tab_connect_retry",createConnectRetryInformation());

    //
    // リトライ条件選択のオブザーバ
    //
   configer.setObserver("connect_retry_condition", new ConnectRetryConditionObserver());

    //
    // 接続リトライ設定画面
    //
    // リトライ対象の選択
    configer.addSimpleParameter("tab_connect_retry_target",createConnectRetryAllConstraint());

    // リトライ条件(ClassName or ErrorMessagePattern)
    configer.addTableParameter("tab_connect_retry_target",createConnectRetryTargetClassMessageConstraint());

    // リトライ条件(ExceptionCode)
    configer.addTableParameter("tab_connect_retry_target",createConnectRetryTargetExceptionCodeConstraint());

    //
    // リトライ対象の選択
    //
   configer.setObserver("connect_retry_target_all", new ConnectRetryTargetAllObserver());

  }

  /**
   * ログインURLの初期値を生成します
   * @return String
   */
  protected abstract String defaultLoginUrl() ;


  /**
   * サンドボックスURLの初期値を生成します
   * @return String
   */
  protected abstract String defaultSandboxUrl() ;

  /**
   * 接続テストボタンが押された時の処理のハンドラークラスの生成
   * @return 接続テストボタンが押された時の処理のハンドラークラス
   */
  protected abstract AbstractConnectionTestHandler createConnectionTestHandler();

  /**
   * APIのバージョン選択項目に項目の追加等を行うメソッド
   */
  protected abstract void setupApiVersionItem() ;

  /**
   * 各コンポーネントの詳細設定を行ったコンフィギュレータを返します。
   * @return コンフィギュレータ
   */
  public ResourceConfigurator getConfigurator() {

    // 各コンポーネントの詳細設定
    setupParameter();

    // setupParameter runs on every call, so calling this twice repeats the legacy conversion and
    // the state rules on the same configurator. The conversion leaves code values unchanged, so
    // repeating it has no further effect on values.
    return this.configer;
  }

  /**
   * 各コンポーネントの詳細設定
   */
  private void setupParameter() {

    // 互換処理 直前値をコード値に変換
    replaceCurrentCompatValues();

    // 直前値の取得
    ResourceConfiguration currentValue = this.configer.getConfiguration();

    //
    // 各コンポーネントの編集可/不可項目について設定する
    //
    // ログインタイプ
    SimpleParameter logintypeParam = (SimpleParameter) this.configer.getParameter("login_type");

    // ログインURL
    SimpleParameter loginurlParam = (SimpleParameter) this.configer.getParameter("login_url");

    // ログインタイプ
    String loginType = currentValue.getValue("login_type").toString();
    // use_sandbox and sandbox_url are only used below when login_type is still empty, to derive a
    // starting login type from the older sandbox setting.
    String useSandbox = currentValue.getValue("use_sandbox").toString();
    String sandboxUrl = currentValue.getValue("sandbox_url").toString();
    String useSSL = currentValue.getValue("use_ssl").toString();

    // 初回はログインタイプが指定されていないため、初期値を設定する。
    if ("".equals(loginType)) {
      // The older sandbox setting is accepted either as its code or as its legacy label. Sandbox
      // on gives login type "other" with the stored sandbox URL as an editable login URL.
      if ("USE_SANDBOX_TRUE".equals(useSandbox) || "使用する".equals(useSandbox)) {
        logintypeParam.getConstraint().setInitialValue("other");
        loginurlParam.getConstraint().setInitialValue(sandboxUrl);
        loginurlParam.getConstraint().setEnabled(true);
      } else if ("USE_SANDBOX_FALSE".equals(useSandbox) || "使用しない".equals(useSandbox)) {
        // Sandbox off gives login type "login" with the subclass default URL, locked for editing.
        // The URL is only downgraded when SSL is explicitly off.
        logintypeParam.getConstraint().setInitialValue("login");
        String loginUrl = defaultLoginUrl();

        // SSLを使用する場合のみhttps
        if ("USE_SSL_FALSE".equals(useSSL) || "使用しない".equals(useSSL)) {
          // When SSL is off, the default URL is passed through CommonUtil.replaceHttpsUrlToHttp,
          // so the prefilled URL follows the SSL choice.
          loginUrl = CommonUtil.replaceHttpsUrlToHttp(loginUrl);
        }

        loginurlParam.getConstraint().setInitialValue(loginUrl);

        loginurlParam.getConstraint().setEnabled(false);
      } else {
        // Reached when use_sandbox is neither code nor label. This includes its creation-time
        // initial value "". The default URL is used as-is, without the SSL adjustment.
        logintypeParam.getConstraint().setInitialValue("login");
        loginurlParam.getConstraint().setInitialValue(defaultLoginUrl());
        loginurlParam.getConstraint().setEnabled(false);
      }
    } else {
      // Only "other" leaves the URL editable; "login" and "sandbox" lock it. Any other stored type
      // leaves the field's enabled state as constructed.
      if ("login".equals(loginType)) {
        loginurlParam.getConstraint().setEnabled(false);
      } else if ("sandbox".equals(loginType)) {
        loginurlParam.getConstraint().setEnabled(false);
      } else if ("other".equals(loginType)) {
        loginurlParam.getConstraint().setEnabled(true);
      }
    }

    //API種別と名前空間の有効無効の設定
    String apiType = currentValue.getValue("api_type").toString();
    // The name-space string is governed by two values: the API type and whether the name-space
    // checkbox is ticked.
    boolean setSpecifyNameSpace = currentValue.getValue("specify_name_space").toBoolean();
    SimpleParameter nameSpaceStrSP = (SimpleParameter) this.configer.getParameter("name_space_string");

    // name_space_string is required, editable and enabled only for api_type "bulk_api_2" with the
    // checkbox ticked. Every other combination, including the initial "bulk_api", turns all three
    // off.
    if ("bulk_api_2".equals(apiType)) {
      if (setSpecifyNameSpace) {
        nameSpaceStrSP.getConstraint().setRequired(true);
        nameSpaceStrSP.getConstraint().setEditable(true);
        nameSpaceStrSP.getConstraint().setEnabled(true);
      } else {
        nameSpaceStrSP.getConstraint().setRequired(false);
        nameSpaceStrSP.getConstraint().setEditable(false);
        nameSpaceStrSP.getConstraint().setEnabled(false);
      }
    } else {
      nameSpaceStrSP.getConstraint().setRequired(false);
      nameSpaceStrSP.getConstraint().setEditable(false);
      nameSpaceStrSP.getConstraint().setEnabled(false);
    }

    // プロキシ
    SimpleParameter parameter = null;
    // Each proxy field is looked up by key. The null checks below skip any key that is not
    // registered.
    parameter = (SimpleParameter) this.configer.getParameter("proxy_host");
    SimpleParameter proxyHostParam = parameter;
    parameter = (SimpleParameter) this.configer.getParameter("proxy_port");
    SimpleParameter proxyPortParam = parameter;
    parameter = (SimpleParameter) this.configer.getParameter("proxy_user");
    SimpleParameter proxyUserParam = parameter;
    parameter = (SimpleParameter) this.configer.getParameter("proxy_password");
    SimpleParameter proxyPasswordParam = parameter;

    // use_proxy is compared against both its code and its legacy label. Any other value leaves the
    // proxy fields as created: disabled and optional.
    String useProxy = currentValue.getValue("use_proxy").toString();
    // Proxy off makes all four proxy fields optional and disabled, so stale host or credentials
    // are not required.
    if ("USE_PROXY_FALSE".equals(useProxy) || "使用しない".equals(useProxy)) {
      // 無効化
      if (proxyHostParam != null) {
        proxyHostParam.getConstraint().setRequired(false);
        proxyHostParam.getConstraint().setEnabled(false);
      }
      if (proxyPortParam != null) {
        proxyPortParam.getConstraint().setRequired(false);
        proxyPortParam.getConstraint().setEnabled(false);
      }
      if (proxyUserParam != null) {
        proxyUserParam.getConstraint().setRequired(false);
        proxyUserParam.getConstraint().setEnabled(false);
      }
      if (proxyPasswordParam != null) {
        proxyPasswordParam.getConstraint().setRequired(false);
        proxyPasswordParam.getConstraint().setEnabled(false);
      }
    } else if ("USE_PROXY_TRUE".equals(useProxy) || "使用する".equals(useProxy)) {
      // 有効化
      if (proxyHostParam != null) {
        // Proxy on requires host and port. User and password are enabled but stay optional, since
        // a proxy may need no authentication.
        proxyHostParam.getConstraint().setRequired(true);
        proxyHostParam.getConstraint().setEnabled(true);
      }
      if (proxyPortParam != null) {
        proxyPortParam.getConstraint().setRequired(true);
        proxyPortParam.getConstraint().setEnabled(true);
      }
      if (proxyUserParam != null) {
        proxyUserParam.getConstraint().setRequired(false);
        proxyUserParam.getConstraint().setEnabled(true);
      }
      if (proxyPasswordParam != null) {
        proxyPasswordParam.getConstraint().setRequired(false);
        proxyPasswordParam.getConstraint().setEnabled(true);
      }
    }

    // リトライ設定
    String connectRetryCondition = currentValue.getValue("connect_retry_condition").toString();
    // Only the code value is checked here. The legacy labels were already converted by
    // replaceCurrentCompatValues, which is why that conversion runs first. "No retry" disables the
    // target checkbox and both target tables.
    if ("CONNECT_RETRY_CONDITION_NOTING".equals(connectRetryCondition)) {
      //リトライ詳細設定
      ((SimpleParameter) configer.getParameter("connect_retry_target_all")).getConstraint().setEnabled(false);
      ((TableParameter) configer.getParameter("connect_retry_target_class_message")).getConstraint().setEnabled(false);
      ((TableParameter) configer.getParameter("connect_retry_target_exception_code")).getConstraint().setEnabled(false);
    } else {
      // For any other retry condition, the two tables are disabled only when "retry on all errors"
      // is ticked. The checkbox itself keeps its constructed state.
      boolean connectRetryTargetAll = currentValue.getValue("connect_retry_target_all").toBoolean();
      if (connectRetryTargetAll) {
        // ClassName/ErrorMessagePattern一覧表を無効化
        ((TableParameter) configer.getParameter("connect_retry_target_class_message")).getConstraint().setEnabled(false);
        // ExceptionCode一覧表を無効化
        ((TableParameter) configer.getParameter("connect_retry_target_exception_code")).getConstraint().setEnabled(false);
      }
    }

    // OAuth接続有効
    boolean oauthEnabled = currentValue.getValue("oauth_enabled").toBoolean();
    // When OAuth is on, the password-login fields and the connect-test button are hidden and the
    // four OAuth items are shown. When it is off nothing is changed, so the OAuth items stay
    // hidden as created.
    if (oauthEnabled) {
        // 認証系
        ((SimpleParameter) configer.getParameter("user_id")).getConstraint().setVisible(false);
        ((SimpleParameter) configer.getParameter("password")).getConstraint().setVisible(false);
        ((SimpleParameter) configer.getParameter("login_type")).getConstraint().setVisible(false);
        ((SimpleParameter) configer.getParameter("use_ssl")).getConstraint().setVisible(false);
        ((SimpleParameter) configer.getParameter("login_url")).getConstraint().setVisible(false);
        ((ActionParameter) configer.getParameter("CONNECT_TEST")).getConstraint().setVisible(false);
        // OAuth系
        ((SimpleParameter) configer.getParameter("oauth_destination")).getConstraint().setVisible(true);
        ((SimpleParameter) configer.getParameter("oauth_refresh_token")).getConstraint().setVisible(true);
        ((ActionParameter) configer.getParameter("oauth_connect_test")).getConstraint().setVisible(true);
        ((InformationParameter) configer.getParameter("oauth_refresh_token_info")).getConstraint().setVisible(true);
    }
  }

  /**
   * 現在値を互換性のある値に変換する。
   */
  private void replaceCurrentCompatValues() {

    // SSL使用有無
    String use_ssl = this.config.getValue("use_ssl").toString();
    // Legacy display labels are rewritten to code values, and values already in code form fall
    // through untouched, so the method can run any number of times. Example: a stored "使用しない"
    // becomes "USE_SSL_FALSE".
    if ("使用しない".equals(use_ssl)) {
      this.config.setValue("use_ssl", "USE_SSL_FALSE");
    } else if ("使用する".equals(use_ssl)) {
      this.config.setValue("use_ssl", "USE_SSL_TRUE");
    }

    // データ圧縮
    String dataCompressionValue = this.config.getValue("data_compression").toString();
    // The data compression labels map to DATA_COMPRESSION_FALSE or DATA_COMPRESSION_TRUE in the
    // same way. Anything else is kept.
    if ("圧縮しない".equals(dataCompressionValue)) {
      this.config.setValue("data_compression", "DATA_COMPRESSION_FALSE");
    } else if ("圧縮する".equals(dataCompressionValue)) {
      this.config.setValue("data_compression", "DATA_COMPRESSION_TRUE");
    }

    // セッションIDによるログインの優先
    SimpleParameter sessionIdLoginPriority = (SimpleParameter)this.configer.getParameter("session_id_login_priority");
    // The key comes from the registered session_id_login_priority parameter. That parameter must
    // already have been added by the option-parameter step in the constructor.
    String sessionIdLoginPriorityValue = this.config.getValue(sessionIdLoginPriority.getKey()).toString();
    if ("サーバURLとセッションIDによる接続を優先".equals(sessionIdLoginPriorityValue)) {
      this.config.setValue(sessionIdLoginPriority.getKey(), "SESSION_ID_LOGIN_PRIORITY_TRUE");
    } else if ("グローバルリソースの設定による接続を優先".equals(sessionIdLoginPriorityValue)) {
      this.config.setValue(sessionIdLoginPriority.getKey(), "SESSION_ID_LOGIN_PRIORITY_FALSE");
    }

    // リトライ条件
    String retryCondition = this.config.getValue("connect_retry_condition").toString();
    // Each of the four legacy retry labels maps to one code: NOTING, DESCRIBE, READ or ALL. An
    // unrecognised value is stored unchanged.
    if ("全てのAPIコールにてリトライしない".equals(retryCondition)) {
      // リトライしない
      this.config.setValue("connect_retry_condition", "CONNECT_RETRY_CONDITION_NOTING");
    } else if ("Login,Describeコールのみリトライする".equals(retryCondition)) {
      // LoginとDescribeコールのみ
      this.config.setValue("connect_retry_condition", "CONNECT_RETRY_CONDITION_DESCRIBE");
    } else if ("読み取り系のコールをリトライする".equals(retryCondition)) {
      // 読み取り系の実行のみ
      this.config.setValue("connect_retry_condition", "CONNECT_RETRY_CONDITION_READ");
    } else if ("全てのAPIコールにてリトライする".equals(retryCondition)) {
      // 全ての実行
      this.config.setValue("connect_retry_condition", "CONNECT_RETRY_CONDITION_ALL");
    }

    // プロキシ使用有無
    String useProxyValue = this.config.getValue("use_proxy").toString();
    // The proxy labels become USE_PROXY_TRUE or USE_PROXY_FALSE, which setupParameter then
    // matches.
    if ("使用する".equals(useProxyValue)) {
      this.config.setValue("use_proxy", "USE_PROXY_TRUE");
    } else if ("使用しない".equals(useProxyValue)) {
      this.config.setValue("use_proxy", "USE_PROXY_FALSE");
    }

  }

  /**
   * ユーザーIDのコンストレイン。
   *
   * @return IDはFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createUserIdConstraint() {
    // This field is required and has no initial value, so a new resource cannot be saved without a
    // user ID unless the field is hidden by OAuth.
    Fillin fillin = new Fillin();
    fillin.setLabel(ResourceConst.LAB_USER_ID());
    fillin.setRequired(true);
    fillin.setShortcut("U");
    return new SimpleParameter("user_id", fillin);
  }

  /**
   * ユーザーパスワード・セキュリティトークンのコンストレイン。
   *
   * @return パスワード・セキュリティトークンはPasswordFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createUserPasswordConstraint() {
    // PasswordFillin masks the entry. It is required in the same way as the user ID.
    PasswordFillin fillin = new PasswordFillin();
    fillin.setLabel(ResourceConst.LAB_PASSWORD());
    fillin.setRequired(true);
    fillin.setShortcut("P");
    return new SimpleParameter("password", fillin);
  }

  /**
   * SSL使用有無のコンストレイン。
   *
   * @return SSL使用有無はMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createUseSSLConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_USE_SSL());
    multi.setRequired(true);
    multi.setShortcut("S");

    // Items are built in the map's key iteration order. toArray(new String[0]) throws
    // ArrayStoreException if any key is not a String.
    Map map = ResourceConst.MAP_USE_SSL();
    Object[] mapKeys = map.keySet().toArray(new String[0]);

    // Exactly the first two entries become choices. A map with fewer than two entries throws
    // ArrayIndexOutOfBoundsException, and any extra entries are ignored.
    multi.setItems(new Item[] { new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
                                new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString()) });

    // 初期値
    multi.setInitialValue("USE_SSL_TRUE");

    return new SimpleParameter("use_ssl", multi);
  }

  /**
   * ログインタイプのコンストレイン。
   *
   * @return ログインタイプはMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createLoginTypeConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_LOGIN_TYPE());
    // No initial value and not required here. setupParameter picks the initial login type when the
    // stored value is empty.
    multi.setShortcut("L");

    Map map = ResourceConst.MAP_LOGIN_TYPE();
    Object[] mapKeys = map.keySet().toArray(new String[0]);

    // Three choices are taken from the login type map, so it must hold at least three entries.
    multi.setItems(new Item[] { new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
                                new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString()),
                                new Item(mapKeys[2].toString(), map.get(mapKeys[2]).toString()) });
    return new SimpleParameter("login_type", multi);
  }

  /**
   * ログインURLのコンストレイン。
   *
   * @return ログインURLはFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createLoginUrlConstraint() {
    Fillin fillin = new Fillin();
    fillin.setLabel(ResourceConst.LAB_LOGIN_URL());
    fillin.setShortcut("G");
    // Marked required, but setupParameter disables it for the "login" and "sandbox" types.
    fillin.setRequired(true);
    return new SimpleParameter("login_url", fillin);
  }

  /**
   * APIバージョンのコンストレイン。
   * @return APIバージョンはMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createApiVersionConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_API_VERSION());
    multi.setRequired(true);
    // Hidden, with no items set here. Filling the version list is left to the subclass through
    // setupApiVersionItem.
    multi.setVisible(false);
    multi.setShortcut("V");
    multi.setStyle(0);

    return new SimpleParameter("api_version", multi);
  }

  /**
   * サンドボックス使用有無のコンストレイン。
   * @return サンドボックス使用有無はMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createUseSandBoxConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_USE_SANDBOX());
    multi.setVisible(false);
    multi.setShortcut("E");

    // Kept only to read older stored settings. The field is hidden and feeds the initial login
    // type derivation in setupParameter.
    Map map = ResourceConst.MAP_USE_SANDBOX();
    Object[] mapKeys = map.keySet().toArray(new String[0]);

    multi.setItems(new Item[] { new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
                                new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString()) });
    // An empty initial value makes a new resource take the fallback branch in setupParameter:
    // login type "login" with the default URL.
    multi.setInitialValue("");
    return new SimpleParameter("use_sandbox", multi);
  }

  /**
   * サンドボックスURLのコンストレイン。
   * @return サンドボックスURLはFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createSandBoxUrlConstraint() {
    Fillin fillin = new Fillin();
    fillin.setLabel(ResourceConst.LAB_SANDBOX_URL());
    fillin.setVisible(false);
    fillin.setShortcut("X");
    // Hidden field, prefilled by calling the subclass's defaultLoginUrl during construction.
    fillin.setInitialValue(defaultLoginUrl());



    return new SimpleParameter("sandbox_url", fillin);
  }

  /**
   * タイムアウトのコンストレイン。
   * @return タイムアウトはNumberFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createTimeoutConstraint() {
    NumberFillin fillin = new NumberFillin();
    fillin.setLabel(ResourceConst.LAB_TIMEOUT());
    fillin.setRequired(false);
    fillin.setShortcut("O");
    fillin.setAllowMin(true);
    // Optional, with a lower bound of 60 applied through setAllowMin. The initial value comes from
    // ResourceConst.INITIAL_VALUE_TIMEOUT.
    fillin.setMinValue(60);

    fillin.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_TIMEOUT));

    return new SimpleParameter("timeout", fillin);
  }

  /**
   * コネクション確立タイムアウトのコンストレイン。
   * @return コネクション確立タイムアウトはNumberFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createConnectionTimeoutConstraint() {
    NumberFillin fillin = new NumberFillin();
    fillin.setLabel(ResourceConst.LAB_CONNECTION_TIMEOUT());
    fillin.setRequired(false);
    fillin.setShortcut("I");
    fillin.setAllowMin(true);
    // Lower bound 0. The initial value is taken from
    // ResourceConst.INITIAL_VALUE_CONNECTION_TIMEOUT.
    fillin.setMinValue(0);

    // デフォルトは60秒
    fillin.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_CONNECTION_TIMEOUT));

    return new SimpleParameter("connection_timeout", fillin);
  }

  /**
   * データ圧縮のコンストレイン。
   * @return データ圧縮はMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createDataCompressionConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_DATA_COMPRESSION());
    multi.setRequired(true);
    multi.setShortcut("C");

    Map map = ResourceConst.MAP_DATA_COMPRESSION();
    Object[] mapKeys = map.keySet().toArray(new String[0]);

    multi.setItems(new Item[] { new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
                                new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString()) });

    // 初期値
    multi.setInitialValue("DATA_COMPRESSION_TRUE");

    return new SimpleParameter("data_compression", multi);
  }

  /**
   * プロキシを使用するか
   * @return プロキシを使用するかはMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createUseProxyConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_USE_PROXY());
    multi.setRequired(true);
    multi.setShortcut("S");

    Map map = ResourceConst.MAP_USE_PROXY();
    Object[] mapKeys = map.keySet().toArray(new String[0]);

    multi.setItems(new Item[] { new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
                                new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString()) });

    // Proxy off by default, consistent with the proxy fields below being created disabled.
    multi.setInitialValue("USE_PROXY_FALSE");

    multi.setStyle(0);
    return new SimpleParameter("use_proxy", multi);
  }

  /**
   * プロキシサーバホスト
   * @return プロキシサーバホストはFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createProxyServerConstraint() {
    Fillin fillin = new Fillin();
    fillin.setLabel(ResourceConst.LAB_PROXY_HOST());
    fillin.setRequired(false);
    fillin.setShortcut("H");
    // Created disabled. setupParameter and UseProxyObserver are what turn it on when use_proxy is
    // true.
    fillin.setEnabled(false);
    return new SimpleParameter("proxy_host", fillin);
  }

  /**
   * プロキシポート
   * @return プロキシポートはNumberFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createProxyPortConstraint() {
    NumberFillin fillin = new NumberFillin();
    fillin.setLabel(ResourceConst.LAB_PROXY_PORT());
    fillin.setRequired(false);
    fillin.setShortcut("O");
    fillin.setEnabled(false);
    // The port range is bounded at both ends by ResourceConst.MIN_PROXY_PORT and MAX_PROXY_PORT,
    // with both limits switched on by the allow flags.
    fillin.setMinValue(ResourceConst.MIN_PROXY_PORT);
    fillin.setAllowMin(true);
    fillin.setMaxValue(ResourceConst.MAX_PROXY_PORT); // サーバの最大ポート値
    fillin.setAllowMax(true);
    return new SimpleParameter("proxy_port", fillin);
  }

  /**
   * プロキシユーザ
   * @return プロキシユーザはFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createProxyUserConstraint() {
    Fillin fillin = new Fillin();
    fillin.setLabel(ResourceConst.LAB_PROXY_USER());
    fillin.setRequired(false);
    fillin.setShortcut("U");
    // The proxy user is optional and disabled like the host. setupParameter only enables it, never
    // requires it.
    fillin.setEnabled(false);
    return new SimpleParameter("proxy_user", fillin);
  }

  /**
   * プロキシパスワード
   * @return プロキシパスワードはPasswordFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createProxyPasswordConstraint() {
    PasswordFillin fillin = new PasswordFillin();
    fillin.setLabel(ResourceConst.LAB_PROXY_PASSWORD());
    fillin.setRequired(false);
    fillin.setShortcut("P");
    // The proxy password is masked, optional and disabled until proxy use is on.
    fillin.setEnabled(false);
    return new SimpleParameter("proxy_password", fillin);
  }

  /**
   * リトライ条件
   * @return リトライ条件はMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createConnectRetryConditionConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_CONNECT_RETRY_CONDITION());
    multi.setShortcut("C");
    multi.setStyle(0);

    Map map = ResourceConst.MAP_CONNECT_RETRY_CONDITION();
    Object[] mapKeys = map.keySet().toArray(new String[0]);

    // Four choices, so the retry condition map needs at least four entries. The first four in
    // iteration order are used.
    multi.setItems(new Item[] { new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
                                new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString()),
                                new Item(mapKeys[2].toString(), map.get(mapKeys[2]).toString()),
                                new Item(mapKeys[3].toString(), map.get(mapKeys[3]).toString()) });

    // デフォルトは「読み取り系のコールをリトライする」
    multi.setInitialValue("CONNECT_RETRY_CONDITION_READ");

    // The initial value is CONNECT_RETRY_CONDITION_READ, so a new resource retries read calls and
    // the target tab starts enabled.
    return new SimpleParameter("connect_retry_condition", multi);
  }

  /**
   * リトライ限界回数
   * @return リトライ限界回数はNumberFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createConnectRetryLimitCountConstraint() {
    NumberFillin fillin = new NumberFillin();
    fillin.setLabel(ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT());
    fillin.setShortcut("L");
    fillin.setAllowMin(true);
    // Retry count accepts 0 and upwards. The initial value comes from
    // ResourceConst.INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT.
    fillin.setMinValue(0);

    // デフォルトは5回
    fillin.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT));

    return new SimpleParameter("connect_retry_limit_count", fillin);
  }

  /**
   * リトライ待機時間
   * @return リトライ待機時間はNumberFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createConnectRetryWaitTimeConstraint() {
    NumberFillin fillin = new NumberFillin();
    fillin.setLabel(ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME());
    fillin.setShortcut("W");
    fillin.setAllowMin(true);
    // Wait time also has a lower bound of 0. The initial value comes from
    // ResourceConst.INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME.
    fillin.setMinValue(0);

    // デフォルトは1秒
    fillin.setInitialValue(String.valueOf(ResourceConst.INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME));

    return new SimpleParameter("connect_retry_wait_time", fillin);
  }

  /**
   * 接続リトライ設定の説明
   * @return 接続リトライ設定の説明
   */
  private InformationParameter createConnectRetryInformation() {
    // タイトルとメッセージ文
    InformationConstraint constraint = new InformationConstraint(ResourceConst.LAB_CONNECT_RETRY_INFO_TITLE(),
        ResourceConst.LAB_CONNECT_RETRY_INFO_MSG());
    // A read-only notice shown on the retry tab, with its title and message from ResourceConst.
    constraint.setType(0);
    return new InformationParameter("connect_retry_info", constraint);
  }

  /**
   * セッションIDによるログインの優先
   * @return セッションIDによるログインの優先
   */
  private SimpleParameter createSessionIdLoginPriorityConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY());
    multi.setShortcut("S");
    multi.setStyle(0);
    // Default is SESSION_ID_LOGIN_PRIORITY_FALSE. Legacy labels for this key are converted in
    // replaceCurrentCompatValues.
    multi.setInitialValue("SESSION_ID_LOGIN_PRIORITY_FALSE");

    Map map = ResourceConst.MAP_SESSION_ID_LOGIN_PRIORITY();
    Object[] mapKeys = map.keySet().toArray(new String[0]);
    multi.setItems(new Item[] {
      new Item(mapKeys[0].toString(), map.get(mapKeys[0]).toString()),
      new Item(mapKeys[1].toString(), map.get(mapKeys[1]).toString())});

    // Shown only when the bulk.sessionid.login.function property is true. The same flag decides in
    // addOptionParameter whether it sits on the option tab or the main screen.
    if (this.salesforceCommonProperties.getBooleanValue("bulk.sessionid.login.function")) {
      multi.setVisible(true);
    } else {
      multi.setVisible(false);
    }

    return new SimpleParameter("session_id_login_priority", multi);
  }

  /**
   * APIタイプ
   * @return APIタイプ
   */
  private SimpleParameter createApiTypeConstraint() {
    Multi multi = new Multi();
    multi.setLabel(ResourceConst.LAB_API_TYPE());
    multi.setVisible(false);
    multi.setShortcut("A");
    multi.setStyle(1);

    Map map = ResourceConst.MAP_API_TYPE();
    Object[] mapKeys = map.keySet().toArray(new String[0]);
    // Map values are cast to String, so a non-String value throws ClassCastException here.
    multi.setItems(new Item[] {new Item(mapKeys[0].toString(), ((String)map.get(mapKeys[0])).toString()),
                                new Item(mapKeys[1].toString(), ((String)map.get(mapKeys[1])).toString())});
    
    // 初期値
    multi.setInitialValue("bulk_api");

    // Created hidden with initial "bulk_api". It only becomes visible and editable if a subclass
    // calls setupApiTypeElements.
    return new SimpleParameter("api_type", multi);
  }

  /**
   * Bulk API 2.0説明
   * @return Bulk API 2.0説明
   */
  private InformationParameter createBulkApi2Information() {
    // タイトルとメッセージ文
    InformationConstraint constraint
      = new InformationConstraint(ResourceConst.LAB_BULK_API_2_INFO_TITLE(),
        ResourceConst.LAB_BULK_API_2_INFO_MSG());
    constraint.setType(0);
    // Hidden until setupBulkApi2InformationElement shows it.
    constraint.setVisible(false);
    return new InformationParameter("bulk_api_2_info", constraint);
  }

  /**
   * APIタイプ関連項目の設定を行う
   */
  protected void setupApiTypeElements() {

    // APIタイプ
    setupApiTypeElement();

    // Bulk API 2.0説明
    setupBulkApi2InformationElement();

    // APIタイプのオブザーバ設定
    this.configer.setObserver("api_type", new ApiTypeObserver());
  }

  /**
   * APIタイプの設定を行う
   */
  private void setupApiTypeElement() {
    SimpleParameter param = null;

    // Requires api_type to be registered already, which addOptionParameter does in the
    // constructor. Otherwise the cast result is null and the next line throws
    // NullPointerException.
    param = (SimpleParameter)this.configer.getParameter("api_type");
    param.getConstraint().setEditable(true);
    param.getConstraint().setVisible(true);
  }

  /**
   * Bulk API 2.0説明の表示を行う
   */
  private void setupBulkApi2InformationElement() {
    ((InformationParameter) this.configer.getParameter("bulk_api_2_info")).getConstraint().setVisible(true);
  }

  /**
   * SOQL実行時に名前空間を指定するか
   * @return SOQL実行時に名前空間を指定するか
   */
  private SimpleParameter createSpecifyNameSpaceConstraint() {
    // Created disabled, read-only and hidden. setupSpecifyNameSpaceElement and
    // SpecifyNameSpaceObserver change this later.
    CheckBox cb = new CheckBox();
    cb.setLabel(ResourceConst.LAB_SPECIFY_NAME_SPACE());
    cb.setShortcut("M");
    cb.setInitialValue("false");
    cb.setEnabled(false);
    cb.setEditable(false);
    cb.setVisible(false);

    return new SimpleParameter("specify_name_space", cb);
  }

  /**
   * 名前空間文字列
   * @return 名前空間文字列
   */
  private SimpleParameter createNameSpaceStringConstraint() {
    Fillin fillin = new Fillin();
    fillin.setLabel(ResourceConst.LAB_NAME_SPACE_STRING());
    fillin.setRequired(false);
    fillin.setEditable(false);
    fillin.setEnabled(false);
    fillin.setShortcut("P");
    // Indented one level so it reads as a child of the specify-name-space checkbox. All of its
    // states start off.
    fillin.setIndentDepth(1);
    fillin.setVisible(false);

    return new SimpleParameter("name_space_string", fillin);
  }

  /**
   * SOQL実行時の名前空間関連項目の設定を行う
   */
  protected void setupNameSpaceElements() {

    // SOQL実行時に名前空間を指定するか
    setupSpecifyNameSpaceElement();

    // 名前空間文字列
    setupNameSpaceStringElement();

    // 名前空間のオブザーバ設定
    this.configer.setObserver("specify_name_space", new SpecifyNameSpaceObserver());
  }

  /**
   * SOQL実行時に名前空間を指定するかの設定を行う
   */
  private void setupSpecifyNameSpaceElement() {
    // With the name-space flag on, the checkbox is shown but only usable when the stored api_type
    // is exactly "bulk_api_2". With the flag off it is hidden regardless of api type.
    CheckBox cb = (CheckBox) ((SimpleParameter)this.configer.getParameter("specify_name_space")).getConstraint();
    if (this.salesforceCommonProperties.getBooleanValue("bulk.specify.name.space.function")) {
      cb.setVisible(true);

      if ("bulk_api_2".equals(this.config.getValue("api_type").toString())) {
        cb.setEnabled(true);
        cb.setEditable(true);
      } else {
        cb.setEnabled(false);
        cb.setEditable(false);
      }
    } else {
      cb.setVisible(false);
    }
  }

  /**
   * 名前空間文字列の項目の表示を行う
   */
  private void setupNameSpaceStringElement() {
    // The string field follows only the property flag for visibility. Its enabled and required
    // state is set in setupParameter.
    Fillin fillin = (Fillin) ((SimpleParameter)this.configer.getParameter("name_space_string")).getConstraint();
    if (this.salesforceCommonProperties.getBooleanValue("bulk.specify.name.space.function")) {
      fillin.setVisible(true);
    } else {
      fillin.setVisible(false);
    }
  }

  /**
   * 接続テストボタンが押された時の処理のコンストレイン。
   *
   * @return 接続テストボタンが押された時の処理
   */
  private ActionParameter createConnectTestActionConstraint() {
    // The key CONNECT_TEST matches the action handler set in the constructor and the visibility
    // toggle in setupParameter.
    ConnectTestAction action = new ConnectTestAction();
    return new ActionParameter("CONNECT_TEST", action);
  }
  
  /**
   * すべてのエラーに対してリトライを行うかを指定します
   * @return すべてのエラーに対してリトライを行うかを指定するチェックボックス
   */
  private SimpleParameter createConnectRetryAllConstraint() {

    CheckBox cb = new CheckBox();
    cb.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_ALL());
    cb.setShortcut("T");
    // Unchecked by default, so the target tables stay enabled unless the retry condition is "no
    // retry".
    cb.setInitialValue("false");

    return new SimpleParameter("connect_retry_target_all", cb);
  }


  /**
   * リトライ条件(ClassName or ErrorMessagePattern)表のコンストレイン
   *
   * @return リトライ条件(ClassName or ErrorMessagePattern)表
   */
  private TableParameter createConnectRetryTargetClassMessageConstraint() {

    TableConstraint constraint = new TableConstraint();
    constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_CLASS_MESSSAGE());
    // The table shows edit buttons, so rows can be added and removed. It has two Fillin columns
    // for error class and message pattern.
    constraint.setDisplayEditButtons(true);
    constraint.setShortcut("M");

    // エラー種別
    Fillin fillin1 = new Fillin();
    fillin1.setLabel(ResourceConst.LAB_COLUMN_ERROR_CLASS());

    // エラーメッセージ
    Fillin fillin2 = new Fillin();
    fillin2.setLabel(ResourceConst.LAB_COLUMN_ERROR_MESSAGE());

    // The column keys column_error_class and column_class_name are the stored keys for each row.
    TableParameter table = new TableParameter("connect_retry_target_class_message", constraint);
    table.addColumn(new TableColumn("column_error_class", fillin1));
    table.addColumn(new TableColumn("column_class_name", fillin2));

    //初期値ローダ
    TableInitialValueLoader loader = new TableInitialValueLoader() {

      // Ignores its arguments and always supplies one row: an empty class column and "connection
      // reset" as the message pattern.
      public String[][] loadInitialValues(TableParameter parameter, Configurator configurator) throws Exception {

        String[][] value = new String[1][];
        value[0] = new String[] {"", "connection reset"};

        return value;
      }
    };
    table.setInitialValueLoader(loader);

    return table;
  }

  /**
   * リトライ条件(ExceptionCode)表のコンストレイン
   *
   * @return リトライ条件(ExceptionCode)表
   */
  private TableParameter createConnectRetryTargetExceptionCodeConstraint() {

    TableConstraint constraint = new TableConstraint();
    constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_EXCEPTION_CODE());
    constraint.setDisplayEditButtons(true);
    constraint.setShortcut("S");

    // ExceptionCode
    Fillin fillin1 = new Fillin();
    fillin1.setLabel("ExceptionCode");

    // A single-column table keyed column_exception_code, with edit buttons enabled.
    TableParameter table = new TableParameter("connect_retry_target_exception_code", constraint);
    table.addColumn(new TableColumn("column_exception_code", fillin1));

    //初期値ローダ
    TableInitialValueLoader loader = new TableInitialValueLoader() {

      public String[][] loadInitialValues(TableParameter parameter, Configurator configurator) throws Exception {

        String[][] value = new String[1][];
        // The default is one row holding "SERVER_UNAVAILABLE".
        value[0] = new String[] {"SERVER_UNAVAILABLE"};

        return value;
      }
    };
    table.setInitialValueLoader(loader);

    return table;
  }
  
  /**
   * OAuth接続を有効化するか
   * @return OAuth接続を有効化するかはCheckBox型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createOAuthEnabledConstraint() {
      CheckBox cb = new CheckBox();
      cb.setLabel(ResourceConst.LAB_OAUTH_ENABLED());
      cb.setShortcut("E");
      cb.setInitialValue("false");
      // Hidden until setupOAuthEnabledElement shows it. When unchecked it leaves the
      // password-login fields visible.
      cb.setVisible(false);
      return new SimpleParameter("oauth_enabled", cb);
  }
  
  /**
   * OAuthリフレッシュトークンの接続先のコンストレイン。
   * @return OAuthリフレッシュトークンの接続先はMulti型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createOAuthDestinationConstraint() {
      Multi multi = new Multi();
      multi.setStyle(1);
      multi.setLabel(ResourceConst.LAB_OAUTH_DESTINATION());
      multi.setShortcut("D");

      Map map = ResourceConst.MAP_OAUTH_DESTINATION();
      Object[] mapKeys = map.keySet().toArray(new String[0]);
      // Values are cast to String as for the API type. Initial "login", so the authorize URL built
      // in setupOAuthInfoElement is the non-sandbox one unless "sandbox" is stored.
      multi.setItems(new Item[] {new Item(mapKeys[0].toString(), ((String)map.get(mapKeys[0])).toString()),
                                  new Item(mapKeys[1].toString(), ((String)map.get(mapKeys[1])).toString())});
      // 初期値
      multi.setInitialValue("login");
      multi.setVisible(false);
      return new SimpleParameter("oauth_destination", multi);
  }
  
  /**
   * OAuthリフレッシュトークンのコンストレイン。
   * @return OAuthリフレッシュトークンはPasswordFillin型で出力するのでSimpleParameterを返す
   */
  private SimpleParameter createOAuthRefreshTokenConstraint() {
      PasswordFillin passfill = new PasswordFillin();
      passfill.setLabel(ResourceConst.LAB_OAUTH_REFRESH_TOKEN());
      passfill.setShortcut("R");
      // Required, yet created hidden. setupParameter shows it only when oauth_enabled is true.
      passfill.setRequired(true);
      passfill.setVisible(false);
      return new SimpleParameter("oauth_refresh_token", passfill);
  }
  
  /**
   * OAuthリフレッシュトークンテスト。
   * @return OAuthリフレッシュトークンテストボタンのコンストレイン
   */
  private ActionParameter createOAuthRetrieveTokenTestActionConstraint() {
      // Reuses ConnectTestAction with its own label and key oauth_connect_test. The handler for
      // this key is bound in setupOAuthElements.
      ConnectTestAction action = new ConnectTestAction();
      action.setLabel(ResourceConst.LAB_OAUTH_CONNECT_TEST());
      action.setVisible(false);
      return new ActionParameter("oauth_connect_test", action);
  }
  
  /**
   * OAuthリフレッシュトークン取得画面URL表示
   * @return OAuthリフレッシュトークン取得画面URL表示のコンストレイン
   */
  private InformationParameter createOAuthRefreshTokenInformation() {
      // タイトルとメッセージ文
      InformationConstraint constraint
        = new InformationConstraint(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_TITLE(),
                                    "");
      // The message starts empty. setupOAuthInfoElement fills it with a label plus the authorize
      // URL.
      constraint.setType(0);
      constraint.setVisible(false);
      return new InformationParameter("oauth_refresh_token_info", constraint);
  }

    /**
     * OAuth接続のコンポーネントの設定を行う
     * @param salesforceCommonProperties Salesforce共通プロパティ
     */
  protected void setupOAuthElements(PropertyFile salesforceCommonProperties) {
        // OAuth接続有効化項目のオブザーバ設定
        this.configer.setObserver("oauth_enabled", new OAuthEnabledObserver());
        
        // OAuthリフレッシュトークンテスト接続先項目のオブザーバ設定
        this.configer.setObserver("oauth_destination", new OAuthDestinationObserver(salesforceCommonProperties));
        
        // OAuthリフレッシュトークンテストボタンのハンドラ設定
        this.configer.setActionHandler("oauth_connect_test", 
                new OAuthRefreshTokenTestHandler(this.config, salesforceCommonProperties));
        
        // OAuth接続有効化項目の設定を行う(表示)
        setupOAuthEnabledElement();
        
        // OAuthリフレッシュトークン取得画面URLの設定
        setupOAuthInfoElement(salesforceCommonProperties);
    }
    
    /**
     * OAuth接続有効化項目の設定を行う
     */
    private void setupOAuthEnabledElement() {
        // OAuth接続有効化項目を表示する
        CheckBox cb = (CheckBox) ((SimpleParameter)this.configer.getParameter("oauth_enabled")).getConstraint();
        // Only visibility changes here. The checked state still comes from the stored value,
        // initially "false".
        cb.setVisible(true);
    }
    
    /**
     * OAuthリフレッシュトークン取得画面URLの設定を行う
     * @param salesforceCommonProperties Salesforce共通プロパティ
     */
    private void setupOAuthInfoElement(PropertyFile salesforceCommonProperties) {
        // OAuthリフレッシュトークン取得画面URLのURLを出力しておく
        InformationConstraint info 
                = ((InformationParameter)this.configer.getParameter("oauth_refresh_token_info")).getConstraint();
        // Only an exact stored "sandbox" selects the sandbox URL. Empty or "login" gives the other
        // one.
        boolean isSandbox = "sandbox".equals(
                this.config.getValue("oauth_destination").toString());
        // A fresh OAuthClientConfig is combined with the common properties. The message becomes
        // the info label text followed by helper.buildAuthorizeURL(isSandbox).
        OAuthClientHelper helper = new OAuthClientHelper(new OAuthClientConfig(), salesforceCommonProperties);
        info.setMessage(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_MSG() 
                + helper.buildAuthorizeURL(isSandbox));
    }

  /**
   * タブの追加を行う
   */
  protected void addGroup() {
      // tab_option is created only when bulk.sessionid.login.function is true. addOptionParameter
      // checks the same flag, so option fields go to the main screen when this tab is absent.
      if (this.salesforceCommonProperties.getBooleanValue("bulk.sessionid.login.function")) {
          this.configer.addGroup(new ParameterGroup("tab_option", ResourceConst.TAB_OPTION())); // オプション
      }
      this.configer.addGroup(new ParameterGroup("tab_proxy", ResourceConst.TAB_PROXY())); // プロキシ
      this.configer.addGroup(new ParameterGroup("tab_connect_retry", ResourceConst.TAB_CONNECT_RETRY())); // 接続リトライ
      this.configer.addGroup(new ParameterGroup("tab_connect_retry_target", ResourceConst.TAB_CONNECT_RETRY_TARGET())); // 接続リトライ(対象を絞り込み設定)
  }

  /**
   * オプションタブを常に含めてタブの追加を行う
   */
  protected void addGroupAfterApi50() {
      // Always creates tab_option. addOptionParameterAfterApi50 places every option field there,
      // so that method needs the group this one guarantees.
      this.configer.addGroup(new ParameterGroup("tab_option", ResourceConst.TAB_OPTION())); // オプション
      this.configer.addGroup(new ParameterGroup("tab_proxy", ResourceConst.TAB_PROXY())); // プロキシ
      this.configer.addGroup(new ParameterGroup("tab_connect_retry", ResourceConst.TAB_CONNECT_RETRY())); // 接続リトライ
      this.configer.addGroup(new ParameterGroup("tab_connect_retry_target", ResourceConst.TAB_CONNECT_RETRY_TARGET())); // 接続リトライ(対象を絞り込み設定)
  }

  /**
   * オプション設定を追加する
   */
  protected void addOptionParameter() {
      // The same five option items are registered either way. Only their placement differs: the
      // option tab when the flag is on, the main screen otherwise.
      if (this.salesforceCommonProperties.getBooleanValue("bulk.sessionid.login.function")) {
          this.configer.addSimpleParameter("tab_option",createSessionIdLoginPriorityConstraint()); // Webサービス系API優先利用機能
          this.configer.addSimpleParameter("tab_option",createApiTypeConstraint()); // Bulk APIの呼び出し方
          this.configer.addSimpleParameter("tab_option",createSpecifyNameSpaceConstraint()); // SOQL実行時に名前空間を指定するか
          this.configer.addSimpleParameter("tab_option",createNameSpaceStringConstraint()); // 名前空間文字列
          this.configer.addInformationParameter("tab_option",createBulkApi2Information()); // Bulk API 2.0説明
      } else {
          this.configer.addSimpleParameter(createSessionIdLoginPriorityConstraint()); // Webサービス系API優先利用機能
          this.configer.addSimpleParameter(createApiTypeConstraint()); // Bulk APIの呼び出し方
          this.configer.addSimpleParameter(createSpecifyNameSpaceConstraint()); // SOQL実行時に名前空間を指定するか
          this.configer.addSimpleParameter(createNameSpaceStringConstraint()); // 名前空間文字列
          this.configer.addInformationParameter(createBulkApi2Information()); // Bulk API 2.0説明
      }
  }

  /**
   * オプション設定をオプションタブに追加する
   */
  protected void addOptionParameterAfterApi50() {
      // Every option item goes to tab_option unconditionally. The tab must therefore have been
      // registered, as addGroupAfterApi50 does.
      this.configer.addSimpleParameter("tab_option",createSessionIdLoginPriorityConstraint()); // Webサービス系API優先利用機能
      this.configer.addSimpleParameter("tab_option",createApiTypeConstraint()); // Bulk APIの呼び出し方
      this.configer.addSimpleParameter("tab_option",createSpecifyNameSpaceConstraint()); // SOQL実行時に名前空間を指定するか
      this.configer.addSimpleParameter("tab_option",createNameSpaceStringConstraint()); // 名前空間文字列
      this.configer.addInformationParameter("tab_option",createBulkApi2Information()); // Bulk API 2.0説明
  }
}
