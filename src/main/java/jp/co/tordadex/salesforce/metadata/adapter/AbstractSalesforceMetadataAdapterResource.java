/*
 * Abstract base for a data-processing Resource that reads Salesforce object, picklist and
 * record-type metadata through an ISforceManager, which a subclass creates in createSforceManager.
 * The constructor builds the ResourceProperty and then the manager, and every other method
 * dereferences sforce, so the subclass must assign it. setup applies the relogin period and then
 * either logs in or checks the existing login. Most lookups delegate to the manager, but three
 * instance caches sit on top of it: objBeanMap, loaded on first use by the retrieve-style methods;
 * describeLayoutResultMap; and isRecordTypesOnSupportMap. clearTempDescribeData does not reset any
 * of these three caches, and subclasses supply the executors for each picklist operation.
 */
package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.sforce.soap.partner.DescribeLayoutResult;
import com.sforce.soap.partner.RecordTypeMapping;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterResourceSetupException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypePicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.ISforceManager;

/**
 * リソースクラス
 */
public abstract class AbstractSalesforceMetadataAdapterResource implements Resource {

	/**
	 * Assigned by the subclass in createSforceManager and set to null by destroy; after destroy
	 * every delegating method fails with a NullPointerException.
	 */
	protected ISforceManager sforce;
	protected ResourceProperty resourceProperty;
	protected PropertyFile salesforceCommonProperties;

	// キャッシュさせるためにアドプタクラス内に保持する
	private Map<String, ObjectBean> objBeanMap = null;
	/**
	 * Describe-layout responses keyed by object name, filled by getRecordTypes and
	 * getRecordTypePicklistFieldNames; nothing in this class removes entries.
	 */
	private Map<String, DescribeLayoutResult> describeLayoutResultMap = new HashMap<String, DescribeLayoutResult>();
	/**
	 * Per-object answer to isRecordTypesOnSupport, with false answers stored too, so each object
	 * is asked about at most once while the entry stays.
	 */
	protected Map<String, Boolean> isRecordTypesOnSupportMap = new HashMap<String, Boolean>();


	public AbstractSalesforceMetadataAdapterResource(ResourceConfiguration configuration, ResourceContext context,
											PropertyFile salesforceCommonProperties)
	throws OperationException, IOException
	{

		// Built before the manager, so createSforceManager can already read resourceProperty and
		// salesforceCommonProperties.
		this.resourceProperty = new ResourceProperty(configuration, salesforceCommonProperties);

		this.salesforceCommonProperties = salesforceCommonProperties;

		// Runs before the subclass's own field initializers and constructor body, so the
		// implementation can rely only on its arguments and the fields assigned above.
		createSforceManager(context);
	}

	/***********************************************
	 * Salesforceのエンドポイントに接続するためにファクトリでAPIの種提によって実装クラスを差し替える
	 ***********************************************/
	protected abstract void createSforceManager(ResourceContext context) throws OperationException, IOException;
	
	
	/************************************************
	 * Salesforce接続
	 ************************************************/
	public void setup() throws Exception {
		try {
			// Re-applied on every setup call, before the login branch, so a changed property value
			// reaches an existing manager.
			setupSalesforceCommonPropertiesParam();
			// A manager that is still logged in keeps its session and only has its login time
			// checked; a login happens only when none is active.
			if (sforce.isLogedIn()) {
				sforce.checkLoginTime();
			} else {
				sforce.doLogin();
			}
		} catch (OperationException oe) {
			// Only OperationException is converted, keeping its cause and result; any other
			// exception from the calls above propagates unchanged.
			throw new SalesforceAdapterResourceSetupException(oe.getCause(),
																							oe.getResult());
		}
	}

	private void setupSalesforceCommonPropertiesParam() {
		// The value is used only when it is non-empty and passes the integer check; for example
		// "300" sets a period of 300, while "" or "abc" leaves the manager's own setting
		// untouched.
		String sessionTimeoutStr = salesforceCommonProperties.getStringValue("meta.relogin.period.sec");
		if(!CommonUtil.isNullOrEmptyString(sessionTimeoutStr)
				&& CommonUtil.checkIntegerType(sessionTimeoutStr)){
			sforce.setReloginPeriodSec(Integer.parseInt(sessionTimeoutStr));
		}
	}
	
