/*
 * Checks that a session-ID login is allowed and that the server URL looks like a Salesforce SOAP
 * endpoint, then logs in with the given session ID. init builds the property bean and rejects the
 * call unless the resource's session-ID priority setting reads as true. It then matches the URL
 * against a configurable regular expression. exec performs the login through sforce, and
 * setupSforceManager switches sforce to its operations-request mode. Each failed check throws from
 * init with a message naming the server URL.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.SessionIdLoginProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * はじめに渡したシステムモードのセッションIDの検証を行う。
 * 問題ないものとして認識した場合、通常ログインを行わずに、setupSforceManagerで説明したSFAPISoapOperationsRequestインスタンスを用いて、
 * Operationを実行する。
 *
 *
 */
public abstract class AbstractSessionIdLoginExecuter extends AbstractExecuter {
	/**
	 * プロパティクラス
	 */
	private SessionIdLoginProperty property;

	/** サーバURLの正当性をチェックするためのデフォルトの正規表現 */
	private static final String DEFAULT_SERVER_URL_REGEX =
			"^https?://[^/?]+\\.(sales|visual\\.)force\\.com/services/(S|s)(O|o)(A|a)(P|p)/(u|c)/.*";

	/**
	 * コンストラクタ
	 *
	 * @param configuration 接続設定
	 * @param context 操作時固有の設定パラメータ
	 * @param resource リソース情報
	 * @throws IOException I/O例外
	 */
	public AbstractSessionIdLoginExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws IOException {
		super(configuration, context, resource);
	}

	/** {@inheritDoc} */
	@Override
	protected void init() throws Exception {
		// The property bean supplies the server URL and the session ID.
		property = new SessionIdLoginProperty(config,context,resource);
		logWriter.write("finfo.start.operation", new String[] { OperationConst.META_SESSION_ID_LOGIN_LABEL() });

		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_LOGIN_SERVER_URL(), property.getServerUrl() });
		// セッションIDはログに出力しない
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_LOGIN_SESSION_ID(), "********" });

		// sessionid-login-priority=trueが設定されているかチェック。
		Boolean sessionIdLoginPriority = Boolean.parseBoolean(ResourceAccessUtil.getSessionIdLoginPriority(resource).toString());
		if (! sessionIdLoginPriority){
			throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.sessionid.login.priority.false",
					new String[] { property.getServerUrl() }));
		}

		// SessionID用の正規表現を準備
		String sessIdLoginUrlRegex = salesforceCommonProperties.getStringValue("bulk.sessionid.login.url.regex");
		// A setting that is absent or empty falls back to the built-in pattern; any other value
		// replaces it fully.
		if(null == sessIdLoginUrlRegex || "".equals(sessIdLoginUrlRegex)){
			sessIdLoginUrlRegex = DEFAULT_SERVER_URL_REGEX;
		}
		Pattern pattern = Pattern.compile(sessIdLoginUrlRegex);
		// serverUrlを正当性チェック
		Matcher matcher = pattern.matcher(property.getServerUrl());
		// Because the pattern starts with ^, find() must match from the start of the URL. The
		// default accepts http or https and a host ending in salesforce.com or visual.force.com.
		// The path must begin /services/soap/u/ or /services/soap/c/, with each letter of soap in
		// either case.
		if (! matcher.find()) {
			throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.server.url.lack.validity",
					new String[] { property.getServerUrl() }));
		}
	}

	/**
	 * 各オペレーションの主処理を行う。
	 *
	 * @throws Exception 例外
	 */
	@Override
	protected void exec() throws Exception {
		logWriter.write("info.sessionid.login.start", new String[] { property.getServerUrl() });
		// Only the URL is logged; the session ID goes straight to the login call.
		doSessionIdLogin(property.getServerUrl(), property.getSessionId() );
	}

	/** {@inheritDoc} */
	@Override
	protected void post() throws Exception {
		logWriter.write("finfo.end.operation", new String[] { OperationConst.META_SESSION_ID_LOGIN_LABEL() });
	}

	/**
	 * セッションIDログイン
	 *
	 * @param serverUrl ServerUrl
	 * @param sessionId SessionId
	 * @throws Exception 例外
	 */
	protected void doSessionIdLogin(String serverUrl, String sessionId) throws Exception {
		// Protected so a subclass can change how the login is carried out.
		sforce.doSessionIdLogin(serverUrl, sessionId);
	}

	/**
	 * {@inheritDoc}<br/>
	 * 「既に正当としてチェクされたsessionIDを用いてlogin」として仮定したいため、
	 * SFAPISoapOperationsRequestのtrueに設定。<br/>
	 * 本クラスのオペレーションを実行する際、Operationのリクエストは
	 * 説明したSFAPISoapOperationsRequestによって処理される。<br/>
	 */
	@Override
	protected void setupSforceManager(){
		sforce.setOperationsRequest(true);
	}
}
