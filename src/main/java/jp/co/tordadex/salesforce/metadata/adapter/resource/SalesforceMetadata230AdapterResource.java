package jp.co.tordadex.salesforce.metadata.adapter.resource;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.sforce.soap.partner.v230.DescribeLayoutResult;
import com.sforce.soap.partner.v230.RecordTypeMapping;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.executer.DeletePicklistValueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetAsyncresultExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetPicklistValueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.GetRecordtypepicklistvalueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.metadata.adapter.executer.InsertPicklistValueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.SortPicklistValueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistControllingfieldvalueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdatePicklistValueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.executer.UpdateRecordtypepicklistvalueExecuter230;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.ISforceManager;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

/**
 * セールスフォースメタデータＡＰＩ(ApiVersion 23.0)アダプタリソースクラス.
 * 
 */
public class SalesforceMetadata230AdapterResource extends
        AbstractSalesforceMetadataAdapterResource {

	/** 表毎のLayout情報のマップ（表名(SObject名)がキーとなる） */
	private Map<String, DescribeLayoutResult> describeLayoutResultMap = new HashMap<String, DescribeLayoutResult>();

	/**
	 * コンストラクタ
	 * @param config リソース定義情報
	 * @param context リソースコンテキスト
	 * @param resourceProperty アダプタ共通プロパティ
	 * @throws OperationException 操作例外
	 * @throws IOException 入出力例外
	 */
	public SalesforceMetadata230AdapterResource(ResourceConfiguration config , ResourceContext context,
			PropertyFile resourceProperty) throws OperationException, IOException {

		super(config , context , resourceProperty);
	}

	/**
	 * create SforceManager.
	 * Override by other version
	 * @param context Resources context
	 * @throws OperationException 
	 * @throws IOException 
	 */
	protected void createSforceManager(ResourceContext context) throws OperationException, IOException{
		
		// With no context there is no log writer, and the manager is created with a null one.
		LogWriter logWriter = null;
		if(null != context){
			logWriter = new LogWriter(context.log());
		}
		// アダプタ共通情報を用いて、セールスフォースAPIのマネージャーを生成する
		sforce = new SforceManager230(this.resourceProperty , logWriter);

	}

	/**
	 * 選択リスト値修正処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト値修正処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createUpdatePicklistValueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new UpdatePicklistValueExecuter230(configuration, context, resource);
	}

	/**
	 * 選択リスト値追加処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト値追加処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createInsertPicklistValueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new InsertPicklistValueExecuter230(configuration, context, resource);
	}

	/**
	 * 選択リスト値削除処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト値削除処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createDeletePicklistValueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new DeletePicklistValueExecuter230(configuration, context, resource);
	}

	/**
	 * 選択リスト値取得処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト値取得処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createGetPicklistValueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new GetPicklistValueExecuter230(configuration, context, resource);
	}

	/**
	 * 非同期処理結果取得処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 非同期処理結果取得処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createGetAsyncresultExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new GetAsyncresultExecuter230(configuration, context, resource);
	}

	/**
	 * 選択リスト制御項目値修正処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト制御項目値修正処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createUpdatePicklistControllingfieldvalueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new UpdatePicklistControllingfieldvalueExecuter230(configuration, context, resource);
	}


	/**
	 * 選択リスト（レコードタイプ単位）抽出処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト（レコードタイプ単位）抽出処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createGetRecordtypepicklistvalueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new GetRecordtypepicklistvalueExecuter230(configuration, context, resource);
	}

	/**
	 * 選択リスト（レコードタイプ単位）修正処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト（レコードタイプ単位）修正処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createUpdateRecordtypepicklistvalueExecuter(
	        OperationConfiguration configuration, OperationContext context,
	        Resource resource) throws Exception {
		// 本Operation実行Executerの生成、ならびに返却
		return new UpdateRecordtypepicklistvalueExecuter230(configuration, context, resource);
	}

	/**
	 * 選択リスト項目順序設定処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト項目順序設定処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createSortPicklistValueExecuter(OperationConfiguration configuration,
			OperationContext context,
			Resource resource) throws Exception {
		// Operation実行Executerの生成、ならびに返却
		return new SortPicklistValueExecuter230(configuration,
				context,
				resource);
	}


	/**
	 * 指定された表(SObject名)のレイアウトの情報からRecordTypeを抽出し、その一覧を返却する.
	 *
	 * @param sObjectName 表名
	 * @return recordTypes
	 * @throws Exception 例外
	 */
	public String[] getRecordTypes(String sObjectName) throws Exception {

		// Null, not an empty array, is returned for a blank name, a layout that could not be
		// fetched, or a layout without record type mappings.
		String[] recordTypes = null;

		if (OperationUtil.isNullOrBlank(sObjectName)) {

			return recordTypes;

		}

		// Layouts are cached per SObject name for the life of this resource. A null result is
		// never cached, so the next call asks Salesforce again.
		if (OperationUtil.isNullOrBlank(this.describeLayoutResultMap.get(sObjectName))) {

			DescribeLayoutResult describeLayoutResult = (DescribeLayoutResult) this.sforce.getDescribeLayout(sObjectName,null);

			if (OperationUtil.isNullOrBlank(describeLayoutResult)) {

				return recordTypes;

			}

			this.describeLayoutResultMap.put(sObjectName, describeLayoutResult);

		}

		// 指定された表（SObject）に対するdescribeLayoutResultの取得

		DescribeLayoutResult describeLayoutResult = this.describeLayoutResultMap.get(sObjectName);

		// recordTypes(RecordType名一覧)の作成

		RecordTypeMapping rtmArray[] = describeLayoutResult.getRecordTypeMappings();

		if (!OperationUtil.isNullOrBlank(rtmArray)) {

			// The names keep the order returned by getRecordTypeMappings.
			recordTypes = new String[rtmArray.length];

			for (int i = 0; i < rtmArray.length; i++) {

				recordTypes[i] = rtmArray[i].getName();

			}

		}

		return recordTypes;

	}

	/**
	 * 指定された表(SObject)がRecordTypeをサポートしているかを返却する.
	 *
	 * @param sObjectName 表名
	 * @return boolean(true:recordtypeをサポートしている、false:recordtypeをサポートしていない)
	 * @throws Exception 例外
	 */
	public boolean isRecordTypesOnSupport(String sObjectName) throws Exception{

		Boolean isRecordTypesOnSupport = true;

		if (OperationUtil.isNullOrBlank(sObjectName)) {

			return false;

		}

		// A cached layout is taken to mean record types are supported, so the support map is not
		// consulted.
		if (this.describeLayoutResultMap.containsKey(sObjectName)) {

			return true;

		}

		// Both true and false answers are cached per name, so each SObject is queried at most
		// once.
		if (!this.isRecordTypesOnSupportMap.containsKey(sObjectName)) {

			isRecordTypesOnSupport = this.sforce.isRecordTypesOnSupport(sObjectName,null);

			this.isRecordTypesOnSupportMap.put(sObjectName, isRecordTypesOnSupport);
		}

		return this.isRecordTypesOnSupportMap.get(sObjectName);

	}

	/**
	 * RecordTypeの選択リストFieldの情報(名称とラベル)を返却する.
	 * 
	 * @param sObjectName 表名
	 * @param recordTypeName レコードタイプ名
	 * 
	 * @return TreeMap(KEY：選択リストFieldの標準名、VALUE：選択リストFieldのラベル)
	 * @throws Exception 例外
	 */
	public Map<String, String> getRecordTypePicklistFieldNames(String sObjectName, String recordTypeName)
	throws Exception {

		// 戻り値となるマップを作成する
		Map<String, String> picklistFieldsMap = new TreeMap<String, String>();

		// Unlike getRecordTypes, every early exit here returns an empty map, never null.
		if (OperationUtil.isNullOrBlank(sObjectName) || OperationUtil.isNullOrBlank(recordTypeName)) {

			return picklistFieldsMap;

		}

		// 該当する表(SobjectName)のレイアウト情報が未取得の場合は
		// セールスフォースから取得し、メモリ上に保持する
		if (OperationUtil.isNullOrBlank(this.describeLayoutResultMap.get(sObjectName))) {

			DescribeLayoutResult describeLayoutResult = (DescribeLayoutResult) this.sforce.getDescribeLayout(sObjectName,null);

			if (OperationUtil.isNullOrBlank(describeLayoutResult)) {

				return picklistFieldsMap;

			}

			this.describeLayoutResultMap.put(sObjectName, describeLayoutResult);

		}

		// 属性「label」の名称取得のため、SobjectFieldList情報を取得しておく
		SObjectStructure listFieldList = this.sforce.getSObjectStructure(sObjectName);

		// recordTypes(RecordType名一覧)の作成

		RecordTypeMapping[] rtmArray = this.describeLayoutResultMap.get(sObjectName).getRecordTypeMappings();

		// The SObject structure above is fetched on every call, even when no record type matches;
		// only the layout is cached.
		if (!OperationUtil.isNullOrBlank(rtmArray)) {

			for (RecordTypeMapping rtm : rtmArray) {

				// Record type names match case-insensitively. Only the first match is used because
				// of the break below.
				if (recordTypeName.equalsIgnoreCase(rtm.getName())) {

					// RecordTypeの選択リストFieldの情報(名称とラベル)を取得

					for (int i = 0; i < rtm.getPicklistsForRecordType().length; i++) {

						String fieldName = rtm.getPicklistsForRecordType()[i].getPicklistName();

						// 標準エンティティ列の情報の取得

						String label = "";

						// Fields are looked up by upper-cased name. If the structure or the field
						// is missing, the label stays an empty string.
						if(listFieldList != null && listFieldList.getField(fieldName.toUpperCase()) != null){
							label = listFieldList.getField(fieldName.toUpperCase()).getLabel();
						}

						// The TreeMap keeps field names in natural string order. A repeated
						// picklist name keeps only the last label.
						picklistFieldsMap.put(fieldName, label);

					}

					break;

				}

			}

		}

		return picklistFieldsMap;

	}

	/**
	 * 接続テストの実行を行う。
	 * @return L 接続テストの結果
	 * @throws Exception 全ての例外
	 */
	@Override
	public <L> L checkConnection() throws Exception {
		// 接続テストを実行し、その結果を返却する
		return (L) this.sforce.doConnectionTest();
	}

	/**
	 * カスタムラベル取得処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return カスタムラベル取得処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createGetCustomLabelExecuter(OperationConfiguration configuration,
			OperationContext context,
			Resource resource) throws Exception {
	    // Custom label retrieval is not available for API 23.0, so this always throws.
	    throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(
	            ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(), new String[] {" API 23.0"}));
	}

	/**
	 * 選択リスト項目翻訳情報修正処理処理Executerの生成
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト情報
	 * @param resource リソースインスタンス
	 * @return 選択リスト項目翻訳情報修正処理Executer
	 * @throws Exception 全ての例外
	 */
	public IExecuter createUpdatePicklistValueTranslationExecuter(OperationConfiguration configuration,
			OperationContext context,
			Resource resource) throws Exception {
	    // Picklist value translation is not available for API 23.0, so this always throws.
	    throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(
	            ResourceConst.MSG_API_RESOURCE_UNSUPPORTED(), new String[] {" API 23.0"}));
	}

}
