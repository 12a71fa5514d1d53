/*
 * Switches the connection settings between password login and OAuth when the OAuth flag changes.
 * Six password-login parameters (user ID, password, login type, SSL, login URL and the connect
 * test action) and four OAuth parameters (destination, refresh token, OAuth connect test and
 * refresh-token info) are looked up, and exactly one group is made visible. Within this package
 * only this class changes visibility. The login-type and SSL observers skip their updates while
 * OAuth is on, and the destination observer skips while it is off.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * OAuthを使用するパラメータ変更時の処理をハンドリングするクラス
 */
public class OAuthEnabledObserver implements ParameterObserver {
	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// Boolean.valueOf treats null or any text but a case-insensitive true as false, so an
		// unset flag shows the password-login group.
		boolean isOAuthEnabled = Boolean.valueOf(((SimpleParameter)target).getCurrentValue());

		SimpleParameter user_id = (SimpleParameter)configurator.getParameter("user_id");
		SimpleParameter password = (SimpleParameter)configurator.getParameter("password");
		SimpleParameter loginType = (SimpleParameter)configurator.getParameter("login_type");
		SimpleParameter useSsl = (SimpleParameter)configurator.getParameter("use_ssl");
		SimpleParameter loginUrl = (SimpleParameter)configurator.getParameter("login_url");
		ActionParameter connectTest = (ActionParameter)configurator.getParameter("CONNECT_TEST");

		SimpleParameter oauthDestination = (SimpleParameter)configurator.getParameter("oauth_destination");
		SimpleParameter oauthRefreshToken = (SimpleParameter)configurator.getParameter("oauth_refresh_token");
		ActionParameter oauthConnectTest = (ActionParameter)configurator.getParameter("oauth_connect_test");
		InformationParameter oauthRefreshTokenInfo = (InformationParameter)configurator.getParameter("oauth_refresh_token_info");

		// The two branches mirror each other, setting every one of the ten parameters. Switching
		// back and forth therefore never leaves one group partly shown.
		if (isOAuthEnabled) {
			// OAuth利用
			user_id.getConstraint().setVisible(false);
			password.getConstraint().setVisible(false);
			loginType.getConstraint().setVisible(false);
			useSsl.getConstraint().setVisible(false);
			loginUrl.getConstraint().setVisible(false);
			connectTest.getConstraint().setVisible(false);

			oauthDestination.getConstraint().setVisible(true);
			oauthRefreshToken.getConstraint().setVisible(true);
			oauthConnectTest.getConstraint().setVisible(true);
			oauthRefreshTokenInfo.getConstraint().setVisible(true);
		} else {
			// 通常ログイン
			user_id.getConstraint().setVisible(true);
			password.getConstraint().setVisible(true);
			loginType.getConstraint().setVisible(true);
			useSsl.getConstraint().setVisible(true);
			loginUrl.getConstraint().setVisible(true);
			connectTest.getConstraint().setVisible(true);

			oauthDestination.getConstraint().setVisible(false);
			oauthRefreshToken.getConstraint().setVisible(false);
			oauthConnectTest.getConstraint().setVisible(false);
			oauthRefreshTokenInfo.getConstraint().setVisible(false);
		}

		// All ten keys are returned because each had its visibility set, whichever branch ran.
		return new String[] {
			user_id.getKey(),
			password.getKey(),
			loginType.getKey(),
			useSsl.getKey(),
			loginUrl.getKey(),
			connectTest.getKey(),
			oauthDestination.getKey(),
			oauthRefreshToken.getKey(),
			oauthConnectTest.getKey(),
			oauthRefreshTokenInfo.getKey(),
		};
	}
}
