package jp.co.tordadex.salesforce.bulk.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.async.BatchInfo;
import com.sforce.async.CSVReader;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;
import com.sforce.async.QueryResultList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.ApiFaultBean;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CloseJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateQueryJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobRecordResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobRecordResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.UploadJobResult;

/**
 * Sforce APIの制御を行う共通インターフェース
 */
public interface ISforceManager {

    //##################################################################################
    // コモンイベント（Bulk API共通）
    //##################################################################################

    /**
      * ログイン
      * @exception Exception
      */
    void doLogin() throws Exception;

    /**
      * 接続チェック
      * @exception Exception
      */
    <L> L doConnectionTest() throws Exception;

    /**
     * セッションIDログイン
     * @param serverUrl サーバーURL
     * @param sessionId セッションID
     * @exception Exception
     */
    void doSessionIdLogin(String serverUrl, String sessionId) throws Exception;

    /**
     * ジョブを作成する
     * @param job ジョブ情報
     * @return 作成されたジョブの情報
     * @exception Exception
     * @throws Exception エラー発生時
     */
    JobInfo doCreateJob(JobInfo job) throws Exception;

    /**
     * ジョブのステータスを更新する
     * @param jobId ジョブID
     * @param state ステータス
     * @return 更新されたJOBの情報
     * @exception Exception
     */
    JobInfo doUpdateJobState(String jobId, JobStateEnum state) throws Exception;

    /**
     * データを追加する
     * @param jobInfo ジョブ情報
     * @param contentInbyte ByteArray形式のCSVコンテンツ
     * @return 更新されたBATCHの情報
     * @exception Exception
     */
    BatchInfo doCreateBatchFromByteArray(JobInfo jobInfo,  byte[] contentInbyte) throws Exception;

    /**
     * ジョブの状態を取得する
     * @param jobId ジョブID
     * @return ジョブの情報
     * @exception Exception
     */
    JobInfo doGetJobInfo(String jobId) throws Exception;

    /**
     * バッチの状態を取得する
     * @param jobId ジョブID
     * @param batchId バッチID
     * @return バッチの情報
     * @exception Exception
     */
    BatchInfo doGetBatchInfo(String jobId, String batchId) throws Exception;

    /**
     * バッチを取得する
     * @param jobId ターゲットとなるジョブID
     * @return　バッチの配列
     * @exception Exception
     */
    BatchInfo[] doGetBatchInfoList(String jobId) throws Exception;

    /**
     * バッチの検索結果CSV(クエリ)を取得する
     * @param jobId ターゲットとなるジョブID
     * @param batchId ターゲットとなるバッチID
     * @return バッチの検索結果CSV(クエリ)
     * @exception Exception
     */
    CSVReader doGetBatchResultCSV(String jobId, String batchId) throws Exception;

    /**
     * クエリ結果リストを取得する
     * @param jobId ターゲットとなるジョブID
     * @param batchId ターゲットとなるバッチID
     * @return　クエリ結果リスト
     * @exception Exception
     */
    QueryResultList doGetQueryResultList(String jobId, String batchId) throws Exception;

    /**
     * クエリ結果Stremを取得する
     * @param jobId ターゲットとなるジョブID
     * @param batchId ターゲットとなるバッチID
     * @param resultId ターゲットとなるリザルトID
     * @return　クエリ結果Strem
     * @exception Exception
     */
    InputStream doGetQueryResultStream(String jobId, String batchId, String resultId) throws Exception;

    /**
     * SObject(全オブジェクト構造)のマップ
     * @return SObject(全オブジェクト構造)のマップ
     */
    Map<String, SObjectStructure> getSObjectsMap();

    /**
     * セションIDログインプライオリティ
     */
    public boolean isSessionIdLoginPriority();

    /**
     * Salesforceログイン済チェック
     * @return true ログイン済
     */
    public boolean isLogedIn();

    /**
     * SFOAC セットアップ
     * @param isSessionIdLogin SessionIdログイン対応化
     * @exception Exception
     */
    public void setupSforceManager(boolean isSessionIdLogin) throws Exception;

    /**
     * SFOACリクエスト処理有効化
     * @param isEnable 有効化
     */
    public void setOperationsRequest(boolean isEnable);

    /**
     * セションIDゲッター
     * @return セションID
     */
    public String getSessionId();

    /**
     * サーバーURLゲッター
     * @return サーバーURL
     */
    public String getServerUrl();

    /**
     * オブジェクト(Name)のマップ
     * @return オブジェクト(Name)のマップ
     */
    public Map<String,String> getSObjectNameMap();

