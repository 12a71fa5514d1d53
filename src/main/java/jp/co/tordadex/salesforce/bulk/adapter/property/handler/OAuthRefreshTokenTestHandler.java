/*
 * Tests OAuth refresh-token authentication from a settings dialog. actionPerformed validates the
 * configuration held since construction and does not read the action's own parameter object. It
 * then builds an OAuthClientConfig from the compression, timeout and proxy settings, decrypts the
 * refresh token if needed, and asks OAuthClientHelper, with the OAuth property file, for an access
 * token. The response fields are listed in a success dialog, while validation errors and
 * exceptions become a failure dialog built by makeFaultDialog.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.util.ArrayList;
import java.util.List;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.headsol.salesforce.adapter.oauth.RefreshTokenResponse;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;

/**
 * リフレッシュトークンによる認証ハンドラー実装クラス
 *
 */
public class OAuthRefreshTokenTestHandler implements ParameterActionHandler {

    /**
     * Separator for dialog text. It joins validation errors and splits each response field label
     * from its value.
     */
    private final String NEW_LINE_CODE = "\n";

    /**
     * Configuration fixed at construction. actionPerformed reads settings only from here and
     * ignores paramObj.
     */
    private final ResourceConfiguration conf;

    private final PropertyFile oauthProps;

    /**
     * コンストラクタ
     * @param conf
     * @param oauthProps 
     */
    public OAuthRefreshTokenTestHandler(ResourceConfiguration conf, PropertyFile oauthProps) {
        this.conf = conf;
        this.oauthProps = oauthProps;
    }

