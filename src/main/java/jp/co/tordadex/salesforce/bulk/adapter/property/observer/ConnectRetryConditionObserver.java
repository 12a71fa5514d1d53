/*
 * Reacts to a change of the connector API retry condition by enabling or disabling the three
 * retry-target parameters. When a real retry condition is chosen, the all-exceptions flag becomes
 * usable. The class/message and exception-code tables are then usable only while that flag is
 * false. Otherwise all three are disabled. ConnectRetryTargetAllObserver applies the same table
 * rule when the flag itself changes, so both entry points leave the tables in the same state.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * コネクタAPI実行時リトライ条件変更処理
 */
public class ConnectRetryConditionObserver implements ParameterObserver{

	public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception {
		// コネクタAPI実行時リトライ条件パラメータ変更時処理
		// コネクタAPI実行時リトライ条件を取得
		String connectRetryCondition = ((SimpleParameter)target).getCurrentValue();
		// 各パラメータ
		SimpleParameter targetAll = (SimpleParameter)configurator.getParameter("connect_retry_target_all");
		TableParameter classMessage = (TableParameter)configurator.getParameter("connect_retry_target_class_message");
		TableParameter exceptionCode = (TableParameter)configurator.getParameter("connect_retry_target_exception_code");
		// An empty value and both the constant and the Japanese display form of the no-retry
		// choice count as no retry. Either spelling disables every target.
		if(!("".equals(connectRetryCondition))
		&& !("CONNECT_RETRY_CONDITION_NOTING".equals(connectRetryCondition))
		&& !("全てのAPIコールにてリトライしない".equals(connectRetryCondition))) {
			// コネクタAPI実行時リトライ条件に選択しないが選択されていない場合

			// 全ての例外に対して実施有効
			targetAll.getConstraint().setEnabled(true);
			// A null or non-true flag value reads as false here, so the tables are opened.
			if(Boolean.valueOf(targetAll.getCurrentValue())) {
				// 全ての例外に対して実施がtrueの場合

				// クラス／メッセージ、エラーコード入力不可
				classMessage.getConstraint().setEnabled(false);
				exceptionCode.getConstraint().setEnabled(false);
			} else {
				// 全ての例外に対して実施がfalseの場合

				// クラス／メッセージ、エラーコード入力可
				classMessage.getConstraint().setEnabled(true);
				exceptionCode.getConstraint().setEnabled(true);
			}
		} else {

			// 全ての例外に対して実施無効
			targetAll.getConstraint().setEnabled(false);

			// クラス／メッセージ、エラーコード入力不可
			classMessage.getConstraint().setEnabled(false);
			exceptionCode.getConstraint().setEnabled(false);
		}
		// All three keys are returned, since each one's enabled state is set in either branch.
		return new String[]{"connect_retry_target_all", "connect_retry_target_class_message", "connect_retry_target_exception_code"};
	}
}
