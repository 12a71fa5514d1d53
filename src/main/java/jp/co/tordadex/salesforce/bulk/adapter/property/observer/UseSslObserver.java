/*
 * Rewrites the scheme of the current login URL when the SSL setting changes, using CommonUtil.
 * Turning SSL off converts https to http, and turning it on converts http to https. While OAuth is
 * enabled it returns no keys and leaves the URL alone.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;

/**
 * USE SSLパラメータ変更時に動作するクラス。
 */
public class UseSslObserver implements ParameterObserver {

	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		if (isOAuthEnabled(configurator)) {
			return new String[] {};
		}

		// SSLを使用するかどうかのパラメータ値を取得
		String useSsl = ((SimpleParameter)target).getCurrentValue();


		// ログインURLパラメータを取得
		SimpleParameter loginUrl = (SimpleParameter)configurator.getParameter("login_url");
		// 現在のログインURLの値を取得
		String loginUrlStr = loginUrl.getCurrentValue();

		// Only the two constant values are matched. Any other value leaves the URL unchanged but
		// still returns its key.
		if ("USE_SSL_FALSE".equals(useSsl)) {
    		// ログインURLのスキームをHTTPS→HTTPに変更
			loginUrl.setNewValue(CommonUtil.replaceHttpsUrlToHttp(loginUrlStr));
		} else if ("USE_SSL_TRUE".equals(useSsl)) {
			// ログインURLのスキームをHTTP→HTTPSに変更
			loginUrl.setNewValue(CommonUtil.replaceHttpUrlToHttps(loginUrlStr));
		}
		return new String[]{"login_url"};
	}

	/** OAuthを利用するかどうか */
	private boolean isOAuthEnabled(Configurator configurator) {
		SimpleParameter param = (SimpleParameter)configurator.getParameter("oauth_enabled");
		return Boolean.valueOf(param.getCurrentValue());
	}
}