    @Override
    public ParameterActionResponse actionPerformed(Object userContext,
            ParameterObject paramObj, Configurator configurator) throws Exception {

        // ダイアログ表示クラス
        DialogResponse response = null;
        try {
            // 入力チェックのエラーが無いか
            List<String> chkErrList = propertyCheck(conf);
            // An empty list means every check passed. Otherwise the errors are joined one per line
            // and shown with no throwable.
            if (chkErrList.size() != 0) {
                // 入力チェックのエラーが有る場合はエラーのダイアログを生成
                response = this.makeFaultDialog(
                        this.arrayToStringWithSeparator(chkErrList.toArray(new String[0]), NEW_LINE_CODE), null);

            } else {
                // リフレッシュトークンの要求に必要なパラーメータを設定するクラス
                OAuthClientConfig refreshTokenConf = new OAuthClientConfig();

                // サンドボックス利用フラグ
                boolean sandbox = "sandbox".equals(conf.getValue(
                        "oauth_destination").toString());

                // Bulk固有の設定
                //  データ圧縮設定
                boolean bulkCompressionFlg = conf.getValue(
                    "data_compression").toString().equals(
                    	"DATA_COMPRESSION_TRUE");
                // Compression is on only for the exact value DATA_COMPRESSION_TRUE.
                refreshTokenConf.setCompression(bulkCompressionFlg);

                //  読み取りタイムアウト設定
                int readTimeout = ResourceConst.INITIAL_VALUE_TIMEOUT;
                // Timeouts are configured in seconds, and an empty value keeps the default.
                // propertyCheck has already rejected non-integer text, so toInt sees only integer
                // text here.
                if (conf.getValue("timeout").toString().length() != 0) {
                    readTimeout = conf.getValue("timeout").toInt();
                }
                readTimeout = preventOrverflowTimeoutValue(readTimeout);
                // Seconds become milliseconds after clamping, e.g. 30 gives 30000. Any value above
                // 2147483 is cut to 2147483, giving 2147483000 ms.
                refreshTokenConf.setReadTimeout(readTimeout*1000);

                int connectTimeout = ResourceConst.INITIAL_VALUE_CONNECTION_TIMEOUT;
                if (conf.getValue("connection_timeout").toString().length() != 0) {
                    connectTimeout = conf.getValue("connection_timeout").toInt();
                }
                connectTimeout = preventOrverflowTimeoutValue(connectTimeout);
                refreshTokenConf.setConnectTimeout(connectTimeout*1000);

                // プロキシの設定
                if ("USE_PROXY_TRUE".equals(conf
                        .getValue("use_proxy").toString())) {
                    // Only the exact value USE_PROXY_TRUE enables the proxy here. The port was
                    // already checked for emptiness, integer form and range in propertyCheck.
                    refreshTokenConf.setProxy(
                            conf.getValue("proxy_host").toString(),
                            conf.getValue("proxy_port").toInt());
                    // Proxy credentials are set only when both user and password are non-empty;
                    // one without the other is ignored.
                    if (conf.getValue("proxy_user").toString()
                            .length() != 0
                            && conf.getValue("proxy_password")
                                    .toString().length() != 0) {
                        refreshTokenConf.setProxyUsername(
                                conf.getValue("proxy_user").toString());
                        refreshTokenConf.setProxyPassword(
                                conf.getValue("proxy_password").decryptPassword());
                    }
                }

                // リフレッシュトークンを復号
                String rToken = "";
                // The token may be stored encrypted or as plain text, and both forms end up as a
                // plain string for the request.
                if (conf.getValue("oauth_refresh_token").isEncrypted()) {
                    rToken = conf.getValue("oauth_refresh_token").decryptPassword();
                } else {
                    rToken = conf.getValue("oauth_refresh_token").toString();
                }

                // リフレッシュトークンから、アクセストークンを取得
                OAuthClientHelper helper = new OAuthClientHelper(refreshTokenConf, this.oauthProps);
                // sandbox is true only when oauth_destination is exactly "sandbox". Any exception
                // from the helper is handled by the catch blocks below.
                RefreshTokenResponse respMsg = helper.requestRefreshToken(rToken, sandbox);

                // レスポンスの内容を表示
                StringBuilder builder = new StringBuilder();
                // Each field appears as its <name> on one line and its value on the next.
                // access_token comes last with no trailing newline.
                builder.append("<" + "id" + ">"
                        + NEW_LINE_CODE + respMsg.getId() + NEW_LINE_CODE);
                builder.append("<" + "issued_at" + ">"
                        + NEW_LINE_CODE + respMsg.getIssued_at() + NEW_LINE_CODE);
                builder.append("<" + "scope" + ">"
                        + NEW_LINE_CODE + respMsg.getScope() + NEW_LINE_CODE);
                builder.append("<" + "instance_url" + ">"
                		+ NEW_LINE_CODE + respMsg.getInstance_url() + NEW_LINE_CODE);
                builder.append("<" + "signature" + ">"
                        + NEW_LINE_CODE + respMsg.getSignature() + NEW_LINE_CODE);
                builder.append("<" + "access_token"
                		+ ">" + NEW_LINE_CODE + respMsg.getAccess_token());

                // 成功ダイアログの生成
                response = this.makeSuccessDialog(builder.toString());
            }

        } catch (SalesforceAdapterOAuthRequestException e) {
            // An OAuth request failure shows its own message directly, with the exception
            // attached.
            e.printStackTrace();
            // 認証エラー時のメッセージ
            response = this.makeFaultDialog(e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            // その他のエラーのメッセージ
            String errMsg = e.getClass().getName() + " : " + e.getMessage();
            // Other exceptions are shown as class name and message, e.g. "java.io.IOException :
            // msg".
            response = this.makeFaultDialog(errMsg, e);
        }

        // 結果を受け渡すためのクラス
        ParameterActionResponse pAcRes = new ParameterActionResponse();
        pAcRes.setActionResponse(response);

        return pAcRes;
    }

    /**
     * リフレッシュトークンによるアクセストークン取得の認証で必要となる入力に対して
     *   入力チェックを行う。
     * 以下の場合はエラーとする。
     *   * 認証に必要なパラメータが未入力
     *   * 数値の項目に数字でない文字がある
     *   * Proxyのパラメータが未入力または範囲外
     *
     * @param conf CIの設定
     * @return エラーメッセージ
     */
    private List<String> propertyCheck(ResourceConfiguration conf) {
        // 返却する為のエラーメッセージのリスト
        List<String> errList = new ArrayList<String>();

        // リフレッシュトークンを復号
        String rToken = "";
        // The token is decrypted here as well as in actionPerformed, so an empty token is caught
        // whether or not it is stored encrypted.
        if (conf.getValue("oauth_refresh_token").isEncrypted()) {
            rToken = conf.getValue("oauth_refresh_token").decryptPassword();
        } else {
            rToken = conf.getValue("oauth_refresh_token").toString();
        }

        // 認証に必要な情報のチェック
        if (rToken.length() == 0) {
            // リフレッシュトーク入力チェック
            errList.add(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{
                        ResourceConst.LAB_OAUTH_REFRESH_TOKEN()}));
        }

        // タイムアウト
        if (conf.getValue("timeout").toString().length() != 0
                && !CommonUtil.checkIntegerType(conf.getValue("timeout").toString())) {
            // Numeric fields may be left empty. Only non-empty values that fail checkIntegerType
            // are reported.
            errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_TIMEOUT()}));
        }
        // 接続タイムアウト
        if (conf.getValue("connection_timeout").toString().length() != 0
                && !CommonUtil.checkIntegerType(conf.getValue("connection_timeout").toString())) {
            errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECTION_TIMEOUT()}));
        }
        // 再接続の試行回数
        if (conf.getValue("connect_retry_limit_count").toString().length() != 0
                && !CommonUtil.checkIntegerType(conf.getValue("connect_retry_limit_count").toString())) {
            errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT()}));
        }
        // 再接続の待機時間
        if (conf.getValue("connect_retry_wait_time").toString().length() != 0
                && !CommonUtil.checkIntegerType(conf.getValue("connect_retry_wait_time").toString())) {
            errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(), new String[]{ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME()}));
        }

        // Proxy関係
        if ("USE_PROXY_TRUE".equals(conf.getValue("use_proxy").toString())) {
            // Proxy values are checked only when use_proxy is exactly USE_PROXY_TRUE, the same
            // condition under which actionPerformed applies them.
            if ("".equals(conf.getValue("proxy_host").toString())) { // Proxyホスト
                errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{
                        ResourceConst.LAB_PROXY_HOST()}));
            }
            // At most one port error is reported, and toInt runs only after the empty check and
            // the integer check have passed.
            if ("".equals(conf.getValue("proxy_port").toString())) { // Proxyポート
                errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
                        new String[]{ResourceConst.LAB_PROXY_PORT()}));
            } else if (!CommonUtil.checkIntegerType(conf.getValue("proxy_port").toString())) {
                errList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_PARAM(),
                        new String[]{ResourceConst.LAB_PROXY_PORT()}));
            } else {
                // ポート番号は 0 から 65535
                int port = conf.getValue("proxy_port").toInt();
                if(port < ResourceConst.MIN_PROXY_PORT || ResourceConst.MAX_PROXY_PORT < port) {
                    errList.add(CommonUtil.getCreateMessage(
                        OperationConst.MSG_RANGE_VALUE_IS(), new String[] {
                            ResourceConst.LAB_PROXY_PORT(),
                            String.valueOf(Double.valueOf(ResourceConst.MIN_PROXY_PORT).intValue()),
                            String.valueOf(Double.valueOf(ResourceConst.MAX_PROXY_PORT).intValue())}
                        ));
                }
            }
        }
        // Every failing check adds one message, so the list may hold several; an empty list means
        // the settings are valid.
        return errList;
    }

    /**
     * 配列の各要素を文字列を間に入れて連結した文字列を生成する
     *
     * @param arr 連結する配列
     * @param separator 区切り文字
     * @return 配列の各要素を文字列を間に入れて連結した文字列
     */
    private String arrayToStringWithSeparator(String[] arr, String separator) {
        StringBuilder builder = new StringBuilder();
        // Appends every element but the last followed by the separator, then the last alone, e.g.
        // ["a","b"] with "\n" gives "a\nb". An empty array fails at index -1, so callers must pass
        // at least one element, as actionPerformed does.
        for (int i = 0; i < arr.length - 1; i++) {
            builder.append(arr[i]).append(separator);
        }
        return builder.append(arr[arr.length - 1]).toString();
    }

    private DialogResponse makeSuccessDialog(String message) {
        // ダイアログの内容を生成
        String title = ResourceConst.DIALOG_MSG_OAUTH_TITLE();
        // Success dialog with status 0: success header, blank line, then the response fields.
        String content = ResourceConst.DIALOG_MSG_OAUTH_SUCCESS()
                + NEW_LINE_CODE + NEW_LINE_CODE + message;

        // 返却用のダイアログクラスを生成して返す
        DialogResponse response = new DialogResponse(0);
        response.setTitle(title);
        response.setMessage(content);
        return response;
    }

    private DialogResponse makeFaultDialog(String message, Exception e) {
        // ダイアログの内容を生成
        String title = ResourceConst.DIALOG_MSG_OAUTH_TITLE();
        // Failure dialog with status 1: fault header, blank line, then the message. e is null for
        // validation errors.
        String content = ResourceConst.DIALOG_MSG_OAUTH_FAULT()
                + NEW_LINE_CODE + NEW_LINE_CODE + message;

        // 返却用のダイアログクラスを生成して返す
        DialogResponse response = new DialogResponse(1);
        response.setTitle(title);
        response.setMessage(content);
        response.setThrowable(e);
        return response;
    }

	/**
	 * タイムアウトのミリ秒換算時のオーバーフローを防ぐ
	 * @param timeout 設定值(秒)
	 * @return オーバーフローしない値 (2147483)
	 */
	private int preventOrverflowTimeoutValue(int timeout) {
      // 2147483 is the largest second count whose millisecond value, 2147483000, stays under
      // Integer.MAX_VALUE 2147483647; 2147484 seconds would overflow. Values at or below the cap
      // pass through unchanged.
      int maxTimeoutSec = 2147483;
      return (timeout > maxTimeoutSec) ? maxTimeoutSec : timeout;
	}

}