    /**
     * SObjectの構造情報を取得する
     * @param sObjectName オブジェクト
     * @return SObjectの構造情報
     * @exception Exception
     */
    SObjectStructure getSObjectStructure(String sObjectName) throws Exception;

    /**
     * SObjectの構造情報を取得する
     * @param sObjectNameArray オブジェクトの配列
     * @return SObjectの構造情報
     * @exception Exception
     */
    SObjectStructure[] getSObjectStructures (String[] sObjectNameArray) throws Exception;

    /**
     * オブジェクトマップをクリアする
     */
    public void clearSObjectNameMap();

    /**
     * SObject(全オブジェクト構造)マップをクリアする
     */
    public void clearSObjectsMap();

    /**
     * 再ログイン時間設定
     * @param reloginPeriodSec 時間
     */
    public void setReloginPeriodSec(int reloginPeriodSec);

    /**
     * トレースメッセージロギングファイル設定
     * @param traceMessageLoggingFile ロギングファイル
     */
    public void setTraceMessageLoggingFile(String traceMessageLoggingFile);

    /**
     * Sforce APIログイン処理時間チェック
     * @exception Exception
     */
    public void checkLoginTime() throws Exception;

    /**
     * Sforce API OperationExceptionの生成
     * @param e 例外
     * @return OperationException
     * @throws IOException
     */
    public OperationException createOperationException(final Exception e) throws IOException;

    /**
     * Sforce APIの結果がAPIFaultかチェック
     * @param e Exceptionバインディング情報
     * @return true FaultResponseの情報を含む
     */
    public boolean isApiFault(Exception e);

    /**
     * SforeAPIのエラーをAPIFaultBeanに変換
     * @param e Exceptionバインディング情報
     */
    public ApiFaultBean parseApiFault(Exception e);

    /**
     * Salesforceインジェストジョブを作成する
     * @param operation 操作種別
     * @param object 対象オブジェクト
     * @param externalIdFieldName 外部IDフィールド名
     * @return ジョブ作成結果
     * @throws Exception
     */
    CreateJobResult doCreateJob(String object, OperationEnum operation, String externalIdFieldName) throws Exception;

    /**
     * ジョブ作成しつつデータのアップロードも行う（マルチパート）
     * @param operation 操作種別
     * @param externalIdFieldName 外部IDフィールド名
     * @param csvData CSVデータ
     * @return ジョブ作成結果
     * @throws Exception
     */
    CreateJobResult doCreateJobForMultipart(String object, OperationEnum operation, String externalIdFieldName, byte[] csvData) throws Exception;

    /**
     * Salesforceインジェストジョブへのjobデータアップロードを行う
     * @param csvData CSVデータ
     * @param contentUrl コンテンツURL
     * @return データアップロード結果
     * @throws Exception
     */
    UploadJobResult doUploadJobData(byte[] csvData, String contentUrl) throws Exception;

    /**
     * Salesforceインジェストジョブをクローズする
     * @param jobId ジョブID
     * @return ジョブクローズ結果
     * @throws Exception
     */
    CloseJobResult doCloseJob(String jobId) throws Exception;

    /**
     * Salesforceインジェストジョブの情報を取得する
     * @param jobId ジョブID
     * @return ジョブ情報
     * @throws Exception
     */
    GetJobInfoResult doRetrieveJobInfo(String jobId) throws Exception;

    /**
     * Salesforceインジェストジョブの成功レコードを取得する
     * @param jobId ジョブID
     * @return ジョブレコード取得結果
     * @throws Exception
     */
    GetJobRecordResult doRetrieveJobSuccessResult(String jobId) throws Exception;

    /**
     * Salesforceインジェストジョブの失敗レコードを取得する
     * @param jobId ジョブID
     * @return ジョブレコード取得結果
     * @throws Exception
     */
    GetJobRecordResult doRetrieveJobFailedResult(String jobId) throws Exception;

    /**
     * Salesforceクエリジョブを作成する
     * @param queryStatement SOQL文
     * @param operation 操作種別
     * @return ジョブ作成結果
     * @throws Exception
     */
    CreateQueryJobResult doCreateQueryJob(String queryStatement, OperationEnum operation) throws Exception;

    /**
     * Salesforceクエリジョブの情報を取得する
     * @param jobId ジョブID
     * @return ジョブ情報
     * @throws Exception
     */
    GetQueryJobInfoResult doRetrieveQueryJobInfo(String jobId) throws Exception;

    /**
     * Salesforceクエリジョブのレコードを取得する
     * @param jobId ジョブID
     * @param locator ロケーター
     * @return ジョブレコード取得結果
     * @throws Exception
     */
    GetQueryJobRecordResult doRetrieveQuryJobResult(String jobId, String locator) throws Exception;

}
