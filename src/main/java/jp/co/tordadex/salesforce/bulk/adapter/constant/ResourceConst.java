/*
 * Supplies the fixed setting keys, stored choice values and screen text for a Salesforce Bulk
 * connection resource and its settings dialog. Most settings follow one pattern: a KEY_ string
 * names the setting, _VAL constants are the values stored for each choice, _COMPATIBILITY strings
 * hold older Japanese text for the same choices, and LAB_ or _DISP methods fetch display text from
 * BundleMessageProperties by bundle key. The MAP_ methods pair each stored value with its display
 * text in a new LinkedHashMap whose iteration order is the order of the choices. Display text is
 * looked up again on every call rather than kept in fields, and the class keeps no state.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constant;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;

/**
 * Has only static members and no instance state; labels are methods rather than constants, so each
 * call goes back to BundleMessageProperties for its text.
 */
public class ResourceConst {

    /**
     * Fixed string that never passes through the message bundle, so, like every KEY_ constant, its
     * value is the same whatever language the labels are shown in.
     */
    public static final String KEY_RESOURCE_NAME = "salesforce_bulk_connection";

    public static final String KEY_USER_ID = "user_id";

    /**
     * Fetches the user id label by bundle key on each call; this class keeps no copy of the
     * result.
     */
    public final static String LAB_USER_ID() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.user.id");
    }

    public static final String KEY_PASSWORD = "password";

    /**
     * The LAB_ prefix marks screen text from the bundle, while KEY_PASSWORD is the fixed key of
     * the setting itself.
     */
    public final static String LAB_PASSWORD() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.password");
    }

    /** SSLの使用の有無のキー名称 */
    public static final String KEY_USE_SSL = "use_ssl";

    /** SSLを使用する文字列 */
    public static final String USE_SSL_TRUE_VAL = "USE_SSL_TRUE";

    /** SSLを使用しない文字列 */
    public static final String USE_SSL_FALSE_VAL = "USE_SSL_FALSE";

    /** 互換性維持用文字列設定（SSLの使用を選択する時） */

    public static final String USE_SSL_TRUE_COMPATIBILITY = "使用する";

    /** 互換性維持用文字列設定（SSLの使用を選択しない時） */

    public static final String USE_SSL_FALSE_COMPATIBILITY = "使用しない";

    /**
     * Label for the SSL setting, whose stored values are USE_SSL_TRUE_VAL and USE_SSL_FALSE_VAL.
     * The older Japanese pair above covers the same two choices; that pair has the same text as
     * the sandbox and proxy pairs, so the text alone does not show which setting it came from.
     */
    public final static String LAB_USE_SSL() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.ssl");
    }

    /**
     * Reads the shared key bundle.key.common.value.use.true, the same key USE_SANDBOX_TRUE_DISP
     * and USE_PROXY_TRUE_DISP read, so all three yes options show the same text.
     */
    public final static String USE_SSL_TRUE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true");
    }

    /**
     * Shares its bundle key with USE_SANDBOX_FALSE_DISP and USE_PROXY_FALSE_DISP.
     */
    public final static String USE_SSL_FALSE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false");
    }

    /**
     * Builds a new map on every call, so a caller can change the map it gets without affecting any
     * other caller. The map is an anonymous LinkedHashMap subclass filled in an instance
     * initializer; insertion order is kept, so the true choice comes first. The raw Map return
     * type gives callers Object keys and values that must be cast to String.
     */
    public final static Map MAP_USE_SSL() {
        return new LinkedHashMap<String, String>() {
            {
                // Key is the stored value and value is the display text, so USE_SSL_TRUE_VAL maps
                // to whatever USE_SSL_TRUE_DISP returns at this moment.
                put(USE_SSL_TRUE_VAL, USE_SSL_TRUE_DISP());
                put(USE_SSL_FALSE_VAL, USE_SSL_FALSE_DISP());
            }
        };
    }

    /** ログインタイプのキー名称 */
    public static final String KEY_LOGIN_TYPE = "login_type";

    /** ログインタイプの要素文字列（本番ログイン）操作画面用*/
    public static final String ELE_LOGIN_TYPE_LOGIN_KEY = "login";
    /**
     * Display text for the production login choice; its key "login" is also DEF_LOGIN_TYPE, the
     * default login type.
     */
    public final static String ELE_LOGIN_TYPE_LOGIN_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.login.url");
    }

    /** ログインタイプの要素文字列（サンドボックスログイン）操作画面用*/
    public static final String ELE_LOGIN_TYPE_SANDBOX_KEY = "sandbox";
    /**
     * Display text for the sandbox login choice, keyed "sandbox".
     */
    public final static String ELE_LOGIN_TYPE_SANDBOX_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.sandbox.url");
    }

    /** ログインタイプの要素文字列（その他ログイン）操作画面用*/
    public static final String ELE_LOGIN_TYPE_OTHER_KEY = "other";
    /**
     * Display text for the third login choice, keyed "other".
     */
    public final static String ELE_LOGIN_TYPE_OTHER_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.other.url");
    }

    /** デフォルトのログインタイプ */
    public static final String DEF_LOGIN_TYPE = ELE_LOGIN_TYPE_LOGIN_KEY;

    /**
     * Label for the login type setting stored under KEY_LOGIN_TYPE.
     */
    public final static String LAB_LOGIN_TYPE() {
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.login.type");
    }

    /**
     * Three entries in the order login, sandbox, other, rebuilt on each call and returned as a raw
     * Map like MAP_USE_SSL.
     */
    public final static Map MAP_LOGIN_TYPE() {
        return new LinkedHashMap<String, String>() {
            {
                put(ELE_LOGIN_TYPE_LOGIN_KEY, ELE_LOGIN_TYPE_LOGIN_DISP());
                put(ELE_LOGIN_TYPE_SANDBOX_KEY, ELE_LOGIN_TYPE_SANDBOX_DISP());
                put(ELE_LOGIN_TYPE_OTHER_KEY, ELE_LOGIN_TYPE_OTHER_DISP());
            }
        };
    }

    /** ログインURLのキー名称 */
    public static final String KEY_LOGIN_URL = "login_url";

    /**
     * Label for the login URL setting. The two default base URLs above end in a path with no
     * version part, so appending a version such as SEL_API_VERSION_500 gives a base ending in
     * "/u/50.0".
     */
    public final static String LAB_LOGIN_URL() {
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.login.url");
    }

    /** 本番環境のデフォルトのログインURL */
    public static final String DEFUALT_LOGIN_BASE_URL = "https://login.salesforce.com/services/Soap/u/";

    /** サンドボックス環境のデフォルトのログインURL */
    public static final String DEFUALT_SANDBOX_BASE_URL = "https://test.salesforce.com/services/Soap/u/";

    /** APIバージョンのキー名称 */
    public static final String KEY_API_VERSION = "api_version";

    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_180 = "18.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_230 = "23.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_260 = "26.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_290 = "29.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_340 = "34.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_400 = "40.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_430 = "43.0";
    /** 選択肢要素以前のエンジンバージョン定数 */
    public static final String SEL_API_VERSION_500 = "50.0";

    /** バージョンが 43.0 以降かチェックするための正規表現 */
    public static final Pattern REGEX_BULK_API_VERSION_AFTER_430 = Pattern.compile("(4[3-9]|[5-9].).*");

    /** バージョンが 50.0 以降かチェックするための正規表現 */
    public static final Pattern REGEX_BULK_API_VERSION_AFTER_500 = Pattern.compile("[5-9].*");

    /** サンドボックス使用の有無のキー名称 */
    public static final String KEY_USE_SANDBOX = "use_sandbox";
    /** サンドボックス使用する文字列 */
    public static final String USE_SANDBOX_TRUE_VAL = "USE_SANDBOX_TRUE";
    /** サンドボックス使用しない */
    public static final String USE_SANDBOX_FALSE_VAL = "USE_SANDBOX_FALSE";

    /** デフォルトのサンドボックス使用の有無 */
    public static final String DEF_USE_SANDBOX = USE_SANDBOX_FALSE_VAL;

    /** 互換性維持用文字列設定（サンドボックスを使用する時） */

    public static final String USE_SANDBOX_TRUE_COMPATIBILITY = "使用する";

    /** 互換性維持用文字列設定（サンドボックスを使用しない時） */

    public static final String USE_SANDBOX_FALSE_COMPATIBILITY = "使用しない";

    /**
     * Same bundle key as USE_SSL_TRUE_DISP, so the sandbox yes text matches the SSL yes text.
     */
    public final static String USE_SANDBOX_TRUE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true");
    }

    /**
     * Same bundle key as USE_SSL_FALSE_DISP.
     */
    public final static String USE_SANDBOX_FALSE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false");
    }

    /**
     * Label for the API version setting. For the two version patterns above, under a whole-string
     * match such as Matcher.matches(), "43.0" passes the 43.0 pattern through 4[3-9] and "50.0"
     * through [5-9] followed by one more character, while "40.0" fails both; of the eight
     * SEL_API_VERSION_ values only "50.0" passes the 50.0 pattern.
     */
    public final static String LAB_API_VERSION() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.api.version");
    }

    /**
     * Label for the sandbox setting; DEF_USE_SANDBOX makes the not-used value the default.
     */
    public final static String LAB_USE_SANDBOX() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.sandbox");
    }

    /**
     * Lists the true value first even though the default is the false value; a new raw map is
     * built on each call.
     */
    public final static Map MAP_USE_SANDBOX() {
        return new LinkedHashMap<String, String>() {
            {
                put(USE_SANDBOX_TRUE_VAL, USE_SANDBOX_TRUE_DISP());
                put(USE_SANDBOX_FALSE_VAL, USE_SANDBOX_FALSE_DISP());
            }
        };
    }

    /** サンドボックスURLのキー名称 */
    public static final String KEY_SANDBOX_URL = "sandbox_url";

    /**
     * Label for the sandbox URL setting stored under KEY_SANDBOX_URL.
     */
    public final static String LAB_SANDBOX_URL() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.sandbox.url");
    }

    /** タイムアウトのキー名称 */
    public static final String KEY_TIMEOUT = "timeout";

    /** タイムアウトの初期値 */
    public static final int INITIAL_VALUE_TIMEOUT = 600;

    /**
     * Label for the timeout setting, whose initial value INITIAL_VALUE_TIMEOUT is 600.
     */
    public final static String LAB_TIMEOUT() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.timeout.seccond");
    }

    /** 接続タイムアウトのキー名称 */
    public static final String KEY_CONNECTION_TIMEOUT = "connection_timeout";

    /** 接続タイムアウトの初期値 */
    public static final int INITIAL_VALUE_CONNECTION_TIMEOUT = 60;

    /**
     * Label for the connection timeout setting, whose initial value
     * INITIAL_VALUE_CONNECTION_TIMEOUT is 60, one tenth of the general timeout default.
     */
    public final static String LAB_CONNECTION_TIMEOUT() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.timeout");
    }

    /** データ圧縮の有無のキー名称 */
    public static final String KEY_DATA_COMPRESSION = "data_compression";

    /** 圧縮する定数 */
    public static final String DATA_COMPRESSION_TRUE_VAL = "DATA_COMPRESSION_TRUE";

    /** 圧縮しない定数 */
    public static final String DATA_COMPRESSION_FALSE_VAL = "DATA_COMPRESSION_FALSE";

    /** 互換性維持用文字列設定（圧縮する時） */

    public static final String DATA_COMPRESSION_TRUE_COMPATIBILITY = "圧縮する";

    /** 互換性維持用文字列設定（圧縮しない時） */

    public static final String DATA_COMPRESSION_FALSE_COMPATIBILITY = "圧縮しない";

    /**
     * Label for the data compression setting; its Japanese compatibility strings differ from the
     * use and not-use pair shared by SSL, sandbox and proxy.
     */
    public final static String LAB_DATA_COMPRESSION() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.data.compression");
    }

    /**
     * Unlike the SSL, sandbox and proxy yes text, this reads a key of its own, so compression
     * wording can differ from the common yes text.
     */
    public final static String DATA_COMPRESSION_TRUE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.data.compression.true");
    }

    /**
     * Reads its own key, separate from the common no text.
     */
    public final static String DATA_COMPRESSION_FALSE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.data.compression.false");
    }

    /**
     * Compress value first, then no-compress, in a new raw map on each call.
     */
    public final static Map MAP_DATA_COMPRESSION() {
        return new LinkedHashMap<String, String>() {
            {
                put(DATA_COMPRESSION_TRUE_VAL, DATA_COMPRESSION_TRUE_DISP());
                put(DATA_COMPRESSION_FALSE_VAL, DATA_COMPRESSION_FALSE_DISP());
            }
        };
    }

    /** コネクションテストのキー名称 */
    public static final String KEY_CONNECT_TEST = "CONNECT_TEST";

    /**
     * Label for the connection test control. Its key KEY_CONNECT_TEST is upper case, unlike the
     * other keys, and LAB_OAUTH_CONNECT_TEST reads this same bundle key.
     */
    public final static String LAB_CONNECT_TEST() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.test");
    }

    /** プロキシ使用の有無のキー名称 */
    public static final String KEY_USE_PROXY = "use_proxy";
    /** プロキシ使用する文字列 */
    public static final String USE_PROXY_TRUE_VAL = "USE_PROXY_TRUE";
    /** プロキシ使用しない */
    public static final String USE_PROXY_FALSE_VAL = "USE_PROXY_FALSE";

    /** 互換性維持用文字列設定（プロキシを使用する時） */

    public static final String USE_PROXY_TRUE_COMPATIBILITY = "使用する";

    /** 互換性維持用文字列設定（プロキシを使用しない時） */

    public static final String USE_PROXY_FALSE_COMPATIBILITY = "使用しない";

    /**
     * Label for the proxy setting stored under KEY_USE_PROXY.
     */
    public final static String LAB_USE_PROXY() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.proxy");
    }

    /**
     * Same bundle key as the SSL and sandbox yes text.
     */
    public final static String USE_PROXY_TRUE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true");
    }

    /**
     * Same bundle key as the SSL and sandbox no text.
     */
    public final static String USE_PROXY_FALSE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false");
    }

    /**
     * Proxy-used value first, then not-used, in a new raw map on each call.
     */
    public final static Map MAP_USE_PROXY() {
        return new LinkedHashMap<String, String>() {
            {
                put(USE_PROXY_TRUE_VAL, USE_PROXY_TRUE_DISP());
                put(USE_PROXY_FALSE_VAL, USE_PROXY_FALSE_DISP());
            }
        };
    }

    /** プロキシホストのキー名称 */
    public static final String KEY_PROXY_HOST = "proxy_host";

    /**
     * Label for the proxy host setting.
     */
    public final static String LAB_PROXY_HOST() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.host");
    }

    /** プロキシポートのキー名称 */
    public static final String KEY_PROXY_PORT = "proxy_port";

    /** プロキシポートの最小値 */
    public static final double MIN_PROXY_PORT = 0d;

    /** プロキシポートの最大値 */
    public static final double MAX_PROXY_PORT = 65535d;

    /**
     * Label for the proxy port setting. The bounds above are doubles from 0 to 65535, the full
     * range of a 16-bit port number, so a value such as 8080 lies inside and 65536 lies outside.
     */
    public final static String LAB_PROXY_PORT() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.port");
    }

    /** プロキシユーザのキー名称 */
    public static final String KEY_PROXY_USER = "proxy_user";

    /**
     * Label for the proxy user setting.
     */
    public final static String LAB_PROXY_USER() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.user");
    }

    /** プロキシパスワードのキー名称 */
    public static final String KEY_PROXY_PASSWORD = "proxy_password";

    /**
     * Label for the proxy password setting.
     */
    public final static String LAB_PROXY_PASSWORD() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.password");
    }


    /** ログインセッションID優先度のキー名称 */
    public static final String KEY_SESSION_ID_LOGIN_PRIORITY = "session_id_login_priority";

    /** グローバルリソースの設定によるログインを常時行う定数 */
    public static final String SESSION_ID_LOGIN_PRIORITY_FALSE_VAL = "SESSION_ID_LOGIN_PRIORITY_FALSE";

    /** サーバURLとセッションIDによるログインを優先する定数 */
    public static final String SESSION_ID_LOGIN_PRIORITY_TRUE_VAL = "SESSION_ID_LOGIN_PRIORITY_TRUE";

    /** 互換性維持用文字列設定（グローバルリソースの設定によるログインを常時行う時） */
    public static final String SESSION_ID_LOGIN_PRIORITY_FALSE_COMPATIBILITY = "グローバルリソースの設定による接続を優先";

    /** 互換性維持用文字列設定（サーバURLとセッションIDによるログインを優先する時） */
    public static final String SESSION_ID_LOGIN_PRIORITY_TRUE_COMPATIBILITY = "サーバURLとセッションIDによる接続を優先";

    /**
     * Label for the setting that chooses between login from the global resource settings and login
     * by server URL and session id.
     */
    public final static String LAB_SESSION_ID_LOGIN_PRIORITY() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.priority");
    }

    /**
     * Display text for SESSION_ID_LOGIN_PRIORITY_FALSE_VAL.
     */
    public final static String SESSION_ID_LOGIN_PRIORITY_FALSE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.priority.false");
    }

    /**
     * Display text for SESSION_ID_LOGIN_PRIORITY_TRUE_VAL.
     */
    public final static String SESSION_ID_LOGIN_PRIORITY_TRUE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.priority.true");
    }

    /**
     * Unlike the other two-choice maps, this one puts the FALSE value first, so the global
     * resource choice lists before the session id choice.
     */
    public final static Map MAP_SESSION_ID_LOGIN_PRIORITY() {
        return new LinkedHashMap<String, String>() {
            {
                put(SESSION_ID_LOGIN_PRIORITY_FALSE_VAL, SESSION_ID_LOGIN_PRIORITY_FALSE_DISP());
                put(SESSION_ID_LOGIN_PRIORITY_TRUE_VAL, SESSION_ID_LOGIN_PRIORITY_TRUE_DISP());
            }
        };
    }

    /** API種別のキー名称 */
    public static final String KEY_API_TYPE = "api_type";

    /** Bulk API 定数 */
    public static final String BULK_API_VAL = "bulk_api";

    /** Bulk API 2.0 定数 */
    public static final String BULK_API_2_VAL = "bulk_api_2";

    /**
     * Label for the API type setting; this and the other API type texts come from the sfb group of
     * bundle keys rather than the common group.
     */
    public final static String LAB_API_TYPE() {
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.api.type");
    }

    /**
     * Display text for BULK_API_VAL.
     */
    public final static String BULK_API_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.bulk.api");
    }

    /**
     * Display text for BULK_API_2_VAL.
     */
    public final static String BULK_API_2_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.bulk.api.2");
    }

    /**
     * Typed as Map<String, String>, unlike the raw maps above, so callers need no cast; Bulk API
     * lists before Bulk API 2.0.
     */
    public final static Map<String, String> MAP_API_TYPE() {
        return new LinkedHashMap<String, String>() {
            {
                put(BULK_API_VAL, BULK_API_DISP());
                put(BULK_API_2_VAL, BULK_API_2_DISP());
            }
        };
    }

    /** Bulk API 2.0 設定のキー名称 */
    public static final String KEY_BULK_API_2_INFO = "bulk_api_2_info";

    /**
     * Title text for the element stored under KEY_BULK_API_2_INFO.
     */
    public final static String LAB_BULK_API_2_INFO_TITLE() {
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.bulk.api.2.info.title");
    }

    /**
     * Message text for the same element as the title above.
     */
    public final static String LAB_BULK_API_2_INFO_MSG() {
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.bulk.api.2.info.msg");
    }

    /** 出力データの文字列に名前空間を含むか否かのキー名称 */
    public static final String KEY_SPECIFY_NAME_SPACE = "specify_name_space";

    /** 出力データの文字列に名前空間を含むか否かの表示文字列 */
    public final static String LAB_SPECIFY_NAME_SPACE() {
        // Read from the sfb group of bundle keys, like the API type labels.
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.specify.name.space");
    }

    /** 出力データの文字列に付加する名前空間のキー名称 */
    public static final String KEY_NAME_SPACE_STRING = "name_space_string";

    /** 出力データの文字列に付加する名前空間の表示文字列 */
    public final static String LAB_NAME_SPACE_STRING() {
        // Label for the name space string setting stored under KEY_NAME_SPACE_STRING.
        return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.name.space.string");
    }

    /** 接続リトライ条件のキー名称 */
    public static final String KEY_CONNECT_RETRY_CONDITION = "connect_retry_condition";

    /** 接続リトライ条件（なし）の定数 */
    public static final String CONNECT_RETRY_CONDITION_NOTING_VAL = "CONNECT_RETRY_CONDITION_NOTING";

    /** 接続リトライ条件（Login、DescibeコールのみリトライON）の定数 */
    public static final String CONNECT_RETRY_CONDITION_DESCRIBE_VAL = "CONNECT_RETRY_CONDITION_DESCRIBE";

    /** 接続リトライ条件（読み取り系コールのみリトライON）の定数 */
    public static final String CONNECT_RETRY_CONDITION_READ_VAL = "CONNECT_RETRY_CONDITION_READ";

    /** 接続リトライ条件（全てリトライON）の定数 */
    public static final String CONNECT_RETRY_CONDITION_ALL_VAL = "CONNECT_RETRY_CONDITION_ALL";

    /** 互換性維持用文字列設定（なし） */

    public static final String CONNECT_RETRY_CONDITION_NOTING_COMPATIBILITY = "全てのAPIコールにてリトライしない";

    /** 互換性維持用文字列設定（Login、DescibeコールのみリトライON） */

    public static final String CONNECT_RETRY_CONDITION_DESCRIBE_COMPATIBILITY = "Login,Describeコールのみリトライする";

    /** 互換性維持用文字列設定（読み取り系コールのみリトライON） */

    public static final String CONNECT_RETRY_CONDITION_READ_COMPATIBILITY = "読み取り系のコールをリトライする";

    /** 互換性維持用文字列設定（全てリトライON） */

    public static final String CONNECT_RETRY_CONDITION_ALL_COMPATIBILITY = "全てのAPIコールにてリトライする";

    /**
     * Label for the retry condition setting; its four stored values each have a Japanese
     * compatibility string above.
     */
    public final static String LAB_CONNECT_RETRY_CONDITION() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition");
    }

    /**
     * Display text for the no-retry choice.
     */
    public final static String CONNECT_RETRY_CONDITION_NOTING_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.noting");
    }

    /**
     * Display text for the Login and Describe choice.
     */
    public final static String CONNECT_RETRY_CONDITION_DESCRIBE_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.describe");
    }

    /**
     * Display text for the read-call choice.
     */
    public final static String CONNECT_RETRY_CONDITION_READ_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.read");
    }

    /**
     * Display text for the all-calls choice.
     */
    public final static String CONNECT_RETRY_CONDITION_ALL_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.all");
    }

    /**
     * Four entries in the order none, Login and Describe only, read calls, all calls, the same
     * order as the compatibility strings above; a new raw map is built on each call.
     */
    public final static Map MAP_CONNECT_RETRY_CONDITION() {
        return new LinkedHashMap<String, String>() {
            {
                put(CONNECT_RETRY_CONDITION_NOTING_VAL, CONNECT_RETRY_CONDITION_NOTING_DISP());
                put(CONNECT_RETRY_CONDITION_DESCRIBE_VAL, CONNECT_RETRY_CONDITION_DESCRIBE_DISP());
                put(CONNECT_RETRY_CONDITION_READ_VAL, CONNECT_RETRY_CONDITION_READ_DISP());
                put(CONNECT_RETRY_CONDITION_ALL_VAL, CONNECT_RETRY_CONDITION_ALL_DISP());
            }
        };
    }

    /** リトライ回数のキー名称 */
    public static final String KEY_CONNECT_RETRY_LIMIT_COUNT = "connect_retry_limit_count";

    /** リトライ回数の初期値 */
    public static final int INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT = 5;

    /**
     * Label for the retry limit count, whose initial value INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT
     * is 5.
     */
    public final static String LAB_CONNECT_RETRY_LIMIT_COUNT() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.limit.count");
    }

    /** リトライ待ち時間のキー名称 */
    public static final String KEY_CONNECT_RETRY_WAIT_TIME = "connect_retry_wait_time";

    /** リトライ待ち時間の初期値 */
    public static final int INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME = 1;

    /**
     * Label for the retry wait time, whose initial value INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME is
     * 1.
     */
    public final static String LAB_CONNECT_RETRY_WAIT_TIME() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.wait.time");
    }

    /** 　共有リトライ対象のキー文字列 */
    public static final String KEY_CONNECT_RETRY_TARGET_ALL = "connect_retry_target_all";

    /**
     * Label for the element stored under KEY_CONNECT_RETRY_TARGET_ALL.
     */
    public final static String LAB_CONNECT_RETRY_TARGET_ALL() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.retry.target.all");
    }

    /** リトライ対象のキー文字列 */
    public static final String KEY_CONNECT_RETRY_TARGET_CLASS_MESSSAGE = "connect_retry_target_class_message";

    /** リトライ対象指定のクラス名のキー文字列 */
    public static final String KEY_COLUMN_ERROR_CLASS = "column_error_class";

    /** リトライ対象指定のエラーメッセージのキー文字列 */
    public static final String KEY_COLUMN_ERROR_MESSAGE = "column_class_name";

    /** リトライ対象指定の例外コードのキー文字列 */
    public static final String KEY_CONNECT_RETRY_TARGET_EXCEPTION_CODE = "connect_retry_target_exception_code";

    /** リトライ例外コードラベル */
    public final static String LAB_COLUMN_EXCEPTION_CODE = "ExceptionCode";
    /** リトライ対象指定の例外コードのキー文字列 */
    public static final String KEY_COLUMN_EXCEPTION_CODE = "column_exception_code";


    /**
     * Label for the exception code retry targets. The column label LAB_COLUMN_EXCEPTION_CODE above
     * is a fixed string, not a bundle lookup, so it reads "ExceptionCode" in every language.
     */
    public final static String LAB_CONNECT_RETRY_TARGET_EXCEPTION_CODE() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.target.exception.code");
    }

    /**
     * Label for the error class column stored under KEY_COLUMN_ERROR_CLASS.
     */
    public final static String LAB_COLUMN_ERROR_CLASS() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.column.error.class");
    }

    /**
     * Label for the column stored under KEY_COLUMN_ERROR_MESSAGE.
     */
    public final static String LAB_COLUMN_ERROR_MESSAGE() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.error.message");
    }

    /**
     * Label for the element stored under KEY_CONNECT_RETRY_TARGET_CLASS_MESSSAGE; the bundle key
     * keeps the same triple s spelling as that constant.
     */
    public final static String LAB_CONNECT_RETRY_TARGET_CLASS_MESSSAGE() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.target.class.messsage");
    }

    /** リトライ設定情報のキー名称 */
    public static final String KEY_CONNECT_RETRY_INFO = "connect_retry_info";

    /**
     * Title text for the element stored under KEY_CONNECT_RETRY_INFO.
     */
    public final static String LAB_CONNECT_RETRY_INFO_TITLE() {
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.retry.info.title");
    }

    /**
     * Message text for the same retry information element.
     */
    public final static String LAB_CONNECT_RETRY_INFO_MSG() {
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.retry.info.msg");
    }

    /** 基本ダイアログタブキー */
    public static final String KEY_TAB_REQUIRED = "tab_required";

    /** プロキシ ダイアログタブキー */
    public static final String KEY_TAB_PROXY = "tab_proxy";

    /** アドバンス ダイアログタブキー */
    public static final String KEY_TAB_OPTION = "tab_option";

    /** コネクションリトライ タブキー */
    public static final String KEY_TAB_CONNECT_RETRY = "tab_connect_retry";

    /** コネクションリトライ対象 タブキー */
    public static final String KEY_TAB_CONNECT_RETRY_TARGET = "tab_connect_retry_target";

    /** 基本ダイアログのタブタイトル */
    public final static String TAB_REQUIRED() {
        // Title for the tab keyed KEY_TAB_REQUIRED; each TAB_ method pairs with the KEY_TAB_
        // constant of the same suffix.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.required");
    }

    /** プロキシ ダイアログのタブタイトル */
    public final static String TAB_PROXY() {
        // Title for the tab keyed KEY_TAB_PROXY.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.proxy");
    }

    /** アドバンス ダイアログのタブタイトル */
    public final static String TAB_OPTION() {
        // Title for the tab keyed KEY_TAB_OPTION.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.option.properties");
    }

    /** コネクションリトライのタブタイトル */
    public final static String TAB_CONNECT_RETRY() {
        // Title for the tab keyed KEY_TAB_CONNECT_RETRY.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.connect.retry");
    }

    /** コネクションリトライ対象のタブタイトル */
    public final static String TAB_CONNECT_RETRY_TARGET() {
        // Title for the tab keyed KEY_TAB_CONNECT_RETRY_TARGET.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.connect.retry.target");
    }

    /** リソースのメタ情報（リソースタイプ定数） */
    public static final String META_RESOURCE_TYPE = "globalresource";

    /** リソースのメタ情報（コネクションプールのサポート有無） */
    public static final boolean META_POOL_SUPPORT = false;

    /** リソースのメタ情報（リソースプロバイダの使用） */
    public static final boolean META_POOL_NO_USE = true;

    /**
     * Base connection name from the bundle that each versioned name below starts with.
     */
    public final static String META_SALESFORCE_CONNECTION() {
        return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.salesforce.connection");
    }
    /**
     * Appends " API " and the version to the base name, so with a base name N the result is "N API
     * 18.0"; the methods below follow the same pattern.
     */
    public final static String META_SALESFORCE_CONNECTION_180() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_180;
    }
    /**
     * Gives the base name followed by " API 23.0".
     */
    public final static String META_SALESFORCE_CONNECTION_230() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_230;
    }
    /**
     * Gives the base name followed by " API 26.0".
     */
    public final static String META_SALESFORCE_CONNECTION_260() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_260;
    }
    /**
     * Gives the base name followed by " API 29.0".
     */
    public final static String META_SALESFORCE_CONNECTION_290() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_290;
    }
    /**
     * Gives the base name followed by " API 34.0".
     */
    public final static String META_SALESFORCE_CONNECTION_340() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_340;
    }
    /**
     * Gives the base name followed by " API 40.0".
     */
    public final static String META_SALESFORCE_CONNECTION_400() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_400;
    }
    /**
     * Version 43.0 is the lowest of the eight that passes the 43.0 pattern under a whole-string
     * match.
     */
    public final static String META_SALESFORCE_CONNECTION_430() {
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_430;
    }
    public final static String META_SALESFORCE_CONNECTION_500() {
        // Version 50.0 is the only one of the eight that passes the 50.0 pattern under a
        // whole-string match.
        return META_SALESFORCE_CONNECTION() + " API " + SEL_API_VERSION_500;
    }


    /** 互換性維持用文字列設定（リソース接続リトライコネクションリセットError判定文字列） */

    public static final String CONNECT_RETRY_TARGET_CONNECTION_RESET = "connection reset";

    /** 互換性維持用文字列設定（リソース接続リトライサーバ不可用Error判定文字列） */

    public static final String CONNECT_RETRY_TARGET_SERVER_UNAVAILABLE = "SERVER_UNAVAILABLE";

    /* ---接続テストダイアログ文字列--- */

    public final static String DIALOG_TITLE_CONNECTION_TEST() {
        // Title of the connection test dialog; DIALOG_MSG_OAUTH_TITLE reads the same bundle key,
        // so both dialogs share one title.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.test");
    }

    /**
     * Message shown when the connection test succeeds.
     */
    public final static String DIALOG_MSG_CONNECTION_SUCCESS() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.connection.success");
    }

    /**
     * Message shown when the connection test fails.
     */
    public final static String DIALOG_MSG_CONNECTION_FAULT() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.connection.fault");
    }

    /**
     * Message for an expired user password, taken from a key outside the dialog message group.
     */
    public final static String DIALOG_MSG_EXPIRED_PASSWORD() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.salesforce.user.password.expired");
    }

    /**
     * Organization id line for the test dialog.
     */
    public final static String DIALOG_MSG_ORGANIZATION() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.organization.id");
    }

    /**
     * User id line, read from a different key than the user id field label LAB_USER_ID.
     */
    public final static String DIALOG_MSG_USER() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.user.id");
    }

    /**
     * SOAP endpoint address line for the test dialog.
     */
    public final static String DIALOG_MSG_SOAP_ENDPOINT_ADDRESS() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.soap.endpoint.address");
    }

    /**
     * Session id line for the test dialog.
     */
    public final static String DIALOG_MSG_SESSION_ID() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.session.id");
    }

    /*---OAuth関連キー---*/

    /** OAuth認証の使用可否ラベル */
    public final static String LAB_OAUTH_ENABLED() {
        // Reads from the common lab group of keys, as do the other OAuth field labels.
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.enabled");
    }

    /** OAuth認証の使用可否のキー名称 */
    public static final String KEY_OAUTH_ENABLED = "oauth_enabled";

    /** OAuth認証の接続先ラベル */
    public final static String LAB_OAUTH_DESTINATION() {
        // Label for the OAuth destination setting stored under KEY_OAUTH_DESTINATION.
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.destination");
    }

    /** OAuth認証の接続先のキー名称 */
    public static final String KEY_OAUTH_DESTINATION = "oauth_destination";

    /** OAuth認証の接続先の要素文字列（本番ログイン）操作画面用*/
    public static final String ELE_OAUTH_DESTINATION_LOGIN_KEY = "login";
    /**
     * Its key "login" has the same text as ELE_LOGIN_TYPE_LOGIN_KEY, so the same stored string
     * appears in both settings.
     */
    public final static String ELE_OAUTH_DESTINATION_LOGIN_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.oauth.login.url");
    }

    /** OAuth認証の接続先の要素文字列（サンドボックスログイン）操作画面用*/
    public static final String ELE_OAUTH_DESTINATION_SANDBOX_KEY = "sandbox";
    /**
     * Its key "sandbox" has the same text as ELE_LOGIN_TYPE_SANDBOX_KEY.
     */
    public final static String ELE_OAUTH_DESTINATION_SANDBOX_DISP() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.oauth.sandbox.url");
    }

    /** OAuth認証の選択肢 */
    public final static Map<String, String> MAP_OAUTH_DESTINATION() {
        // Typed map with two entries, login then sandbox; unlike MAP_LOGIN_TYPE it has no "other"
        // entry.
        return new LinkedHashMap<String, String>() {
            {
                // Entry for the production destination, inserted first so it lists first.
                put(ELE_OAUTH_DESTINATION_LOGIN_KEY, ELE_OAUTH_DESTINATION_LOGIN_DISP());
                put(ELE_OAUTH_DESTINATION_SANDBOX_KEY, ELE_OAUTH_DESTINATION_SANDBOX_DISP());
            }
        };
    }

    /** OAuth認証のrefreshtokenラベル */
    public final static String LAB_OAUTH_REFRESH_TOKEN() {
        // Label for the refresh token setting stored under KEY_OAUTH_REFRESH_TOKEN.
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refresh.token");
    }

    /** OAuth認証のrefreshtokenのキー名称 */
    public static final String KEY_OAUTH_REFRESH_TOKEN = "oauth_refresh_token";

    /** OAuth認証のコネクションテストラベル */
    public final static String LAB_OAUTH_CONNECT_TEST() {
        // Same bundle key as LAB_CONNECT_TEST, so both test controls show the same text.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.test");
    }

    /** OAuth認証のコネクションテストのキー名称 */
    public static final String KEY_OAUTH_CONNECT_TEST = "oauth_connect_test";

    /** refresh token作成手順のタイトル */
    public final static String LAB_OAUTH_REFRESH_TOKEN_INFO_TITLE() {
        // Title for the element stored under KEY_OAUTH_REFRESH_TOKEN_INFO.
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refreshtoken.info.title");
    }
    /** refresh token作成手順 */
    public final static String LAB_OAUTH_REFRESH_TOKEN_INFO_MSG() {
        // Body text for the same refresh token information element.
        return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refreshtoken.info.msg");
    }

    /** OAuth認証のrefreshtoken作成手順キー名称 */
    public static final String KEY_OAUTH_REFRESH_TOKEN_INFO = "oauth_refresh_token_info";

    /* ---OAuth用接続テストダイアログ文字列--- */

    public final static String DIALOG_MSG_OAUTH_TITLE() {
        // Same bundle key as DIALOG_TITLE_CONNECTION_TEST.
        return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.test");
    }

    /**
     * OAuth success message. The token constants below include their angle brackets, so any match
     * against this text has to include the brackets, "<id>" and not "id".
     */
    public final static String DIALOG_MSG_OAUTH_SUCCESS() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.oauth.success");
    }

    /**
     * OAuth failure message, read from its own key, separate from the non-OAuth failure text.
     */
    public final static String DIALOG_MSG_OAUTH_FAULT() {
        return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.oauth.fault");
    }


    /** OAuth置換用テキスト、ID */
    public static final String DIALOG_MSG_OAUTH_ID = "<id>";

    /** OAuth置換用テキスト、IssuedAt */
    public static final String DIALOG_MSG_OAUTH_ISSUED_AT = "<issued_at>";

    /** OAuth置換用テキスト、Scope */
    public static final String DIALOG_MSG_OAUTH_SCOPE = "<scope>";

    /** OAuth置換用テキスト、InstanceUrl */
    public static final String DIALOG_MSG_OAUTH_INSTANCE_URL = "<instance_url>";

    /** OAuth置換用テキスト、Signature */
    public static final String DIALOG_MSG_OAUTH_SIGNATURE = "<signature>";

    /** OAuth置換用テキスト、AccessToken */
    public static final String DIALOG_MSG_OAUTH_ACCESS_TOKEN = "<access_token>";

    /** OAuth維持用文字列設定（OAuth認証を使用する時） */

    public static final String SCUT_OAUTH_ENABLED = "E";

    /** OAuth維持用文字列設定（OAuth認証の接続先） */

    public static final String SCUT_OAUTH_DESTINATION = "D";

    /** OAuth維持用文字列設定（OAuth認証のrefresh token） */

    public static final String SCUT_OAUTH_REFRESH_TOKEN = "R";

}