	/**
	 * 何もしない
	 */
	public void cleanup() throws Exception {

	}

	public void destroy() throws Exception {
		// salesforceCommonProperties is kept, but getApiVersion and the retrieve getters need
		// resourceProperty and will fail after this.
		this.sforce = null;
		this.resourceProperty = null;
	}

	public <L> L checkConnection() throws Exception
	{

		// The result type L is inferred from the caller's assignment, so the manager's return
		// value is handed back unchecked.
		return this.sforce.doConnectionTest();
	}

	/**
	 * オブジェクトのメタデータ取得 <br>
	 * sobjectsMapにキャッシュしながら取得します。
	 * キャッシュを破棄したい場合は{@link #clearTempDescribeData()}を実行してください。
	 *
	 * @return
	 * @throws Exception
	 */
	public Map<String, SObjectStructure> getSObjectsMap() throws Exception {

		return this.sforce.getSObjectsMap();
	}

	/**
	 * オブジェクトのメタデータ取得 <br>
	 */
	public Map<String, ObjectBean> getObjBeanMap() throws Exception {

		// The common properties are passed on every call; this does not fill the local objBeanMap
		// cache.
		return this.sforce.getObjBeanMap(salesforceCommonProperties);
	}

	/**
	 * オブジェクトのメタデータ取得 (getObjectsMapよりシンプルに情報が必要な場合)<br>
	 * @param objectName 対象オブジェクト名
	 */
	public SObjectStructure getSObjectStructure(String objectName)
			throws Exception {
		return this.sforce.getSObjectStructure(objectName);
	}


	/**
	 * オブジェクトのメタデータ取得（複数） (getObjectsMapよりシンプルに情報が必要な場合)<br>
	 * @param objectNames 対象オブジェクト名
	 */
	public SObjectStructure[] getSObjectStructures(
			String[] objectNames) throws Exception {
		return sforce.getSObjectStructures(objectNames);
	}

	// ラベルとオブジェクト名の一覧を取得
	public Map<String, String> getSObjectNameMap() {
		return this.sforce.getSObjectNameMap();
	}

	/**
	 * 選択可能なテーブル一覧をSalesforceに接続して値を取得します。</br> オブジェクト名は昇順にソートされます。</br>
	 * sobjectNameMapにキャッシュするのでキャッシュを破棄したい場合は clearTempDescribeData() を実行してください。
	 *
	 * @return Map<String, String>
	 * @throws Exception
	 */
	public Map<String, String> getListMetadataTableNames() throws Exception {

		// A TreeMap keeps the result sorted by metadata object name in ascending order.
		Map<String, String> metadataObjectsMap = new TreeMap<String, String>();

		// Select our metadata objects
		String[] listMetadataObjects = sforce.getListMetadataObjects();
		// check each metadata object if it has name field or not
		Map<String, String> tmpMap = sforce.getSObjectNameMap();

		// Each metadata object name takes its label from the manager's name map, or "" when it has
		// none; for example ["CustomField","Foo"] with only CustomField labelled "Custom Field"
		// gives {CustomField=Custom Field, Foo=}.
		for (String mdo : listMetadataObjects) {
			if (tmpMap.containsKey(mdo)) {
				metadataObjectsMap.put(mdo, tmpMap.get(mdo).toString());
			} else {
				metadataObjectsMap.put(mdo, "");
			}
		}
		return metadataObjectsMap;
	}

	/**
	 * タイプ:ピックリスト、マルチピックリストで選択可能なフィールド名リスト
	 * のSalesforceへの接続を行う。
	 *
	 * @param objectName
	 *            オブジェクト名
	 * @return Map<String, String>
	 * @throws Exception
	 */
	public Map<String, String> getPicklistFieldNames(String objectName)
			throws Exception {

		Map<String, String> pickListFields = sforce.getPicklistFieldNames(objectName);

		return pickListFields;

	}

