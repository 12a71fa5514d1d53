package jp.co.tordadex.salesforce.metadata.api.commons;

import com.appresso.ds.common.dp.OperationException;

import java.io.IOException;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;

/**
 * Salesforce APIとの接続コンポーネント IF定義
 */
public interface ISforceManager {

    /**
     * SalesforceAPIへのログインを行う処理
     *
     * @throws Exception 例外
     */
    void doLogin() throws Exception;

    /**
     *
     * SalesforceAPIの接続確認を行う処理
     * 成功した場合、戻り値としてLoginResultのインスタンスを返します。
     *
     * @return ログイン結果
     * @throws Exception 例外
     */
    <L> L doConnectionTest() throws Exception;

    /**
     * 指定したオブジェクトの選択リスト項目のFieldNameがキー、Labelが値のMap
     * を返します。
     *
     * @param objectName sObjectName
     * @return Picklist Field Map
     * @throws Exception 例外
     */
    Map<String, String> getPicklistFieldNames(String objectName) throws Exception;

    /**
     * SObjectの情報をキャッシュしたSObjectStructureのMapを返します。
     *
     * @return SObjectsMap
     */
    Map<String, SObjectStructure> getSObjectsMap();

    /**
     * Salesforce全体に存在するオブジェクトの名称をキャッシュしたMapを返します。
     *
     * @return SObjectNameMap
     */
    Map<String, String> getSObjectNameMap();

    /**
     * プロパティファイルに基づいて、オブジェクト名とObjectBeanのMapを返します。
     *
     * @param properties プロパティファイル
     * @return Map Map (key:オブジェクト名, value:ObjectBeanインスタンス)
     */
    Map<String, ObjectBean> getObjBeanMap(PropertyFile properties);

    /**
     * LoginTimeをチェックし、必要に応じて再ログインを行う処理です。
     *
     * @throws Exception 例外
     */
    void checkLoginTime() throws Exception;

    /**
     *
     * ログイン済かどうかを判定します。
     * ログイン済:true / 未ログイン:false
     *
     * @return 判定結果
     */
    boolean isLogedIn();

    /**
     * Salesforce Metadata APIのcheckStatusを呼び出すためのメソッドです。
     *
     * @param asyncProcessIds 非同期処理IDの配列
     * @return Metadata APIレスポンス
     * @throws Exception 例外
     */
    <A> A[] doCheckStatus(String[] asyncProcessIds) throws Exception;

    /**
     * Salesforce Metadata APIのupdate処理を行うメソッドです。
     *
     * @param metadata Metadataオブジェクト
     * @return Metadata APIレスポンス
     * @throws Exception 例外
     */
    <A, U> A[] doUpdate(U[] metadata) throws Exception;

    /**
     * Salesforce Metadata APIのcreate処理を行うメソッドです。
     *
     * @param metadata Metadataオブジェクト
     * @return Metadata APIレスポンス
     * @throws Exception 例外
     */
    <A, M> A[] doCreate(M[] metadata) throws Exception;

    /**
     * Salesforce Metadata APIのdelete処理を行うメソッドです。
     *
     * @param metadata Metadataオブジェクト
     * @return Metadata APIレスポンス
     * @throws Exception 例外
     */
    <A, M> A[] doDelete(M[] metadata) throws Exception;

    /**
     * Salesforce Metadata APIのretrieve処理を行うメソッドです。
     *
     * @param targets 取得対象
     * @return Metadata APIレスポンス
     * @throws Exception 例外
     */
    <A> A doRetrieve(String[] targets) throws Exception;

    /**
    * Salesforce Metadata APIのretrieveStatusを取得します。
    *
    * @param asyncProcessId 非同期処理ID
    * @return retrieve結果
    * @throws Exception 例外
    */
    <R> R doCheckRetrieveStatus(String asyncProcessId) throws Exception;

    /**
     * Salesforce Metadata APIのlistMetadata処理を行うメソッドです。
     *
     * @return Metadata APIレスポンス
     * @throws Exception 例外
     */
    String[] getListMetadataObjects() throws Exception;

    /**
     * DescribeLayout のResultインスタンスを返します。
     *
     * @param objectName オブジェクト名
     * @param recordTypes レコードタイプ
     * @return DescribeLayout結果
     * @throws Exception 例外
     */
    <D> D getDescribeLayout(String objectName, String[] recordTypes) throws Exception;

    /**
     * 指定されたオブジェクトのレイアウトで
     * 得られたレコードタイプがSalesforceアカウントで対応しているレコードタイプと等しいか否か
     * 判断するメソッドです。
     *
     * @param objName オブジェクト名
     * @param recordTypes レコードタイプ
     * @return 判定結果
     * @throws Exception 例外
     */
    public boolean isRecordTypesOnSupport(String objName, String[] recordTypes) throws Exception;

    /**
     * セッションID
     *
     * @return セッションID
     */
    String getSessionId();

    /**
     * サーバーURL
     *
     * @return サーバーURL
     */
    String getServerUrl();

    /**
     * SObjectStructureインスタンスを返します。
     *
     * @param sObjectName SObject名
     * @return SObjectStructureのインスタンス
     * @throws Exception 例外
     */
    SObjectStructure getSObjectStructure(String sObjectName) throws Exception;

    /**
     * SObjectStructureインスタンスを返します。
     *
     * @param sObjectNames SObject名の配列
     * @return SObjectStructureのインスタンス
     * @throws Exception 例外
     */
     SObjectStructure[] getSObjectStructures(String[] sObjectNames) throws Exception;

    /**
     * SObjectNameMapを初期化します。
     */
    void clearSObjectNameMap();

    /** SObjectsMapを初期化します。 */
    void clearSObjectsMap();

    /** 再ログイン間隔(秒)を設定します。 */
    void setReloginPeriodSec(int reloginPeriodSec);

    /** Converts an exception into an OperationException for the operation. */
    OperationException createOperationException(Exception e) throws IOException;

}
