package jp.co.tordadex.salesforce.metadata.api.commons;

import java.util.Map;

import jp.co.headsol.salesforce.api.bean.SObjectStructure;

/**
 * SalesforceManager.
 * SalesforceMetadataAPIの操作クラス。 ログイン後のmetadataApiのオブジェクトを保持しmetadata操作を行う。
 */
public interface ISforceManager340 extends IBaseSforceManager {

    /**
     * 更新処理
     * @param <S> Sの型
     * @param <M> Mの型
     * @param metaArray M
     * @return S
     * @throws Exception 例外
     */
    <S, M> S[] doUpdateMetadata(M metaArray[]) throws Exception;

    /**
     * 作成処理
     * @param <S> Sの型
     * @param <M> Mの型
     * @param metaArray M
     * @return S
     * @throws Exception 例外
     */
    <S, M> S[] doCreateMetadata(M metaArray[]) throws Exception;

    /**
     * 削除処理
     * @param <D> Dの型
     * @param type 種別
     * @param fullNameArray 完全名
     * @return D
     * @throws Exception 例外
     */
    <D> D[] doDeleteMetadata(String type, String[] fullNameArray) throws Exception;

    /**
     * カスタムオブジェクトの完全名称に対する取得を除く検索。 対象メタデータの取得。
     * @param <A> Aの型
     * @param customObjectFullNameArray 完全名
     * @return オブジェクトの型
     * @throws Exception 例外
     *
     */
    <A> A doRetrieve(String customObjectFullNameArray[]) throws Exception;

    /**
     * 対象メタデータとそのステータスのチェック。
     *
     * @param <R> Rの型
     * @param id ID
     * @param boLayout 入力パラメータ内に「レイアウトを含む」のフラグ
     * @return オブジェクトの型
     * @throws Exception 例外
     *
     */
    <R> R doCheckRetrieveStatus(String id, boolean boLayout) throws Exception;

    /**
     * listMetadataに対する取得（完全名称でカスタムオブジェクト指定）。
     *
     * @return カスタムオブジェクト完全名称配列
     * @throws Exception 例外
     */
    String[] getListMetadataObjects() throws Exception;

    /**
     * describeLayoutに対する取得。
     * @param <D> Dの型
     * @param sObjectType
     *            オブジェクト名
     * @param layoutName
     *            レイアウト名
     * @param recordTypeIds
     *            レコードタイプID列
     * @return DescribeLayoutResult
     * @throws Exception 例外
     */
    @SuppressWarnings({
        "rawtypes"
    })
    <D> D getDescribeLayout(String sObjectType, String layoutName,
                                   String recordTypeIds[]) throws Exception;

    /**
     * レコードタイプがサポートされているか確認する。
     * @param objectName
     *            オブジェクト名
     * @param recordTypeName
     *            レコードタイプ名
     * @return true：レコードタイプがサポートされている
     * @param strings
     *            getRecordTypeNames
     * @throws Exception 例外
     */
     boolean isRecordTypesOnSupport(String objectName,
                                           String recordTypeName,
                                           String[] strings) throws Exception;

    /**
     * SObjects名を格納してあるマップ
     *
     * @return マップ
     */
    Map<String, String> getSObjectNameMap();

     /**
     * 個別のオブジェクト．
     * describeSObjectsに対する取得。
     * @param sobject オブジェクト名
     * @return SObjectStructure
     * @throws Exception 例外
     */
    SObjectStructure getSObjectStructure(String sobject) throws Exception;

    /**
     * 複数のオブジェクト．
     * describeSObjectsに対する取得。
     * @param sobjects オブジェクト名
     * @return SObjectStructure
     * @throws Exception 例外
     */
    SObjectStructure[] getSObjectStructures(String[] sobjects) throws Exception;

    /**
     *
     * SObjectsをクリア
     *
     */
    void clearSObjectNameMap();

    /**
    *
    * SObjectStructurのMAPをクリア
    *
    */
    void clearSObjectsMap();

    /**
     * 選択リスト項目APIマップの取得
     * @param type オブジェクトタイプ
     * @return 選択リスト項目APIマップ
     * @throws Exception 例外
     *
     */
    Map<String, String> getPicklistFieldNames(String type ) throws Exception;

    /**
     * renameMetadataに対する処理を扱う。
     * @param <S> Sの型
     * @param type 現在のメタデータ型
     * @param oldFullName メタデータの完全名
     * @param newFullName メタデータの新しい完全名
     * @return 更新結果
     * @throws Exception 例外
     *
     */
    @SuppressWarnings({"rawtypes" })
    <S> S doRenameMetadata(String type, String oldFullName, String newFullName)
            throws Exception;

    /**
     * ReadMetadataに対する処理を扱う。
     * @param <R> Resultの型
     * @param type メタデータ型
     * @param fullNames メタデータの完全名の配列
     * @return 取得結果のメタデータ
     * @throws Exception 例外
     *
     */
    @SuppressWarnings({"rawtypes" })
    <R> R doReadMetadata(String type, String[] fullNames) throws Exception;
}