	/**
	 * タイプ:ピックリスト、マルチピックリストで選択可能なフィールド名リストを取得
	 *
	 * @param objectName
	 *            オブジェクト名
	 * @return Map<String, String>
	 * @throws Exception
	 */
	public Map<String, String> getListMetadataPicklistFieldNames(
			String objectName) throws Exception {

		Map<String, String> returnMap = new TreeMap<String, String>();

		// A blank name yields null, whereas an object missing from an already loaded cache yields
		// an empty map.
		if (OperationUtil.isNullOrBlank(objectName)) {
			return null;
		}

		// FIXME objBeanMapの有効期限が切れた場合、objBeanMapの再取得が必要
		if (objBeanMap != null) {
			// Only fields typed PICKLIST or MULTISELECTPICKLIST, compared without regard to case,
			// are collected, as full name to label.
			if (objBeanMap.containsKey(objectName)) {

				for (FieldBean fieldBean : objBeanMap.get(objectName)
						.getFields()) {

					if ("PICKLIST".equalsIgnoreCase(fieldBean.getType())
							|| "MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType())) {

						returnMap.put(fieldBean.getFullName(), fieldBean.getLabel());
					}
				}
			}
		} else {
			// The first call loads the cache and then recurses once; the recursion takes the
			// branch above because objBeanMap is now non-null.
			objBeanMap = getObjBeanMap();

			if (objBeanMap == null) {
				return null;
			}

			if (OperationUtil.isNullOrBlank(objBeanMap.get(objectName))) {
				return null;
			}

			returnMap = getListMetadataPicklistFieldNames(objectName);
		}

		return returnMap;
	}

	/**
	 * 選択可能なControllerNameをSalesforceに接続して値を取得します。</br>
	 * キャッシュしながら取得するのでキャッシュを破棄したい場合はclearTempDescribeData()を実行してください。
	 *
	 * @return Map<String, String>
	 * @throws Exception
	 */
	public Map<String, String> getControllerNameFieldNames(String objectName, String fieldName)
			throws Exception {

		Map<String, String> picklistfields = new TreeMap<String, String>();

		// ピックリストのControllerNameがブランクの場合、メソッド通過
		if(OperationUtil.isNullOrBlank(fieldName)) {
			// A blank field name yields an empty map, not null.
			return picklistfields;
		}

		// objBeanMapを取得
		objBeanMap = this.sforce.getObjBeanMap(salesforceCommonProperties);

		if (objBeanMap != null && objBeanMap.containsKey(objectName)) {

			String controlling_name="";
			String controlling_label="";

			// The first field whose full name matches, ignoring case, gives the controlling field
			// name; with no match it stays "" and an empty map is returned.
			for (FieldBean fieldBean : objBeanMap.get(objectName).getFields()) {
				if (fieldName.equalsIgnoreCase(fieldBean.getFullName())) {

					controlling_name = fieldBean.getPicklist().getControllingField();
					break;
				}
			}

			if(CommonUtil.isNullOrEmptyString(controlling_name)) {

				return picklistfields;
			}

			// The controlling field's label is looked up the same way and stays "" if that field
			// is not listed; for example City__c controlled by Country__c labelled Country gives
			// {Country__c=Country}.
			for (FieldBean fieldBean : objBeanMap.get(objectName).getFields()) {
				if (controlling_name.equalsIgnoreCase(fieldBean
						.getFullName())) {

					controlling_label = fieldBean.getLabel();
					break;
				}
			}
			picklistfields.put(controlling_name, controlling_label);
		}

		return picklistfields;
	}

