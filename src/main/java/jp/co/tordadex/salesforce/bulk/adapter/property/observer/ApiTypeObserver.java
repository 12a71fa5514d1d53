/*
 * Reacts to a change of the API type. The namespace-specifying parameter is enabled and editable
 * only when the value is bulk_api_2, and it is disabled otherwise. The method returns that
 * parameter's key so it gets refreshed.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * APIタイプの値に応じて各パラメータを変更する。
 */
public class ApiTypeObserver implements ParameterObserver {

	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {

		// APIタイプを取得
		String apiType = target.getConfiguration().getValue("api_type").toString();

		// 名前空間指定パラメータを取得
		SimpleParameter specifyNameSpace = (SimpleParameter)configurator.getParameter("specify_name_space");

		// The constant is on the left of the comparison, so any other value, including an empty
		// one, takes the disabling branch.
		if ("bulk_api_2".equals(apiType)) {
			// APIタイプがBulk API 2.0の場合
			// パラメータを有効にする
			specifyNameSpace.getConstraint().setEnabled(true);
			specifyNameSpace.getConstraint().setEditable(true);
		} else {
			// Bulk API 2.0以外の場合
			// パラメータを無効にする
			specifyNameSpace.getConstraint().setEnabled(false);
			specifyNameSpace.getConstraint().setEditable(false);
		}
		return new String[]{"specify_name_space"};
	}

}
