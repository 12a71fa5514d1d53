/*
 * Applies the use-sandbox choice to the sandbox URL parameter. Using a sandbox makes the URL
 * enabled, editable and required, and not using one turns all three off. Any other value raises an
 * invalid-parameter exception naming the use-sandbox label.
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
 * Sandbox使用選択時の処理をハンドリングするクラス
 */
public class UseSandBoxObserver implements ParameterObserver {
	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// Sandboxを使用するを取得
		String useSandBox = ((SimpleParameter)target).getCurrentValue();
		// SandboxのURLを取得
		SimpleParameter sandBoxURL = (SimpleParameter)configurator.getParameter("sandbox_url");

		// Each choice is accepted both as its constant and as its Japanese display text.
		if(useSandBox.equals("USE_SANDBOX_TRUE") || useSandBox.equals("使用する")) {
			// サンドボックスを使用に変更

			// サンドボックスURLを編集可能にする
			sandBoxURL.getConstraint().setEnabled(true);
			sandBoxURL.getConstraint().setEditable(true);
			// Required is set only in this branch, so the URL must be filled in exactly while a
			// sandbox is chosen.
			sandBoxURL.getConstraint().setRequired(true);
		} else if(useSandBox.equals("USE_SANDBOX_FALSE") || useSandBox.equals("使用しない")) {
			// 未使用に変更

			// サンドボックスURLを編集不可にする
			sandBoxURL.getConstraint().setEnabled(false);
			sandBoxURL.getConstraint().setEditable(false);
			sandBoxURL.getConstraint().setRequired(false);
		} else {
			// 使用するか 使用しないからの指定がされていない場合 
			throw new SalesforceAdapterIllegalArgumentException(
				CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM()
						, new String[]{ResourceConst.LAB_USE_SANDBOX()}));
		}
		// Reached only for the two recognised choices. Any other value has already thrown, leaving
		// the URL's constraints as they were.
		return new String[]{"sandbox_url"};
	}
}