	/**
	 * 選択可能なRecordTypesをSalesforceに接続して値を取得します。</br>
	 * キャッシュしながら取得するのでキャッシュを破棄したい場合はclearTempDescribeData()を実行してください。
	 *
	 * @param objectName
	 * @return String[]
	 * @throws Exception
	 */
	public String[] getRecordTypes(String objectName) throws Exception{

		// The result is null, never empty, for a blank name, a null layout or no mappings;
		// otherwise it holds one name per mapping in response order.
		String[] recordTypes = null;

		// RecordTypesを取得するためのobjectName が未選択の場合、メソッド通過
		if(OperationUtil.isNullOrBlank(objectName)) {
			return recordTypes;
		}

		// The layout is fetched once per object and cached, but a null response is not stored, so
		// the next call asks again.
		if(OperationUtil.isNullOrBlank(describeLayoutResultMap.get(objectName))) {
			// objectName毎のレイアウトを取得
			DescribeLayoutResult dlr = sforce.getDescribeLayout(objectName, null);

			// レスポンスがnull是レコードタイプをサポートしていないので、メソッド通過
			if(OperationUtil.isNullOrBlank(dlr)) {
				return recordTypes;
			}

			describeLayoutResultMap.put(objectName, dlr);
		}

		RecordTypeMapping[] rtms = describeLayoutResultMap.get(objectName).getRecordTypeMappings();
		if (!OperationUtil.isNullOrBlank(rtms)) {
			recordTypes = new String[rtms.length];

			for(int i=0; i<rtms.length; i++) {
				recordTypes[i] = rtms[i].getName();
			}

		}

		// HTTPレスポンスにて空のArrayを受け取った場合、レスポンスは存在するがレコードタイプはないので、メソッド通過

		return recordTypes;
	}


	/**
	 * SObjectの種類による振り分け処理は、API呼び出しを少なくするため疎通成功を返す
	 *
	 * @param objectName
	 * @return Boolean
	 * @throws Exception
	 */
	public boolean isRecordTypesOnSupport(String objectName) throws Exception{
		Boolean isSupport = Boolean.TRUE;

		// RecordTypesを取得するためのobjectName が未選択の場合、メソッド通過
		if(OperationUtil.isNullOrBlank(objectName)) {
			return false;
		}

		//すでにdescribe済の場合、true
		if(describeLayoutResultMap.containsKey(objectName))
			return true;

		if(!isRecordTypesOnSupportMap.containsKey(objectName)){
			isSupport = sforce.isRecordTypesOnSupport(objectName, null);
			isRecordTypesOnSupportMap.put(objectName, isSupport);
		}

		// Because stored answers are reused, a later change on the server is seen only once the
		// entry is gone from isRecordTypesOnSupportMap.
		return isRecordTypesOnSupportMap.get(objectName).booleanValue();
	}


	/**
	 * 選択したRecord Type毎のPicklist値を取得します。
	 *
	 * @return Map<String, String>
	 * @throws Exception
	 */
	public Map<String, String> getRecordTypePicklistFieldNames(String objectName,
			String rtName) throws Exception {

		Map<String, String> recordTypePickListFields = new TreeMap<String, String>();

		// objecNameまたはrecordTypeNameがブランクの場合、メソッド通過
		if(OperationUtil.isNullOrBlank(objectName) || OperationUtil.isNullOrBlank(rtName)) {
			// A blank object or record type name yields an empty map.
			return recordTypePickListFields;
		}

		// Shares the layout cache with getRecordTypes, so whichever method runs first for an
		// object makes the only describe-layout call.
		if(OperationUtil.isNullOrBlank(describeLayoutResultMap.get(objectName))) {
			// objectName毎のレイアウトを取得
			DescribeLayoutResult dlr = sforce.getDescribeLayout(objectName, null);

			// レスポンスがnull是コンテクストがNGなのでメソッド通過
			if(OperationUtil.isNullOrBlank(dlr)) {
				return recordTypePickListFields;
			}

			describeLayoutResultMap.put(objectName, dlr);
		}


		// 項目ラベル取得のためオブジェクトのメタデータを取得
		SObjectStructure sobject = sforce.getSObjectStructure(objectName);

		RecordTypeMapping[] rtms = describeLayoutResultMap.get(objectName).getRecordTypeMappings();
		if (!OperationUtil.isNullOrBlank(rtms)) {

			// Only the first mapping whose name matches, ignoring case, is used; each of its
			// picklists maps its name to the label of the field found under the upper-cased name.
			for (RecordTypeMapping rtm : rtms) {
				if (rtName.equalsIgnoreCase(rtm.getName())) {
					for (int j = 0; j < rtm.getPicklistsForRecordType().length; j++) {
						// Picklistsの値設定
						String picklists_tmp = rtm.getPicklistsForRecordType()[j].getPicklistName();
						String label_tmp = "";

						// 項目が未定義の場合、ラベルは空文字のまま
						if (sobject != null
								&& sobject.getField(picklists_tmp.toUpperCase()) != null) {

							label_tmp = sobject.getField(picklists_tmp.toUpperCase()).getLabel();
						}
						recordTypePickListFields.put(picklists_tmp, label_tmp);
					}
					break;
				}
			}
		}
		return recordTypePickListFields;
	}


