package jp.co.tordadex.salesforce.metadata.api.commons;

import com.appresso.ds.common.dp.OperationException;

import java.io.IOException;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.util.bean.ApiFaultBean;

/**
 * Base manager.
 * 
 */
public interface IBaseSforceManager {
	
	/**
	 * 接続設定とログイン設定（後で使えるようにlogin()ではなくlogin前処理のコンテンツだけ実行）
	 * @param isRefresh Object情報リフレッシュ対応
	 * @throws Exception
	 */
	void setupSforceManager(boolean isRefresh) throws Exception;

	/**
	 * Salesforceにログインする。
	 * 
	 * @throws Exception
	 */
	void doLogin() throws Exception;

	/**
	 * 接続テストを行い、ログイン情報を返却する。
	 * 
	 * @return ログイン情報
	 * @throws Exception
	 */
	<L extends Object> L doConnectionTest() throws Exception;

	/**
	 * オブジェクト情報のキャッシュを返却する。
	 * キー:オブジェクト名、値:オブジェクト情報
	 * @return
	 */
	Map<String, SObjectStructure> getSObjectsMap();

	/**
	 * オブジェクト単位のオブジェクト情報格納用MapBeanをリクエストに応じて返却する。
	 * 
	 * @param propFile プロパティ
	 * @return オブジェクトMapBean
	 */
	<O extends Object> Map<String, O> getObjBeanMap(PropertyFile propFile);

	/**
	 * 外部から処理開始の時点でログインしているかのチェック（必要であれば再ログインの実施）を行う。
	 * 
	 * @throws Exception
	 */
	void checkLoginTime() throws Exception;
	
	/**
	 * ログイン中かを判定する。
	 * @return true:ログイン中, false:未ログイン
	 */
	boolean isLogedIn();
	
	/**
	 * Salesforceへログインしたときに取得するセッションIDを取得する。
	 * @return セッションID
	 */
	String getSessionId();

	/**
	 * Salesforceのエンドポイントを取得する。
	 * @return エンドポイント
	 */
	String getServerUrl();
	
	/**
	 * 再ログイン間隔（秒）を設定する。
	 * @param reloginPeriodSec 再ログイン間隔（秒）
	 */
	void setReloginPeriodSec(int reloginPeriodSec);
	
	/**
	 * 内部メッセージロギング出力先を設定する。
	 * @param traceMessageLoggingFile ロギング出力先ファイルパス
	 */
	void setTraceMessageLoggingFile(String traceMessageLoggingFile);
	
	/**
	 * 例外からoperation向けの例外を作成する
	 * @param e 例外
	 * @return ターゲット例外
	 * @throws IOException
	 */
	OperationException createOperationException(final Exception e) throws IOException;
	
	/**
	 * [Callした結果のAPIException型の例外]かどうかの判定
	 * @param e
	 * @return
	 */
	boolean isApiFault(final Exception e);
	
	/**
	 * APIFaultオブジェクト解析
	 * @param e
	 * @return
	 */
	ApiFaultBean parseApiFault(final Exception e);
}
