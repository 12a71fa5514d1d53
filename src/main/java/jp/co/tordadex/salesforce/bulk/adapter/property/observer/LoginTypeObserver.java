/*
 * Keeps the login URL parameter in step with the chosen login type while password login is in use.
 * For the login and sandbox types it locks the URL field and fills it from the matching
 * constructor default, rewritten to http when SSL is off. Any other type unlocks the field and
 * leaves the typed URL alone. With OAuth enabled it returns no keys and changes nothing.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfigurator;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;

/**
 * ログインタイプパラメータ変更時の処理をハンドリングするクラス
 */
public class LoginTypeObserver implements ParameterObserver {
	/** 標準のログインURL */
	private String defaultLoginUrl;
	/** 標準のサンドボックスURL */
	private String defaultSandboxUrl;

	/**
	 * Both default URLs are kept as given and are altered only by the scheme rewrite in
	 * valueChanged.
	 */
	public LoginTypeObserver(String defaultLoginUrl, String defaultSandboxUrl) {
		this.defaultLoginUrl = defaultLoginUrl;
		this.defaultSandboxUrl = defaultSandboxUrl;
	}

	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// With OAuth on, OAuthEnabledObserver hides the login URL, so an empty key array means
		// nothing is refreshed.
		if (isOAuthEnabled(configurator)) {
			return new String[] {};
		}

		ResourceConfigurator rconfigurator = (ResourceConfigurator)configurator;

		// ログインタイプを取得
		String loginType = ((SimpleParameter)target).getCurrentValue();
		// USE SSLを取得
		String useSsl = ((SimpleParameter)rconfigurator.getParameter("use_ssl")).getCurrentValue();
		// ログインURL
		SimpleParameter loginUrl = (SimpleParameter)configurator.getParameter("login_url");

		if (loginType.equals("login")) {
			loginUrl.getConstraint().setEnabled(false);
			loginUrl.getConstraint().setEditable(false);
			String url = defaultLoginUrl;
			// SSL off is recognised by either the constant or the Japanese display value. For
			// example, with SSL off the default URL is passed through replaceHttpsUrlToHttp before
			// being set.
			if ("USE_SSL_FALSE".equals(useSsl) || "使用しない".equals(useSsl)) {
				// SSL未使用の場合
				url = CommonUtil.replaceHttpsUrlToHttp(url);
			}
			loginUrl.setNewValue(url);
		} else if (loginType.equals("sandbox")) {
			loginUrl.getConstraint().setEnabled(false);
			loginUrl.getConstraint().setEditable(false);
			String url = defaultSandboxUrl;
			if ("USE_SSL_FALSE".equals(useSsl) || "使用しない".equals(useSsl)) {
				// SSL未使用の場合
				url = CommonUtil.replaceHttpsUrlToHttp(url);
			}
			loginUrl.setNewValue(url);
		} else {
			loginUrl.getConstraint().setEnabled(true);
			loginUrl.getConstraint().setEditable(true);
			// 入力済みのURLは変更しない
		}
		return new String[] {"login_url"};
	}

	/** OAuthを利用するかどうか */
	private boolean isOAuthEnabled(Configurator configurator) {
		SimpleParameter param = (SimpleParameter)configurator.getParameter("oauth_enabled");
		return Boolean.valueOf(param.getCurrentValue());
	}
}