	public String[] getRecordTypeForRetrieve(String objectName) throws Exception {

		// Returns record type labels, not names, in list order; the result is null for a blank
		// name or an object missing from a loaded cache.
		String[] recordTypes = null;

		if (OperationUtil.isNullOrBlank(objectName)) {
			return recordTypes;
		}

		// FIXME objBeanMapの有効期限が切れた場合、objBeanMapの再取得が必要
		if (objBeanMap != null) {
			if (objBeanMap.containsKey(objectName)) {
				
				recordTypes = new String[objBeanMap.get(objectName).getRecordTypes().size()];
				
				for (int i = 0; i < objBeanMap.get(objectName).getRecordTypes().size(); i++) {
					recordTypes[i] = objBeanMap.get(objectName).getRecordTypes().get(i).getLabel();
				}
			}
		} else {
			objBeanMap = getObjBeanMap();

			if (objBeanMap == null) {
				return null;
			}

			if (OperationUtil.isNullOrBlank(objBeanMap.get(objectName))) {
				return null;
			}

			// Recurses once after loading the cache, as in getListMetadataPicklistFieldNames.
			recordTypes = getRecordTypeForRetrieve(objectName);
		}
		
		return recordTypes;
	}

	/**
	 * オブジェクト名からRecord Type名(引数：recordTypelabel)からRecord Type名毎のPicklist値を取得します。
	 * ObjBeanMapのキャッシュ期限が切れた場合、ObjBeanMapの要再取得
	 * 
	 * @param objectName
	 * @param recordTypelabel
	 * @return Map<String, String>
	 * @throws Exception
	 */
	public Map<String, String> getRecordTypePicklistForRetrieve(String objectName,
			String recordTypelabel) throws Exception {

		// The result is empty for blank arguments or an unknown object, and null only when the
		// manager returns no object map.
		Map<String, String> recordTypePickList = new TreeMap<String, String>();

		// objecName or recordTypeNameがブランクの場合、メソッド通過
		if (OperationUtil.isNullOrBlank(objectName)
				|| OperationUtil.isNullOrBlank(recordTypelabel)) {
			return recordTypePickList;
		}

		// FIXME objBeanMapの有効期限が切れた場合、objBeanMapの再取得が必要
		if (objBeanMap != null) {
			if (objBeanMap.containsKey(objectName)) {
				ObjectBean ob = objBeanMap.get(objectName);
				for (RecordTypeBean rt : ob.getRecordTypes()) {
					// Record type labels and field full names are compared exactly, unlike the
					// case-insensitive name match in getRecordTypePicklistFieldNames; only the
					// first matching record type is used.
					if (rt.getLabel().equals(recordTypelabel)) {
						for (RecordTypePicklistValueBean rtpv : rt
								.getPicklistValues()) {
							String picklistName = rtpv.getPicklist();
							String label_tmp = "";
							// A picklist with no field of the same full name keeps the label "".
							for (FieldBean fb : ob.getFields()) {
								if (picklistName.equals(fb.getFullName())) {
									label_tmp = fb.getLabel();
									break;
								}
							}

							recordTypePickList.put(picklistName, label_tmp);
						}
						break;
					}
				}
			}
		} else {
			objBeanMap = getObjBeanMap();

			if (objBeanMap == null) {
				return null;
			}

			if (OperationUtil.isNullOrBlank(objBeanMap.get(objectName))) {
				return recordTypePickList;
			}

			recordTypePickList = getRecordTypePicklistForRetrieve(objectName,
					recordTypelabel);
		}

		return recordTypePickList;
	}

