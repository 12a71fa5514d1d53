/*
 * Reacts to a change of the all-exceptions retry flag by enabling or disabling the class/message
 * and exception-code tables. The tables open only when the flag is false and the retry condition
 * is not the no-retry choice. This mirrors the rule in ConnectRetryConditionObserver.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * コネクタAPI実行時リトライ実施
 */
public class ConnectRetryTargetAllObserver implements ParameterObserver{

	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// コネクタAPI実行時リトライ実施パラメータ変更時処理
		// コネクタAPI実行時リトライ実施を取得
		boolean targetAll = Boolean.valueOf(((SimpleParameter)target).getCurrentValue());
		// 各パラメータ
		TableParameter classMessage = (TableParameter)configurator.getParameter("connect_retry_target_class_message");
		TableParameter exceptionCode = (TableParameter)configurator.getParameter("connect_retry_target_exception_code");
		// Boolean.valueOf yields false for null or any text other than a case-insensitive true, so
		// an unset flag goes on to the retry-condition check.
		if(targetAll) {
			// 全ての例外に対して実施がtrueの場合

			// 入力不可
			classMessage.getConstraint().setEnabled(false);
			exceptionCode.getConstraint().setEnabled(false);
		} else {
			// 全ての例外に対して実施がfalseの場合

			// コネクタAPI実行時リトライ条件を取得
			SimpleParameter connectRetryCondition = (SimpleParameter)configurator.getParameter("connect_retry_condition");
			// The no-retry choice is matched both as its constant and as its Japanese display
			// value.
			if("CONNECT_RETRY_CONDITION_NOTING".equals(connectRetryCondition.getCurrentValue())
			|| "全てのAPIコールにてリトライしない".equals(connectRetryCondition.getCurrentValue())) {
				// コネクタAPI実行時リトライ条件に選択しないが選択されている場合

				// クラス／メッセージ、エラーコード入力不可
				classMessage.getConstraint().setEnabled(false);
				exceptionCode.getConstraint().setEnabled(false);
			} else {

				// クラス／メッセージ、エラーコード入力有効
				classMessage.getConstraint().setEnabled(true);
				exceptionCode.getConstraint().setEnabled(true);
			}
		}
		return new String[]{"connect_retry_target_class_message", "connect_retry_target_exception_code"};
	}
}
