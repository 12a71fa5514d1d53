/*
 * Answers design-time lookups about Salesforce objects, such as listed table names, picklist
 * fields, controlling fields and record types, by delegating to the inherited sforce manager cast
 * to ISforceManager340 and shaping its results into sorted maps or arrays. Two caches live on each
 * resource instance. objBeanMap is loaded lazily from getObjBeanMap and shared by the
 * ListMetadata, controller and ForRetrieve lookups. describeLayoutResultMap holds one
 * DescribeLayoutResult per object name and is filled by getRecordTypes and
 * getRecordTypePicklistFieldNames. isRecordTypesOnSupport reads that layout cache and also
 * memoises its answer in the inherited isRecordTypesOnSupportMap, while clearTempDescribeData
 * clears only the manager's name and object maps and neither local cache.
 */
package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.sforce.soap.partner.DescribeLayoutResult;
import com.sforce.soap.partner.RecordTypeMapping;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypePicklistValueBean340;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;
import jp.co.tordadex.salesforce.metadata.api.commons.ISforceManager340;

/**
 * Salesforce Metadataアダプター操作実装クラス基底.
 */
public abstract class AbstractSalesforceMetadata340AdapterResource
    extends AbstractBaseSalesforceMetadataAdapterResource {

	/**
	 * オブジェクトBeanのMap
	 */
	protected Map<String, ObjectBean340> objBeanMap = null;
	
	/**
	 * DescribeLayoutResultのMap
	 */
	private Map<String, DescribeLayoutResult> describeLayoutResultMap = new HashMap<String, DescribeLayoutResult>();		
	
	/**
	 * コンストラクタ
	 * 
	 * @param conf ResourceConfiguration
	 * @param cont ResourceContext
	 * @param plf プロパティファイル
	 * @throws OperationException
	 * @throws IOException
	 */
	public AbstractSalesforceMetadata340AdapterResource(ResourceConfiguration conf,
	    ResourceContext cont, PropertyFile plf) throws OperationException,
	    IOException {
		// The constructor adds no setup of its own, so objBeanMap starts null and is loaded on
		// first need, and describeLayoutResultMap starts empty.
		super(conf, cont, plf);
	}

	/**
	 * SObjectStructure取得
	 * 
	 * @param objectName
	 * @return SObjectStructure
	 * @throws Exception
	 */
	public SObjectStructure getSObjectStructure(String objectName)
	    throws Exception {
		// Every manager call in this class casts sforce to ISforceManager340, so the inherited
		// field must hold an implementation of that interface or a ClassCastException is thrown.
		return ((ISforceManager340) sforce).getSObjectStructure(objectName);
	}
	
	/**
	 * SObjectStructure複数取得
	 * 
	 * @param objectNames
	 * @return SObjectStructure
	 * @throws Exception
	 */
	public SObjectStructure[] getSObjectStructures(String[] objectNames)
	    throws Exception {
		return ((ISforceManager340) sforce).getSObjectStructures(objectNames);
	}
	

	/**
	 * Sforceオブジェクト名， 対応するオブジェクトのラベル名Map取得
	 * 
	 * @return Sforceオブジェクト名， 対応するオブジェクトのラベル名Map
	 */
	public Map<String, String> getSObjectNameMap() {
		return ((ISforceManager340) sforce).getSObjectNameMap();
	}
	
    /**
     * すべてのSforceオブジェクトに対応するリソース名とオブジェクトラベル名のMapを取得する。
     *
     * @return すべてのSforceオブジェクトに対応するリソース名とオブジェクトラベル名のMap
     */
    public Map<String, String> getListMetadataTableNames() throws Exception {

        // A TreeMap keeps the result ordered by object name, whatever order the metadata listing
        // returned.
        Map<String, String> map = new TreeMap<String, String>();

        String[] lmTableNames = ((ISforceManager340) sforce).getListMetadataObjects();
        Map<String, String> sfTableNames = ((ISforceManager340) sforce).getSObjectNameMap();

        for (String lmTableName : lmTableNames) {

            // Names found by the metadata listing but absent from the describe name map still
            // appear, with an empty label, so the key set is exactly the listed names, with
            // duplicates collapsed to one key.
            if (sfTableNames.containsKey(lmTableName)) {
                map.put(lmTableName, sfTableNames.get(lmTableName).toString());
            } else {
                map.put(lmTableName, "");
            }
        }

        return map;
    }

	/**
	 * 引数のSforceオブジェクト名に対応する全ピックリストフィールド名、に対応するフィールドラベル名Map取得
	 * 
	 * @param objectName Sforceオブジェクト名
	 * @return オブジェクト名に対応するピックリストフィールド名、に対応するフィールドラベル名Map
	 * @throws Exception
	 */
	public Map<String, String> getPicklistFieldNames(String objectName)
	    throws Exception {
		return ((ISforceManager340) sforce).getPicklistFieldNames(objectName);
	}
	
	/**
     * 対象オブジェクトの選択リスト項目を取得する。
     *
     * @param chosenTableName 対象のオブジェクト
     * @return 対象オブジェクトの選択リスト項目のフィールド名、コントロール用ラベル名Map
     * @throws Exception
     */
    public Map<String, String> getListMetadataPicklistFieldNames(String chosenTableName)
            throws Exception {
        Map<String, String> picklistFieldNames = new TreeMap<String, String>();

        // A blank name gives null, whereas an object missing from an already loaded bean map gives
        // an empty map.
        if (OperationUtil340.isNullOrBlank(chosenTableName)) {
            return null;
        }
        // With the cache loaded, only fields whose type is PICKLIST or MULTISELECTPICKLIST,
        // compared ignoring case, are kept, mapping full name to label.
        if (objBeanMap != null) {
            if (!objBeanMap.containsKey(chosenTableName)) {
                return picklistFieldNames;
            }
            for (FieldBean340 fieldBean : objBeanMap.get(chosenTableName).getFields()) {
                if ("PICKLIST".equalsIgnoreCase(fieldBean.getType())
                        || "MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType())) {
                    picklistFieldNames.put(fieldBean.getFullName(), fieldBean.getLabel());
                }
            }
        } else {
            // First use loads and stores the shared bean map; the recursive call below then sees a
            // non-null objBeanMap and takes the branch above, so it recurses at most once.
            objBeanMap = getObjBeanMap();
            if (objBeanMap == null) {
                return null;
            }
            // An object absent from the freshly loaded map returns null rather than recursing.
            if (OperationUtil340.isNullOrBlank(objBeanMap.get(chosenTableName))) {
                return null;
            }
            // 取得したMapで再度処理する
            picklistFieldNames = getListMetadataPicklistFieldNames(chosenTableName);
        }

        return picklistFieldNames;
    }

	/**
	 * 引数のSforceのオブジェクト名と、フィールド名に対応する制御項目の項目名を取得する。
	 * 
	 * @param objectName Sforceのオブジェクト名
	 * @param fieldName フィールド名
	 * @return 引数のSforceのオブジェクト名と、フィールド名に対応する制御項目の項目名Map
	 * @throws Exception
	 */
	public Map<String, String> getControllerNameFieldNames(String objectName,
	    String fieldName) throws Exception {

		Map<String, String> map = new TreeMap<String, String>();

		// Only a blank fieldName ends the lookup early; objectName is used as a map key as given.
		if (OperationUtil340.isNullOrBlank(fieldName)) {
			return map;
		}

		// Unlike the lazy-loading methods, this always reloads the bean map and replaces the
		// shared objBeanMap, so later ForRetrieve and ListMetadata calls see this fresh copy.
		objBeanMap = sforce.getObjBeanMap(salesforceCommonProperties);

		if (objBeanMap != null && objBeanMap.containsKey(objectName)) {
			String controllerName = "";
			String controllerField = "";

			// First pass finds the requested field ignoring case and reads its picklist's
			// controlling field name.
			for (FieldBean340 fieldBean : objBeanMap.get(objectName).getFields()) {
				if (fieldName.equalsIgnoreCase(fieldBean.getFullName())) {
					controllerName = fieldBean.getPicklist().getControllingField();
					break;
				}
			}

			// A picklist without a controlling field leaves the result empty.
			if (CommonUtil.isNullOrEmptyString(controllerName)) {
				return map;
			}

			// Second pass looks up the controlling field's label; if none matches, the entry is
			// still added with an empty label.
			for (FieldBean340 fieldBean : objBeanMap.get(objectName).getFields()) {
				if (controllerName.equalsIgnoreCase(fieldBean.getFullName())) {
					controllerField = fieldBean.getLabel();
					break;
				}
			}

			// The returned map holds at most this one entry, controlling field name to label.
			map.put(controllerName, controllerField);
		}

		return map;
	}

	/**
	 * 引数のSforceオブジェクトに対応するレコードタイプ配列
	 * 
	 * @param objectName Sforceオブジェクト名
	 * @return Sforceオブジェクトに対応するレコードタイプ配列
	 * @throws Exception
	 */
	public String[] getRecordTypes(String objectName) throws Exception {

		String[] result = null;

		if (OperationUtil340.isNullOrBlank(objectName)) {
			return result;
		}

		// The describe layout is fetched once per object name and reused; a blank result is not
		// cached, so the next call tries again, and exceptions from the fetch propagate to the
		// caller.
		if (OperationUtil340.isNullOrBlank(describeLayoutResultMap.get(objectName))) {
			DescribeLayoutResult describeLayoutResult = (DescribeLayoutResult) ((ISforceManager340) sforce)
		    		.getDescribeLayout(objectName, null, null);

			if (OperationUtil340.isNullOrBlank(describeLayoutResult)) {
				return result;
			}
			
			describeLayoutResultMap.put(objectName, describeLayoutResult);
		}

		RecordTypeMapping[] recordTypeMappings = describeLayoutResultMap.get(objectName)
	        .getRecordTypeMappings();

		// An object without record type mappings yields null, not an empty array.
		if (OperationUtil340.isNullOrBlank(recordTypeMappings)) {
			return result;
		}

		// Names keep the order of the mappings in the layout result.
		result = new String[recordTypeMappings.length];

		for (int i = 0; i < recordTypeMappings.length; i++) {
			result[i] = recordTypeMappings[i].getName();
		}

		return result;
	}

	/**
	 * 引数のSforceオブジェクトに対応するレコードタイプが存在するか？
	 * 
	 * @param objectName Sforceオブジェクト名
	 * @return 引数のSforceオブジェクトに対応するレコードタイプが存在する：true<br>
	 *         引数のSforceオブジェクトに対応するレコードタイプが存在しない:false
	 * @throws Exception
	 */
	public boolean isRecordTypesOnSupport(String objectName) throws Exception {
		Boolean isExist = true;

		if (OperationUtil340.isNullOrBlank(objectName)) {
			return false;
		}

		// A layout already cached by the other record type methods counts as support without a
		// remote call.
		if (describeLayoutResultMap.containsKey(objectName)) {
			return true;
		}
		
		// Each object is asked at most once; an exception from the manager is recorded as false
		// and cached like any other answer.
		if (!isRecordTypesOnSupportMap.containsKey(objectName)) {
			try {
				isExist = ((ISforceManager340) sforce).isRecordTypesOnSupport(objectName, null, null);
			} catch (Exception e) {
				isExist = false;
			}

			isRecordTypesOnSupportMap.put(objectName, isExist);			
		}
		
		isExist = isRecordTypesOnSupportMap.get(objectName);
		
		return isExist.booleanValue();
	}

	/**
	 * 引数のSforceオブジェクト名と，当該オブジェクトのレコードタイプに対応するピックリストフィールド名Map取得
	 * 
	 * @param objectName Sforceオブジェクト名
	 * @param recordTypeName 引数のSforceオブジェクト名と，当該オブジェクトのレコードタイプ
	 * @return オブジェクト名と，当該オブジェクトのレコードタイプに対応するピックリストフィールド名Map
	 * @throws Exception
	 */
	public Map<String, String> getRecordTypePicklistFieldNames(
	    String objectName, String recordTypeName) throws Exception {
		Map<String, String> picklistMap = new TreeMap<String, String>();

		if (OperationUtil340.isNullOrBlank(objectName)) {
			return picklistMap;
		}

		if (OperationUtil340.isNullOrBlank(recordTypeName)) {
			return picklistMap;
		}

		// DescribeLayoutの再取得を避けるためにキャッシュする
		if (OperationUtil340.isNullOrBlank(describeLayoutResultMap.get(objectName))) {
			DescribeLayoutResult describeLayoutResult = null;
			// Unlike getRecordTypes, a failing layout call is swallowed here and ends with an
			// empty map.
			try {
				describeLayoutResult = (DescribeLayoutResult) ((ISforceManager340) sforce)
		    			.getDescribeLayout(objectName, null, null);
			} catch (Exception e) {
				//以降で、describeLayoutResult=nullで処理
			}
	
			if (OperationUtil340.isNullOrBlank(describeLayoutResult)) {
				return picklistMap;
			}
			
			describeLayoutResultMap.put(objectName, describeLayoutResult);
		}

		SObjectStructure sObjectStructure = ((ISforceManager340) sforce)
	        .getSObjectStructure(objectName);

		RecordTypeMapping[] mappings = describeLayoutResultMap.get(objectName)
			.getRecordTypeMappings();

		if (OperationUtil340.isNullOrBlank(mappings)) {
			return picklistMap;
		}

		RecordTypeMapping rtm = null;

		// Record type names match ignoring case, and the first match wins.
		for (RecordTypeMapping mapping : mappings) {
			if (recordTypeName.equalsIgnoreCase(mapping.getName())) {
				rtm = mapping;
				break;
			}
		}

		if (rtm == null) {
			return picklistMap;
		}

		for (int i = 0; i < rtm.getPicklistsForRecordType().length; i++) {
			String name = rtm.getPicklistsForRecordType()[i].getPicklistName();
			String label = "";

			// Labels are looked up by the upper-cased picklist name, e.g. Status__c becomes
			// STATUS__C; a missing structure or field leaves the label empty.
			if (sObjectStructure != null
			        && sObjectStructure.getField(name.toUpperCase()) != null)
				label = sObjectStructure.getField(name.toUpperCase()).getLabel();

			picklistMap.put(name, label);
		}
		
		return picklistMap;
	}

	/**
	 * 引数のSforceオブジェクトに対応するレコードタイプ配列（メタデータ規定プロパティ用）
	 * 
	 * @param objectName Sforceオブジェクト名
	 * @return Sforceオブジェクトに対応するレコードタイプ配列
	 * @throws Exception
	 */
	public String[] getRecordTypeForRetrieve(String objectName) throws Exception {

		String[] result = null;

		if (OperationUtil340.isNullOrBlank(objectName)) {
			return result;
		}

		// With the cache loaded, the labels of the object's record types are returned in list
		// order; an object not in the map leaves result null.
		if (objBeanMap != null) {
			if (objBeanMap.containsKey(objectName)) {
				result = new String[objBeanMap.get(objectName).getRecordTypes().size()];
	
				for (int n = 0; n < objBeanMap.get(objectName).getRecordTypes().size(); n++) {
					result[n] = objBeanMap.get(objectName).getRecordTypes().get(n).getLabel();
				}
			}
		} else {
			// This is the same one-step lazy load as getListMetadataPicklistFieldNames: load,
			// return null if the map or the object is missing, then recurse into the branch above.
			objBeanMap = getObjBeanMap();
			if (objBeanMap == null) {
				return null;
			}
			if (OperationUtil340.isNullOrBlank(objBeanMap.get(objectName))) {
				return null;
			}
			result = getRecordTypeForRetrieve(objectName);
		}

		return result;
	}
	
	/**
	 * 引数のSforceオブジェクト名と，当該オブジェクトのレコードタイプに対応するピックリストフィールド名Map取得
	 * 
	 * @param objectName Sforceオブジェクト名
	 * @param recordTypeName 引数のSforceオブジェクト名と，当該オブジェクトのレコードタイプ
	 * @return オブジェクト名と，当該オブジェクトのレコードタイプに対応するピックリストフィールド名Map
	 * @throws Exception
	 */
	public Map<String, String> getRecordTypePicklistForRetrieve(String objectName,
	    String recordTypeName) throws Exception {
		
		Map<String, String> picklistMap = new TreeMap<String, String>();

		if (OperationUtil340.isNullOrBlank(objectName)) {
			return picklistMap;
		}

		if (OperationUtil340.isNullOrBlank(recordTypeName)) {
			return picklistMap;
		}

		// Loads the shared bean map on first use; a null map returns null, while a missing object
		// returns an empty map.
		if (objBeanMap == null) {
			objBeanMap = getObjBeanMap();

			if (objBeanMap == null) {
				return null;
			}
			if (OperationUtil340.isNullOrBlank(objBeanMap.get(objectName))) {
				return picklistMap;
			}

			picklistMap = getRecordTypePicklistForRetrieve(objectName, recordTypeName);
		}
		if (!objBeanMap.containsKey(objectName)) {
			return picklistMap;
		}

		ObjectBean340 targetBean = objBeanMap.get(objectName);
		// Record types are matched by exact, case-sensitive label, unlike the ignore-case name
		// match in getRecordTypePicklistFieldNames, and every matching record type contributes its
		// picklists.
		for (RecordTypeBean340 rtBean : targetBean.getRecordTypes()) {
			if (rtBean.getLabel().equals(recordTypeName)) {
				for (RecordTypePicklistValueBean340 pVBean : rtBean.getPicklistValues()) {
					// Each picklist name maps to the label of the field whose full name equals it
					// exactly, or to an empty string if none does.
					String key = pVBean.getPicklist();
					String value = "";

					for (FieldBean340 fieldBean : targetBean.getFields()) {
						if (key.equals(fieldBean.getFullName())) {
							value = fieldBean.getLabel();
							break;
						}
					}

					picklistMap.put(key, value);
				}
			}
		}

		return picklistMap;
	}

	/**
	 * リソース内保持の一時データ(ローカルキャッシュ)削除.
	 */
	public void clearTempDescribeData() {
		((ISforceManager340) sforce).clearSObjectNameMap();
		((ISforceManager340) sforce).clearSObjectsMap();		
	}	
	
	/**
     * ObjectBeanのMapを取得する。
     * @return ObjectBeanのMap
     */
	public Map<String, ObjectBean340> getObjBeanMap() throws Exception {
		// Does not consult objBeanMap; it returns whatever the manager gives for the common
		// properties, and the lazy-loading callers store that result in objBeanMap.
		return ((ISforceManager340) sforce).getObjBeanMap(salesforceCommonProperties);
	}
	
	/**
	 * 接続テストを行う。
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public <L> L checkConnection() throws Exception {
		// The manager's result is cast unchecked to whatever type the caller assigns it to, so a
		// mismatched target type fails with ClassCastException at the call site.
		return (L) ((ISforceManager340) sforce).doConnectionTest();
	}	
}
