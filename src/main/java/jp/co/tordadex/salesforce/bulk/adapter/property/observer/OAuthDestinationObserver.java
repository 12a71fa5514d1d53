/*
 * When the OAuth destination changes and OAuth is enabled, rebuilds the information message that
 * shows the URL for obtaining a refresh token. A helper built from a fresh client config and the
 * constructor's OAuth property file produces the authorize URL for either the sandbox or the other
 * destination. That URL is appended to a fixed label.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import jp.co.headsol.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.headsol.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;

/**
 * OAuth認証先パラメータ変更時の処理をハンドリングするクラス
 */
public class OAuthDestinationObserver implements ParameterObserver {
	/** OAuth設定のプロパティファイル */
	PropertyFile salesforceOAuthProperties;

	public OAuthDestinationObserver(PropertyFile salesforceOAuthProperties) {
		this.salesforceOAuthProperties = salesforceOAuthProperties;
	}

	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		if (!isOAuthEnabled(configurator)) {
			return new String[] {};
		}

		// Only the exact value sandbox selects the sandbox authorize URL. Any other value,
		// including null, selects the other one.
		boolean isSandbox = "sandbox".equals(((SimpleParameter)target).getCurrentValue());

		// リフレッシュトークン取得用URLを再出力する
		InformationParameter oauthRefreshTokenInfoParam = (InformationParameter)configurator.getParameter("oauth_refresh_token_info");
		OAuthClientHelper helper = new OAuthClientHelper(new OAuthClientConfig(), salesforceOAuthProperties);
		oauthRefreshTokenInfoParam.getConstraint().setMessage(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_MSG() + helper.buildAuthorizeURL(isSandbox));

		// Only the info parameter's key is returned, since no other parameter is touched.
		return new String[] {oauthRefreshTokenInfoParam.getKey()};
	}

	/** OAuthを利用するかどうか */
	private boolean isOAuthEnabled(Configurator configurator) {
		SimpleParameter param = (SimpleParameter)configurator.getParameter("oauth_enabled");
		return Boolean.valueOf(param.getCurrentValue());
	}
}
