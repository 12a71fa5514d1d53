package jp.co.tordadex.salesforce.metadata.adapter.executer;

import java.util.Map;

/**
 * 本アダプターにおいて、オペレーション処理の担うインターフェースとなります。
 * このクラスの実行を管理することで、処理の実行を担います。
 * MM利用アダプタの共通インターフェース
 */
public interface IExecuter {

	/**
	 * オペレーション処理の実行
	 * @param inOutData 入出力データ
	 * @return 戻り値
	 * @throws Exception 予期せぬエラー
	 */
	public Map<String, Object> execute(Map<String, Object> inOutData) throws Exception;
}