	/**
	 * Salesforceのエンドポイントを保持しているクラスの取得
	 *
	 * @return
	 */
	public ISforceManager getSforceManager() {
		return this.sforce;
	}

	/**
	 * Converts an exception into the OperationException of this connection's manager.
	 */
	public OperationException createOperationException(Exception e) throws IOException {
		// The conversion is delegated to whichever manager createSforceManager set up.
		return this.sforce.createOperationException(e);
	}

	public String getApiVersion() {
		return this.resourceProperty.getApi_version();
	}

	public PropertyFile getSalesforceCommonProperties() {

		return this.salesforceCommonProperties;
	}

	/**
	 * This getter and the four below pass retrieve settings straight from ResourceProperty, most
	 * of them as unparsed strings.
	 */
	public boolean isRetrieve_is_retry() {
		return resourceProperty.isRetrieve_is_retry();
	}

	public String getRetrieve_wait_for_start_watch() {
		return resourceProperty.getRetrieve_wait_for_start_watch();
	}

	public String getRetrieve_watch_interval() {
		return resourceProperty.getRetrieve_watch_interval();
	}

	public String getRetrieve_watch_limit() {
		return resourceProperty.getRetrieve_watch_limit();
	}

	public String getRetrieve_retry_lmit() {
		return resourceProperty.getRetrieve_retry_lmit();
	}

	/**
	 * APIのdescribeが重いの一時的に保持しているMapをクリア
	 */
	public void clearTempDescribeData() {
		// Only the manager's object and name maps are cleared; objBeanMap, describeLayoutResultMap
		// and isRecordTypesOnSupportMap keep their entries.
		sforce.clearSObjectNameMap();
		sforce.clearSObjectsMap();
	}


	/* **************************************************************************
	 * PickupValue更新処理関連
	 * **************************************************************************
	 */
	public abstract IExecuter createUpdatePicklistValueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	/* 非同期の場合、以下のメソッドを実行＞ */

	// staticPicklistValue/multiselectPicklistValueレコード新規
	public abstract IExecuter createInsertPicklistValueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// staticPicklistValueレコード取得(多) 次画面、更新項目、次画面の「参照」の並び替え時、すべての値を無条件にとってくる
	public abstract IExecuter createGetPicklistValueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// staticPicklistValueレコード削除
	public abstract IExecuter createDeletePicklistValueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// 非同期処理結果取得
	public abstract IExecuter createGetAsyncresultExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// 以下のメソッドは、条件付で実行 CustomObjectの場合はINSERT時に実行メソッド（非同期）.
	// CustomFieldの場合、非同期処理を実行後にUPDATE
	public abstract IExecuter createUpdatePicklistControllingfieldvalueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// recordtypestaticPicklistValueレコード取得(多)
	public abstract IExecuter createGetRecordtypepicklistvalueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// recordtypestaticPicklistValueレコード更新
	public abstract IExecuter createUpdateRecordtypepicklistvalueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// recordtypestaticPicklistValueレコード並び順更新
	public abstract IExecuter createSortPicklistValueExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// custom label retrieval (34.0 and later)
	public abstract IExecuter createGetCustomLabelExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

	// picklist value translation update (34.0 and later)
	public abstract IExecuter createUpdatePicklistValueTranslationExecuter(
			OperationConfiguration oc, OperationContext operctx, Resource resource)
			throws Exception;

}
