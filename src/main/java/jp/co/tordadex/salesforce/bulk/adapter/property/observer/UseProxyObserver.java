/*
 * Applies the use-proxy choice to the four proxy settings. Using a proxy enables host, port, user
 * and password and makes only host and port required. Not using one disables all four and requires
 * none. Any other value raises an exception built from the invalid-parameter message with the
 * use-proxy label as its only argument.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;

/**
 * プロキシ使用選択時の処理をハンドリングするクラス
 *
 */
public class UseProxyObserver implements ParameterObserver {
	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// プロキシ使用選択を取得
		String useProxy = ((SimpleParameter)target).getCurrentValue();
		// プロキシホストを取得
		SimpleParameter proxyHost = (SimpleParameter)configurator.getParameter("proxy_host");
		// プロキシポートを取得
		SimpleParameter proxyPort = (SimpleParameter)configurator.getParameter("proxy_port");
		// プロキシユーザーを取得
		SimpleParameter proxyUser = (SimpleParameter)configurator.getParameter("proxy_user");
		// プロキシパスワードを取得
		SimpleParameter proxyPassword = (SimpleParameter)configurator.getParameter("proxy_password");

		// Each choice is accepted both as its constant and as its Japanese display text.
		if(useProxy.equals("USE_PROXY_TRUE") || useProxy.equals("使用する")) {
			// プロキシを使用に変更

			// プロキシ関連の項目を編集可能にする
			proxyHost.getConstraint().setEnabled(true);
			proxyPort.getConstraint().setEnabled(true);
			proxyUser.getConstraint().setEnabled(true);
			proxyPassword.getConstraint().setEnabled(true);

			// プロキシホストとプロキシポートを必須にする
			proxyHost.getConstraint().setRequired(true);
			proxyPort.getConstraint().setRequired(true);
			// User and password become enterable but are explicitly left optional.
			proxyUser.getConstraint().setRequired(false);
			proxyPassword.getConstraint().setRequired(false);
		} else if(useProxy.equals("USE_PROXY_FALSE") || useProxy.equals("使用しない")) {
			// 未使用に変更

			// プロキシ関連の項目を編集不可にする
			proxyHost.getConstraint().setEnabled(false);
			// Required is cleared on all four as well, so none stays mandatory after the proxy is
			// turned off.
			proxyPort.getConstraint().setEnabled(false);
			proxyUser.getConstraint().setEnabled(false);
			proxyPassword.getConstraint().setEnabled(false);

			// プロキシホストとプロキシポートを入力不要にする
			proxyHost.getConstraint().setRequired(false);
			proxyPort.getConstraint().setRequired(false);
			proxyUser.getConstraint().setRequired(false);
			proxyPassword.getConstraint().setRequired(false);
		} else {
			// 使用するか 使用しないからの指定がされていない場合
			throw new SalesforceAdapterIllegalArgumentException(
				CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM()
						, new String[]{ResourceConst.LAB_USE_PROXY()}));
		}
		// All four keys are returned, as each was updated in either branch.
		return new String[]{"proxy_host", "proxy_port", "proxy_user", "proxy_password"};
	}
}
