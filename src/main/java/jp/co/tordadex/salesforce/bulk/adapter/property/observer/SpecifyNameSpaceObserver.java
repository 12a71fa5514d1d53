/*
 * Reacts to the namespace-specify flag. The namespace string is enabled, made editable and made
 * required only when the flag is true and the API type is bulk_api_2. Because the API type is read
 * here too, the string stays disabled for other API types even if the flag is still true.
 * ApiTypeObserver disables the flag itself in that case.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * 名前空間の指定パラメータ値の変化時に変更するパラメータを制御します。
 */
public class SpecifyNameSpaceObserver implements ParameterObserver {

	@Override
	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// 名前空間の指定パラメータ値を取得
		boolean specifyNameSpace = Boolean.valueOf(((SimpleParameter)target).getCurrentValue());
		// 名前空間指定文字列パラメータを取得
		SimpleParameter nameSpaceString = (SimpleParameter)configurator.getParameter("name_space_string");
		// APIタイプパラメータを取得
		SimpleParameter apiType = (SimpleParameter)configurator.getParameter("api_type");

		// The API type is checked before the flag, so a leftover true flag has no effect outside
		// bulk_api_2. A null or non-true flag reads as false and disables the string.
		if ("bulk_api_2".equals(apiType.getCurrentValue())) {
			// APIタイプがBulk API 2.0の場合
			if (specifyNameSpace) {
				// 名前空間の指定パラメータがtrue場合
				// パラメータを有効にする
				nameSpaceString.getConstraint().setEnabled(true);
				nameSpaceString.getConstraint().setEditable(true);
				nameSpaceString.getConstraint().setRequired(true);
			} else {
				// 名前空間の指定パラメータがfalse場合
				// パラメータを無効にする
				nameSpaceString.getConstraint().setEnabled(false);
				nameSpaceString.getConstraint().setEditable(false);
				nameSpaceString.getConstraint().setRequired(false);
			}
		} else {
			// Bulk API 2.0以外の場合
			// パラメータを無効にする
			nameSpaceString.getConstraint().setEnabled(false);
			nameSpaceString.getConstraint().setEditable(false);
			nameSpaceString.getConstraint().setRequired(false);
		}
		return new String[]{"name_space_string"};
	}

}
