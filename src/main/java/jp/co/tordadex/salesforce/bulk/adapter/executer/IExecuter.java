package jp.co.tordadex.salesforce.bulk.adapter.executer;

import java.util.Map;

/**
 * Bulk API 用アダプタ実行インターフェース。
 *
 *
 */
public interface IExecuter {
	/**
	 * 実際の操作実行を行う。
	 * @param fields 入力パラメータ
	 * @return 実行結果
	 * @throws Exception 例外
	 *
	 */
	Map<String, Object> execute(Map<String, Object> fields) throws Exception;
}
