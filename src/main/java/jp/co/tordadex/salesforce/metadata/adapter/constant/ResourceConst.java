/*
 * Gathers the keys, label texts, choice lists, stored values, defaults and input bounds for a
 * connection profile's settings. Each setting has a KEY_ string naming its stored field and a LAB_
 * method that fetches its label from BundleMessageProperties each time it is called. Yes/no and
 * enumerated settings also have _VAL selection codes, _DISP display-text methods, a LinkedHashMap
 * from code to text, and _COMPATIBILITY literals for the values written to files. The static maps
 * fetch their text once, when the class is initialized, so they keep the text the bundle returned
 * then, while the methods fetch fresh text on every call. Tab, dialog, connection-label and OAuth
 * methods supply the remaining screen text in the same way.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;

/**
 * コネクションプロファイルの設定に係る定数値を定義するクラスです。
 *
 */
public class ResourceConst {

    /** リソース名 */
    public static final String KEY_RESOURCE_NAME = "salesforce_metadata_connection";
    
    /** ユーザID(キー) */
    public static final String KEY_USER_ID = "user_id";
    /** ユーザID(ラベル) */
    public static String LAB_USER_ID() {
            // The bundle is read on every call rather than once into a final field, so the label
            // is whatever BundleMessageProperties returns when it is asked; the stored field name
            // is the separate constant KEY_USER_ID.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.user.id"); }
    /** パスワード(キー) */
    public static final String KEY_PASSWORD = "password";
    /** パスワード(ラベル) */
    public static String LAB_PASSWORD() {
            // Same lookup pattern as LAB_USER_ID: one bundle key per call, with nothing cached in
            // this class.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.password"); }
    /** TLS(SSL)使用(キー) */
    public static final String KEY_USE_SSL = "use_ssl";
    /** TLS(SSL)使用(ラベル) */
    public static String LAB_USE_SSL() {
            // Label for the setting whose selection codes are USE_SSL_TRUE_VAL and
            // USE_SSL_FALSE_VAL, with the USE_SSL_*_COMPATIBILITY literals as the file forms.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.ssl"); }
    /** TLS(SSL)使用(画面表示値:true) */
    public static String USE_SSL_TRUE_DISP() {
            // Uses the same bundle key, bundle.key.common.value.use.true, as USE_SANDBOX_TRUE_DISP
            // and USE_PROXY_TRUE_DISP, so all three return identical text and a change to that
            // entry changes all three.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true"); }
    /** TLS(SSL)使用(画面表示値:false) */
    public static String USE_SSL_FALSE_DISP() {
            // Counterpart of USE_SSL_TRUE_DISP, and likewise shared with the sandbox and proxy
            // false texts through bundle.key.common.value.use.false.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false"); }
    /** TLS(SSL)使用(選択値:true) */
    public static final String USE_SSL_TRUE_VAL = "USE_SSL_TRUE";
    /** TLS(SSL)使用(選択値:false) */
    public static final String USE_SSL_FALSE_VAL = "USE_SSL_FALSE";
    /** TLS(SSL)使用(選択肢) */
    public static final Map<String, String> MAP_USE_SSL = new LinkedHashMap<String, String>(){
        {
            // These puts run once, in the anonymous LinkedHashMap's instance initializer during
            // class initialization, so the display text is fixed at what the bundle returned then;
            // insertion order puts the true choice first.
            put(USE_SSL_TRUE_VAL, USE_SSL_TRUE_DISP());
            // MAP_USE_SSL is a single shared mutable instance, so a put or remove made by any
            // caller is seen by every other user of the map.
            put(USE_SSL_FALSE_VAL, USE_SSL_FALSE_DISP());
        }
    };
    
    /** TLS(SSL)使用(実際のファイル保存値:true) */
    public static final String USE_SSL_TRUE_COMPATIBILITY = "使用する";
    /** TLS(SSL)使用(実際のファイル保存値:false) */
    public static final String USE_SSL_FALSE_COMPATIBILITY = "使用しない";
    

    /** 管理対象環境タイプ(キー) */
    public static final String KEY_LOGIN_TYPE = "login_type";
    /** 管理対象環境タイプ(ラベル) */
    public static String LAB_LOGIN_TYPE() {
            // Label for KEY_LOGIN_TYPE, a three-way choice whose default, DEF_LOGIN_TYPE, is the
            // "login" code.
            return BundleMessageProperties.getBandleString("bundle.key.common.lab.login.type"); }
    /** 管理対象環境タイプ(画面表示値:登録) */
    public static String ELE_LOGIN_TYPE_LOGIN_DISP() {
            // Display text for the choice stored as ELE_LOGIN_TYPE_LOGIN_KEY, the same code held
            // in DEF_LOGIN_TYPE.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.login.url"); }
    /** 管理対象環境タイプ(画面表示値:サンドボックス) */
    public static String ELE_LOGIN_TYPE_SANDBOX_DISP() {
            // Display text for the choice stored as ELE_LOGIN_TYPE_SANDBOX_KEY, the code
            // "sandbox".
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.sandbox.url"); }
    /** 管理対象環境タイプ(画面表示値:その他) */
    public static String ELE_LOGIN_TYPE_OTHER_DISP() {
            // Display text for the third choice, stored as "other"; the OAuth destination map
            // further down offers no such entry.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.other.url"); }
    /** 管理対象環境タイプ(選択値:登録) */
    public static final String ELE_LOGIN_TYPE_LOGIN_KEY = "login";
    /** 管理対象環境タイプ(選択値:サンドボックス) */
    public static final String ELE_LOGIN_TYPE_SANDBOX_KEY = "sandbox";
    /** 管理対象環境タイプ(選択値:その他) */
    public static final String ELE_LOGIN_TYPE_OTHER_KEY = "other";
    /** 管理対象環境タイプ(選択肢) */
    public static final Map MAP_LOGIN_TYPE = new LinkedHashMap<String, String>(){
        {
            // MAP_LOGIN_TYPE is declared as a raw Map, so callers see Object keys and values and
            // must cast, even though every entry is a String pair; the order is login, sandbox,
            // other.
            put(ELE_LOGIN_TYPE_LOGIN_KEY, ELE_LOGIN_TYPE_LOGIN_DISP());
            put(ELE_LOGIN_TYPE_SANDBOX_KEY, ELE_LOGIN_TYPE_SANDBOX_DISP());
            // As with MAP_USE_SSL, these three texts are read only once, at class initialization.
            put(ELE_LOGIN_TYPE_OTHER_KEY, ELE_LOGIN_TYPE_OTHER_DISP());
        }
    };
    /** 既定値：本番環境 */
    public static final String DEF_LOGIN_TYPE = ELE_LOGIN_TYPE_LOGIN_KEY;

    /** 接続先URL(キー) */
    public static final String KEY_LOGIN_URL = "login_url";
    /** 接続先URL(ラベル) */
    public static String LAB_LOGIN_URL() {
            // Label for KEY_LOGIN_URL; both base URL constants end with a trailing slash, so
            // appending a version such as SEL_API_VERSION_260 ("26.0") gives a path ending in
            // u/26.0 with no separator to add.
            return BundleMessageProperties.getBandleString("bundle.key.common.lab.login.url"); }
    /** 本番環境URL */
    public static final String DEFUALT_LOGIN_BASE_URL = "https://login.salesforce.com/services/Soap/u/";
    /** サンドボックスURL */
    public static final String DEFUALT_SANDBOX_BASE_URL = "https://test.salesforce.com/services/Soap/u/";

    /** APIバージョン(キー) */
    public static final String KEY_API_VERSION = "api_version";
    /** APIバージョン(ラベル) */
    public static String LAB_API_VERSION() {
            // Label for KEY_API_VERSION; the selectable version strings declared here are "23.0"
            // and "26.0", while the connection-label suffixes further down also cover 29.0 and
            // 34.0.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.api.version"); }
    /** Select Option 23.0 */
    public static final String SEL_API_VERSION_230 = "23.0";
    /** Select Option 26.0 */
    public static final String SEL_API_VERSION_260 = "26.0";

    /** サンドボックスを使用する(キー) */
    public static final String KEY_USE_SANDBOX = "use_sandbox";
    /** サンドボックスを使用する(ラベル) */
    public static String LAB_USE_SANDBOX() {
            // Label for KEY_USE_SANDBOX, a yes/no setting kept apart from the "sandbox" choice
            // inside MAP_LOGIN_TYPE.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.sandbox"); }
    /** サンドボックスを使用する(画面表示値:true) */
    public static String USE_SANDBOX_TRUE_DISP() {
            // Same bundle key as USE_SSL_TRUE_DISP and USE_PROXY_TRUE_DISP, so it returns the same
            // text.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true"); }
    /** サンドボックスを使用する(画面表示値:false) */
    public static String USE_SANDBOX_FALSE_DISP() {
            // Same bundle key as the SSL and proxy false texts.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false"); }
    /** サンドボックスを使用する(選択値:true) */
    public static final String USE_SANDBOX_TRUE_VAL = "USE_SANDBOX_TRUE";
    /** サンドボックスを使用する(選択値:false) */
    public static final String USE_SANDBOX_FALSE_VAL = "USE_SANDBOX_FALSE";
    /** サンドボックスを使用する(選択肢) */
    public static final Map MAP_USE_SANDBOX = new LinkedHashMap<String, String>(){
        {
            // Order is true then false; DEF_USE_SANDBOX holds the second code,
            // USE_SANDBOX_FALSE_VAL, and this text is captured once at class initialization.
            put(USE_SANDBOX_TRUE_VAL, USE_SANDBOX_TRUE_DISP());
            put(USE_SANDBOX_FALSE_VAL, USE_SANDBOX_FALSE_DISP());
        }
    };
    /** サンドボックスを使用する(既定値：false) */
    public static final String DEF_USE_SANDBOX = USE_SANDBOX_FALSE_VAL;
    
    /** サンドボックスを使用する(実際のファイル保存値:true) */
    public static final String USE_SANDBOX_TRUE_COMPATIBILITY = "使用する";
    /** サンドボックスを使用する(実際のファイル保存値:false) */
    public static final String USE_SANDBOX_FALSE_COMPATIBILITY = "使用しない";

    /** サンドボックスURL(キー) */
    public static final String KEY_SANDBOX_URL = "sandbox_url";
    /** サンドボックスURL(ラベル) */
    public static String LAB_SANDBOX_URL() {
            // Label for KEY_SANDBOX_URL, read from the common bundle keys rather than the sfm keys
            // that the retrieve settings use.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.sandbox.url"); }

    /** タイムアウト(キー) */
    public static final String KEY_TIMEOUT = "timeout";
    /** タイムアウト(ラベル) */
    public static String LAB_TIMEOUT() {
            // Label for KEY_TIMEOUT, whose initial value, INITIAL_VALUE_TIMEOUT, is the int 600;
            // the timeout defaults are ints, whereas the retrieve defaults further down are
            // Strings.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.timeout.seccond"); }
    /** タイムアウトの初期値 */
    public static final int INITIAL_VALUE_TIMEOUT = 600;

    /** 接続のタイムアウト */
    public static final String KEY_CONNECTION_TIMEOUT = "connection_timeout";
    /** 接続のタイムアウト(ラベル) */
    public static String LAB_CONNECTION_TIMEOUT() {
            // Label for KEY_CONNECTION_TIMEOUT, whose initial value is 5, against 600 for
            // KEY_TIMEOUT, so the two initial values are easy to tell apart if they are wired to
            // the wrong field.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.timeout"); }
    /** 接続のタイムアウトの初期値 */
    public static final int INITIAL_VALUE_CONNECTION_TIMEOUT = 5;

    /** データ圧縮(キー) */
    public static final String KEY_DATA_COMPRESSION = "data_compression";
    /** データ圧縮(ラベル) */
    public static String LAB_DATA_COMPRESSION() {
            // SSL, sandbox and proxy share one pair of yes/no texts, but data compression has its
            // own true and false bundle keys, so its choice text can differ from the shared
            // wording.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.data.compression"); }
    /** データ圧縮(画面表示値:true) */
    public static String DATA_COMPRESSION_TRUE_DISP() {
            // Display text for DATA_COMPRESSION_TRUE_VAL.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.data.compression.true"); }
    /** データ圧縮(画面表示値:false) */
    public static String DATA_COMPRESSION_FALSE_DISP() {
            // Display text for DATA_COMPRESSION_FALSE_VAL.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.data.compression.false"); }
    /** データ圧縮(選択値:true) */
    public static final String DATA_COMPRESSION_TRUE_VAL = "DATA_COMPRESSION_TRUE";
    /** データ圧縮(選択値:false) */
    public static final String DATA_COMPRESSION_FALSE_VAL = "DATA_COMPRESSION_FALSE";
    /** データ圧縮(選択肢) */
    public static final Map MAP_DATA_COMPRESSION = new LinkedHashMap<String, String>(){
        {
            // The map holds the codes DATA_COMPRESSION_TRUE_VAL and DATA_COMPRESSION_FALSE_VAL;
            // the file forms are the separate DATA_COMPRESSION_*_COMPATIBILITY literals, so a
            // value read from a file must be matched against those literals, not against these
            // codes.
            put(DATA_COMPRESSION_TRUE_VAL, DATA_COMPRESSION_TRUE_DISP());
            put(DATA_COMPRESSION_FALSE_VAL, DATA_COMPRESSION_FALSE_DISP());
        }
    };

    /** データ圧縮(実際のファイル保存値:true) */
    public static final String DATA_COMPRESSION_TRUE_COMPATIBILITY = "圧縮する";
    /** データ圧縮(実際のファイル保存値:false) */
    public static final String DATA_COMPRESSION_FALSE_COMPATIBILITY = "圧縮しない";

    /** 接続テスト(キー) */
    public static final String KEY_CONNECT_TEST = "CONNECT_TEST";
    /** 接続テスト(ラベル) */
    public static String LAB_CONNECT_TEST() {
            // LAB_OAUTH_CONNECT_TEST reads this same bundle key, so the connection test button and
            // the refresh-token test button show the same text.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.test"); }

    /** プロキシを使用する(キー) */
    public static final String KEY_USE_PROXY = "use_proxy";
    /** プロキシを使用する(ラベル) */
    public static String LAB_USE_PROXY() {
            // Label for KEY_USE_PROXY; its choice codes are USE_PROXY_TRUE_VAL and
            // USE_PROXY_FALSE_VAL.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.proxy"); }
    /** プロキシを使用する(画面表示値:true) */
    public static String USE_PROXY_TRUE_DISP() {
            // Shared with the SSL and sandbox true texts through the same bundle key.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true"); }
    /** プロキシを使用する(画面表示値:false) */
    public static String USE_PROXY_FALSE_DISP() {
            // Shared with the SSL and sandbox false texts through the same bundle key.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false"); }
    /** プロキシを使用する(選択値:true) */
    public static final String USE_PROXY_TRUE_VAL = "USE_PROXY_TRUE";
    /** プロキシを使用する(選択値:false) */
    public static final String USE_PROXY_FALSE_VAL = "USE_PROXY_FALSE";
    /** プロキシを使用する(選択肢) */
    public static final Map MAP_USE_PROXY = new LinkedHashMap<String, String>(){
        {
            // Same true-first order and once-only text capture as MAP_USE_SSL; unlike the sandbox
            // setting, no DEF_ constant is declared for the proxy setting.
            put(USE_PROXY_TRUE_VAL, USE_PROXY_TRUE_DISP());
            put(USE_PROXY_FALSE_VAL, USE_PROXY_FALSE_DISP());
        }
    };

    /** プロキシを使用する(実際のファイル保存値:true) */
    public static final String USE_PROXY_TRUE_COMPATIBILITY = "使用する";
    /** プロキシを使用する(実際のファイル保存値:false) */
    public static final String USE_PROXY_FALSE_COMPATIBILITY = "使用しない";

    /** プロキシ：プロキシホスト(キー) */
    public static final String KEY_PROXY_HOST = "proxy_host";
    /** プロキシ：プロキシホスト(ラベル) */
    public static String LAB_PROXY_HOST() {
            // Label for KEY_PROXY_HOST; of the proxy fields, only the port has bounds constants,
            // and none has a default in this class.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.host"); }
    /** プロキシ：プロキシポート(キー) */
    public static final String KEY_PROXY_PORT = "proxy_port";
    /** プロキシ：プロキシポート(ラベル) */
    public static String LAB_PROXY_PORT() {
            // Label for KEY_PROXY_PORT; the bounds MIN_PROXY_PORT 0 and MAX_PROXY_PORT 65535 are
            // doubles, so a check compares numbers, for example 8080 falls inside the range and
            // 70000 is above the maximum.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.port"); }
    /** Proxy port の入力の場合の最小値 */
    public static final double MIN_PROXY_PORT = 0;
    /** Proxy port の入力の場合の最大値 */
    public static final double MAX_PROXY_PORT = 65535;
    /** プロキシ：プロキシユーザ(キー) */
    public static final String KEY_PROXY_USER = "proxy_user";
    /** プロキシ：プロキシユーザ(ラベル) */
    public static String LAB_PROXY_USER() {
            // Label for KEY_PROXY_USER.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.user"); }
    /** プロキシ：プロキシパスワード(キー) */
    public static final String KEY_PROXY_PASSWORD = "proxy_password";
    /** プロキシ：プロキシパスワード(ラベル) */
    public static String LAB_PROXY_PASSWORD() {
            // Label for KEY_PROXY_PASSWORD; only the label text comes from here.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.password"); }

    /** 接続リトライの実行条件(キー) */
    public static final String KEY_CONNECT_RETRY_CONDITION = "connect_retry_condition";
    /** 接続リトライの実行条件(ラベル) */
    public static String LAB_CONNECT_RETRY_CONDITION() {
            // Label for KEY_CONNECT_RETRY_CONDITION, the only four-way choice in this class.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition"); }
    /** 接続リトライの実行条件(画面表示値:リトライしない) */
    public static String CONNECT_RETRY_CONDITION_NOTING_DISP() {
            // Display text for the no-retry choice, whose code is
            // CONNECT_RETRY_CONDITION_NOTING_VAL and whose file form is
            // CONNECT_RETRY_CONDITION_NOTING_COMPATIBILITY.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.noting"); }
    /** 接続リトライの実行条件(画面表示値:Login,Describe) */
    public static String CONNECT_RETRY_CONDITION_DESCRIBE_DISP() {
            // Display text for the Login and Describe choice, code
            // CONNECT_RETRY_CONDITION_DESCRIBE_VAL.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.describe"); }
    /** 接続リトライの実行条件(画面表示値:すべての読み取り系) */
    public static String CONNECT_RETRY_CONDITION_READ_DISP() {
            // Display text for the read-calls choice, code CONNECT_RETRY_CONDITION_READ_VAL.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.read"); }
    /** 接続リトライの実行条件(画面表示値:すべてのコール) */
    public static String CONNECT_RETRY_CONDITION_ALL_DISP() {
            // Display text for the every-call choice, code CONNECT_RETRY_CONDITION_ALL_VAL.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.all"); }
    /** 接続リトライの実行条件(選択値:リトライしない) */
    public static final String CONNECT_RETRY_CONDITION_NOTING_VAL = "CONNECT_RETRY_CONDITION_NOTING";
    /** 接続リトライの実行条件(選択値:Login,Describe) */
    public static final String CONNECT_RETRY_CONDITION_DESCRIBE_VAL = "CONNECT_RETRY_CONDITION_DESCRIBE";
    /** 接続リトライの実行条件(選択値:すべての読み取り系) */
    public static final String CONNECT_RETRY_CONDITION_READ_VAL = "CONNECT_RETRY_CONDITION_READ";
    /** 接続リトライの実行条件(選択値:すべてのコール) */
    public static final String CONNECT_RETRY_CONDITION_ALL_VAL = "CONNECT_RETRY_CONDITION_ALL";
    /** 接続リトライの実行条件(選択肢) */
    public static final Map MAP_CONNECT_RETRY_CONDITION = new LinkedHashMap<String, String>(){
        {
            // Insertion order runs from no retry, through Login and Describe only and then read
            // calls, to every call, so anything that lists this map's entries shows them in that
            // order; the texts are captured once at class initialization.
            put(CONNECT_RETRY_CONDITION_NOTING_VAL, CONNECT_RETRY_CONDITION_NOTING_DISP());
            put(CONNECT_RETRY_CONDITION_DESCRIBE_VAL, CONNECT_RETRY_CONDITION_DESCRIBE_DISP());
            put(CONNECT_RETRY_CONDITION_READ_VAL, CONNECT_RETRY_CONDITION_READ_DISP());
            put(CONNECT_RETRY_CONDITION_ALL_VAL, CONNECT_RETRY_CONDITION_ALL_DISP());
        }
    };

    /** 接続リトライの実行条件(実際のファイル保存値:リトライしない) */
    public static final String CONNECT_RETRY_CONDITION_NOTING_COMPATIBILITY = "全てのAPIコールにてリトライしない";
    /** 接続リトライの実行条件(実際のファイル保存値:Login,Describe) */
    public static final String CONNECT_RETRY_CONDITION_DESCRIBE_COMPATIBILITY = "Login,Describeコールのみリトライする";
    /** 接続リトライの実行条件(実際のファイル保存値:すべての読み取り系) */
    public static final String CONNECT_RETRY_CONDITION_READ_COMPATIBILITY = "読み取り系のコールをリトライする";
    /** 接続リトライの実行条件(実際のファイル保存値:すべてのコール) */
    public static final String CONNECT_RETRY_CONDITION_ALL_COMPATIBILITY = "全てのAPIコールにてリトライする";

    /** 接続リトライの最大試行回数(キー) */
    public static final String KEY_CONNECT_RETRY_LIMIT_COUNT = "connect_retry_limit_count";
    /** 接続リトライの最大試行回数(ラベル) */
    public static String LAB_CONNECT_RETRY_LIMIT_COUNT() {
            // Label for KEY_CONNECT_RETRY_LIMIT_COUNT, whose initial value is the int 5; no MIN_
            // or MAX_ constants are declared for it, unlike the retrieve limits.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.limit.count"); }
    /** 接続リトライの最大試行回数の初期値 */
    public static final int INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT = 5;
    /** 接続リトライの待機時間(キー) */
    public static final String KEY_CONNECT_RETRY_WAIT_TIME = "connect_retry_wait_time";
    /** 接続リトライの待機時間(ラベル) */
    public static String LAB_CONNECT_RETRY_WAIT_TIME() {
            // Label for KEY_CONNECT_RETRY_WAIT_TIME, whose initial value is the int 1, also
            // without bounds constants.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.wait.time"); }
    /** 接続リトライの待機時間の初期値 */
    public static final int INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME = 1;
    /** リトライ対象のエラーメッセージ(キー) */
    public static final String KEY_CONNECT_RETRY_TARGET_ALL = "connect_retry_target_all";
    /** リトライ対象のエラーメッセージ(ラベル) */
    public static String LAB_CONNECT_RETRY_TARGET_ALL() {
            // Label for KEY_CONNECT_RETRY_TARGET_ALL; the two fixed strings at the end of the
            // class, "connection reset" and "SERVER_UNAVAILABLE", are also retry-target error
            // messages.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.retry.target.all"); }
    /** リトライ対象:｢クラス｣とｴﾗｰﾒｯｾｰｼﾞの組み合わせエラーリスト(キー) */
    public static final String KEY_CONNECT_RETRY_TARGET_CLASS_MESSSAGE = "connect_retry_target_class_message";
    /** リトライ対象:｢クラス｣とｴﾗｰﾒｯｾｰｼﾞの組み合わせエラーリスト(ラベル) */
    public static String LAB_CONNECT_RETRY_TARGET_CLASS_MESSSAGE() {
            // Label for the class-and-message error list; its two columns use
            // KEY_COLUMN_ERROR_CLASS and KEY_COLUMN_ERROR_MESSAGE as keys, and take their headers
            // from the next two methods.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.target.class.messsage"); }
    /** リトライ対象:｢クラス｣とｴﾗｰﾒｯｾｰｼﾞの組み合わせエラーリスト:カラム名：クラス */
    public static String LAB_COLUMN_ERROR_CLASS() {
            // Header for the class column, keyed by KEY_COLUMN_ERROR_CLASS.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.column.error.class"); }
    /** リトライ対象:｢クラス｣とｴﾗｰﾒｯｾｰｼﾞの組み合わせエラーリスト:カラムID：クラス */
    public static final String KEY_COLUMN_ERROR_CLASS = "column_error_class";
    /** リトライ対象:｢クラス｣とｴﾗｰﾒｯｾｰｼﾞの組み合わせエラーリスト:カラム名：エラーメッセージ */
    public static String LAB_COLUMN_ERROR_MESSAGE() {
            // Header for the message column, read from the general error.message bundle key rather
            // than a retry-specific one; its column key is the string "column_class_name" held in
            // KEY_COLUMN_ERROR_MESSAGE.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.error.message"); }
    /** リトライ対象:｢クラス｣とｴﾗｰﾒｯｾｰｼﾞの組み合わせエラーリスト:カラムID：エラーメッセージ */
    public static final String KEY_COLUMN_ERROR_MESSAGE = "column_class_name";
    /** リトライ対象エラー例外クラスコード(JavaDoc上はwebserviceexception.exceptioncodeの値)を列挙します(キー) */
    public static final String KEY_CONNECT_RETRY_TARGET_EXCEPTION_CODE = "connect_retry_target_exception_code";
    /** リトライ対象エラー例外クラスコード(JavaDoc上はwebserviceexception.exceptioncodeの値)を列挙します(ラベル) */
    public static String LAB_CONNECT_RETRY_TARGET_EXCEPTION_CODE() {
            // Label for the exception-code list; its single column header,
            // LAB_COLUMN_EXCEPTION_CODE, is the fixed text "ExceptionCode" rather than a bundle
            // lookup, so that header never changes with the bundle.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.target.exception.code"); }
    /** リトライ対象エラー例外クラスコード(JavaDoc上はwebserviceexception.exceptioncodeの値)を列挙します(ラベル) */
    public static final String LAB_COLUMN_EXCEPTION_CODE =
            "ExceptionCode";
    /** リトライ対象エラー例外クラスコード(JavaDoc上はwebserviceexception.exceptioncodeの値)を列挙します(キー) */
    public static final String KEY_COLUMN_EXCEPTION_CODE = "column_exception_code";

    /** retrieve レスポンスタイムアウトエラー時 Watch 再開までの待機時間 */
    public static final String KEY_RETRIEVE_WAIT_FOR_START_WATCH = "retrive_wait_for_start_watch";
    /** retrieve レスポンスタイムアウトエラー時 Watch 再開までの待機時間 */
    public static String LAB_RETRIEVE_WAIT_FOR_START_WATCH() {
            // The default "10" is a String while the bounds 3 and 3601 are doubles, so a range
            // check must parse the text first: "10" becomes 10.0, which lies between 3 and 3601.
            return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.retrieve.wait.for.start.watch"); }
    /** Retrieve レスポンスタイムアウトエラー時 Watch 再開までの待機時間の初期値*/
    public static final String DEF_RETRIEVE_WAIT_FOR_START_WATCH = "10";
    /** Retrieve レスポンスタイムアウトエラー時 Watch 再開までの待機時間の入力の場合の最小値 */
    public static final double MIN_RETRIEVE_WAIT_FOR_START_WATCH = 3;
    /** Retrieve レスポンスタイムアウトエラー時 Watch 再開までの待機時間の入力の場合の最大値 */
    public static final double MAX_RETRIEVE_WAIT_FOR_START_WATCH = 3601;

    /** retrieve 時の Watch 間隔 */
    public static final String KEY_RETRIEVE_WATCH_INTERVAL = "retrive_watch_interval";
    /** retrieve 時の Watch 間隔 */
    public static String LAB_RETRIEVE_WATCH_INTERVAL() {
            // Same pattern as the wait setting above: a String default of "10" and double bounds
            // from 3 to 3601, so the default lies well inside the range.
            return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.retrieve.watch.interval"); }
    /** Retrieve 時の Watch 間隔 の初期値*/
    public static final String DEF_RETRIEVE_WATCH_INTERVAL = "10";
    /** Retrieve 時の Watch 間隔の入力の場合の最小値 */
    public static final double MIN_RETRIEVE_WATCH_INTERVAL = 3;
    /** Retrieve 時の Watch 間隔の入力の場合の最大値 */
    public static final double MAX_RETRIEVE_WATCH_INTERVAL = 3601;

    /** retrieve 時の再開時試行回数 */
    public static final String KEY_RETRIEVE_WATCH_LIMIT = "retrive_watch_limit";
    /** retrieve 時の再開時試行回数 */
    public static String LAB_RETRIEVE_WATCH_LIMIT() {
            // Default "10", checked against bounds of 1 and 601; the minimum here is 1, not 0.
            return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.retrieve.watch.limit"); }
    /** retrieve 時の再開時試行回数の初期値 */
    public static final String DEF_RETRIEVE_WATCH_LIMIT = "10";
    /** retrieve 時の Watch 回数の入力の場合の最小値 */
    public static final double MIN_RETRIEVE_WATCH_LIMIT = 1;
    /** retrieve 時の Watch 回数の入力の場合の最大値 */
    public static final double MAX_RETRIEVE_WATCH_LIMIT = 601;

    /** retrive のリトライ回数 */
    public static final String KEY_RETRIEVE_RETRY_LMIT = "retrive_retry_lmit";
    /** retrive のリトライ回数 */
    public static String LAB_RETRIEVE_RETRY_LMIT() {
            // Default "3", with bounds of 0 and 61; unlike the watch limit, this minimum is 0, so
            // zero is an accepted input.
            return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.retrieve.retry.lmit"); }
    /** retrive のリトライ回数の初期値 */
    public static final String DEF_RETRIEVE_RETRY_LMIT = "3";
    /** retrive のリトライ回数の入力の場合の最小値 */
    public static final double MIN_RETRIEVE_RETRY_LMIT = 0;
    /** retrive のリトライ回数の入力の場合の最大値 */
    public static final double MAX_RETRIEVE_RETRY_LMIT = 61;


    /** プロファイル定義：必須情報タブ */
    public static String TAB_REQUIRED() {
            // Tab titles come from the bundle, while KEY_TAB_REQUIRED is a fixed identifier, so
            // code that finds a tab should compare keys, since the title text can change with the
            // bundle.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.required"); }
    /** プロファイル定義：必須情報タブ(キー) */
    public static final String KEY_TAB_REQUIRED = "tab_required";
    /** プロファイル定義：プロキシ情報タブ */
    public static String TAB_PROXY() {
            // Title for the proxy tab; its fixed identifier is KEY_TAB_PROXY.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.proxy"); }
    /** プロファイル定義：プロキシ情報タブ(キー) */
    public static final String KEY_TAB_PROXY = "tab_proxy";
    /** プロファイル定義：オプション情報タブ */
    public static String TAB_OPTION() {
            // Title for the option tab, read from the tab.option.properties bundle key.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.option.properties"); }
    /** プロファイル定義：オプション情報タブ(キー) */
    public static final String KEY_TAB_OPTION = "tab_option";
    /** プロファイル定義：メタデータに係るオプション情報タブ */
    public static String TAB_METADATA() {
            // Only this tab title comes from an sfm bundle key; the other tab titles use common
            // keys.
            return BundleMessageProperties.getBandleString("bundle.key.sfm.tab.metadata"); }
    /** プロファイル定義：メタデータに係るオプション情報タブ(キー) */
    public static final String KEY_TAB_METADATA = "tab_metadata";
    /** プロファイル定義：接続リトライ情報タブ */
    public static String TAB_CONNECT_RETRY() {
            // Title for the connect-retry tab; its fixed identifier is KEY_TAB_CONNECT_RETRY.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.connect.retry"); }
    /** プロファイル定義：接続リトライ情報タブ(キー) */
    public static final String KEY_TAB_CONNECT_RETRY = "tab_connect_retry";
    /** プロファイル定義：接続リトライ情報のエラーリストタブ */
    public static String TAB_CONNECT_RETRY_TARGET() {
            // Title for the retry-target error list tab; its fixed identifier is
            // KEY_TAB_CONNECT_RETRY_TARGET.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.connect.retry.target"); }
    /** プロファイル定義：接続リトライ情報のエラーリストタブ(キー) */
    public static final String KEY_TAB_CONNECT_RETRY_TARGET = "tab_connect_retry_target";

    /** Salesforceコネクション定義の表示名 */
    public static String META_SALESFORCE_CONNECTION() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.salesforce.connection"); }
    /** Salesforceコネクション定義：API 23.0 */
    public static final String META_SALESFORCE_API_230 = " API 23.0";
    /** Salesforceコネクション定義：API 26.0 */
    public static final String META_SALESFORCE_API_260 = " API 26.0";
    /** Salesforce connection label suffix: API 29.0 */
    public static final String META_SALESFORCE_API_290 = " API 29.0";
    /** Salesforce connection label suffix: API 34.0 */
    public static final String META_SALESFORCE_API_340 = " API 34.0";
    /** Salesforceコネクション定義：for API 23.0 */
    public static String META_SALESFORCE_CONNECTION_230() { return META_SALESFORCE_CONNECTION() + META_SALESFORCE_API_230; }
    /** Salesforceコネクション定義：for API 26.0 */
    public static String META_SALESFORCE_CONNECTION_260() { return META_SALESFORCE_CONNECTION() + META_SALESFORCE_API_260; }
    /** Salesforce connection label for API 29.0 */
    public static String META_SALESFORCE_CONNECTION_290() { return META_SALESFORCE_CONNECTION() + META_SALESFORCE_API_290; }
    /** Salesforce connection label for API 34.0 */
    public static String META_SALESFORCE_CONNECTION_340() { return META_SALESFORCE_CONNECTION() + META_SALESFORCE_API_340; }

    /** Message: the operation is not supported on this connection; {0} is the API version text, e.g. " API 23.0" */
    public static String MSG_API_RESOURCE_UNSUPPORTED() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.api.resource.unsupported"); }

    /** プロファイルタイプ */
    public static final String META_RESOURCE_TYPE = "globalresource";
    /** Connection Pool 利用時のサポート */
    public static final boolean META_POOL_SUPPORT = false;
    /** Pool を利用しない */
    public static final boolean META_POOL_NO_USE = true;

    /** 接続確認ダイアログのタイトル文字列 */
    public static String DIALOG_TITLE_CONNECTION_TEST() {
            // Title of the connection-check dialog; it is fetched on each call, like the dialog
            // messages after it.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.test"); }
    /** 接続確認成功ダイアログのメッセージ */
    public static String DIALOG_MSG_CONNECTION_SUCCESS() {
            // Message shown when the connection check succeeds.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.connection.success"); }
    /** 接続確認失敗ダイアログのメッセージ */
    public static String DIALOG_MSG_CONNECTION_FAULT() {
            // Message shown when the connection check fails.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.connection.fault"); }
    /** 資格情報失敗ダイアログのメッセージ */
    public static String DIALOG_MSG_EXPIRED_PASSWORD() {
            // Message read from the password-expired bundle key.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.salesforce.user.password.expired"); }
    /** organization id ダイアログのメッセージ */
    public static String DIALOG_MSG_ORGANIZATION() {
            // Text for the organization id line of the dialog.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.organization.id"); }
    /** user id ダイアログのメッセージ */
    public static String DIALOG_MSG_USER() {
            // Text for the user id line, read from a key separate from the one used for the
            // LAB_USER_ID field label.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.user.id"); }
    /** soap endpoint address ダイアログのメッセージ */
    public static String DIALOG_MSG_SOAP_ENDPOINT_ADDRESS() {
            // Text for the SOAP endpoint address line of the dialog.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.soap.endpoint.address"); }
    /** session id ダイアログのメッセージ */
    public static String DIALOG_MSG_SESSION_ID() {
            // Text for the session id line of the dialog.
            return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.session.id"); }

    /** OAuth: use OAuth (label) */
    public static String LAB_OAUTH_ENABLED() { return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.enabled"); }
    /** OAuth: destination (label) */
    public static String LAB_OAUTH_DESTINATION() { return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.destination"); }
    /** OAuth: destination choices, production ("login") first, then "sandbox" */
    public static Map<String, String> MAP_OAUTH_DESTINATION() {
        // A new LinkedHashMap is built on each call, so the texts are read at call time and a
        // caller may change its copy without affecting other callers, unlike the static choice
        // maps.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // The key "login" equals the value of ELE_LOGIN_TYPE_LOGIN_KEY but is written as a
        // literal, so a change to that constant does not change this key.
        map.put("login", BundleMessageProperties.getBandleString("bundle.key.common.value.lab.oauth.login.url"));
        // Likewise "sandbox" equals ELE_LOGIN_TYPE_SANDBOX_KEY; there is no "other" entry, so this
        // map offers two destinations where MAP_LOGIN_TYPE offers three.
        map.put("sandbox", BundleMessageProperties.getBandleString("bundle.key.common.value.lab.oauth.sandbox.url"));
        return map;
    }
    /** OAuth: refresh token (label) */
    public static String LAB_OAUTH_REFRESH_TOKEN() { return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refresh.token"); }
    /** OAuth: refresh token test button (label), the same text as the connection test */
    public static String LAB_OAUTH_CONNECT_TEST() { return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.test"); }
    /** OAuth: how to get a refresh token (title) */
    public static String LAB_OAUTH_REFRESH_TOKEN_INFO_TITLE() { return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refreshtoken.info.title"); }
    /** OAuth: how to get a refresh token (text; the authorize URL is appended) */
    public static String LAB_OAUTH_REFRESH_TOKEN_INFO_MSG() { return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refreshtoken.info.msg"); }

    /** リトライ対象のエラーメッセージ：Connection reset */
    public static final String CONNECT_RETRY_TARGET_CONNECTION_RESET = "connection reset";
    /** リトライ対象のエラーメッセージ：SERVER_UNAVAILABLE */
    public static final String CONNECT_RETRY_TARGET_SERVER_UNAVAILABLE = "SERVER_UNAVAILABLE";

}
