/*
 * Refreshes the parameters that depend on the connection whenever the watched parameter changes.
 * It looks up the resource named by the configuration's "resource" value. When that resource is
 * found, it fills the table combo box, stores the SObjects map on table_info and enables the
 * buttons. Otherwise it empties and disables those same parameters. The keys of the touched
 * parameters are returned so the caller can redraw just those.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 * セールスフォースメタデータＡＰＩ 接続情報 接続テスト操作のObserver.
 * 
 */
public class TestConnectObserver implements ParameterObserver {

	/** 操作定義情報 */
	OperationConfiguration configuration;

	/** 操作コンテキスト */
	OperationContext context;

	/** configer */
	OperationConfigurator configer = null;

	/**
	 * コンストラクタ
	 * @param configuration 操作定義情報
	 * @param context 操作コンテキスト
	 */
	public TestConnectObserver(OperationConfiguration configuration , OperationContext context) {
		// The context is kept because valueChanged resolves the resource through it on every call.
		this.configuration = configuration;
		this.context = context;
	}

	/**
	 * 変更が発生した際の処理
	 */
	public String[] valueChanged(ParameterObject pobj , Configurator configurator)
	        throws Exception {

		List<String> retKey = new ArrayList<String>();
		// The configurator must be an OperationConfigurator, or this cast throws; it is stored in
		// a field but only read within this call.
		this.configer = (OperationConfigurator)configurator;

		// 表名コンボボックス
		SimpleParameter param_table = (SimpleParameter)this.configer.getParameter("table");

		// Any of these lookups may return null when the operation does not define that parameter,
		// so each one is checked before use below.
		ActionParameter param_table_info = (ActionParameter)this.configer.getParameter("table_info");
		ActionParameter param_load_describe = (ActionParameter)this.configer.getParameter("load_all_describe_sobject");

		// The "resource" value must be non-null here, since toString is called on it directly.
		String resourceName = pobj.getConfiguration().getValue("resource").toString();
		Resource resource = null;

		// Any lookup failure is swallowed and leaves resource null, so a failed lookup takes the
		// same clearing branch as a missing resource.
		try {
			resource = this.context.getResource(resourceName);
		} catch (Exception e) {
			// nothing
		}

		if (resource != null) {
	        // SObjectsMap取得（Resourceから）
	        Map sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);

			if (param_table != null) {
				// 表名コンボボックス制御
				Item items[] =  CommonUtil.createValueAndLabelComboBoxItems(
			        ResourceAccessUtil.getSObjectNameMapFromResource(resource)
				);
				param_table.getConstraint().setItems(items);
		        retKey.add("table");
			}
			if (param_table_info != null) {
		        // 表定義情報取得ボタン制御
				param_table_info.getConstraint().setEnabled(true);

		        // 表定義情報の設定
		        SalesforceConstraint salesforceConstraint = ((SalesforceConstraint)param_table_info.getConstraint());
		        // The constraint receives the map twice, once converted and once as a serialized
		        // string, and the clearing branch nulls both together.
		        salesforceConstraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
		    	// serialize string
		        salesforceConstraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));

		        retKey.add("table_info");
	        }
			if (param_load_describe != null) {
		        // SobjectsMapの再表示
				param_load_describe.getConstraint().setEnabled(true);
		        retKey.add("load_all_describe_sobject");
			}

	        // is_get_result
			SimpleParameter is_get_result = (SimpleParameter)this.configer.getParameter("is_get_result");
	        SimpleParameter update_type = (SimpleParameter)this.configer.getParameter("update_type");

	        // ResourceからapiVersionを取得し
	        // apiVersionが未取得または23.0,26.0,29.0のときはis_get_resultは有効、update_typeは無効
	        // それ以外のときはis_get_resultは無効、update_typeは有効
			String apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);

	        // A null apiVersion is treated like the listed versions. For example, "26.0" enables
	        // is_get_result and disables update_type, while "30.0" does the reverse.
	        if(apiVersion == null || "23.0".equals(apiVersion) || "26.0".equals(apiVersion) || "29.0".equals(apiVersion)){

		    	// These null-or-blank checks run on the parameter objects themselves, so a
		    	// parameter the operation does not define is skipped.
		    	if(!OperationUtil.isNullOrBlank(is_get_result)){
		    		is_get_result.getConstraint().setEnabled(true);
		    		retKey.add(is_get_result.getKey());
		    	}
		        if(!OperationUtil.isNullOrBlank(update_type)){
		    		update_type.getConstraint().setEnabled(false);
		    		retKey.add(update_type.getKey());
		    	}

	        }else{

	    		if(!OperationUtil.isNullOrBlank(is_get_result)){
		    		is_get_result.getConstraint().setEnabled(false);
		    		// Forcing the value to "false" keeps a previously checked value from staying
		    		// in effect while the option is disabled.
		    		is_get_result.setNewValue(Boolean.FALSE.toString());
		    		retKey.add(is_get_result.getKey());
	    		}
	    		if(!OperationUtil.isNullOrBlank(update_type)){
		    		update_type.getConstraint().setEnabled(true);
		    		retKey.add(update_type.getKey());
	    		}

	        }

		} else {
			if (param_table != null) {
				// 表名コンボボックス制御
				param_table.getConstraint().setItems(new Item[]{});
		        retKey.add("table");
			}
			if (param_table_info != null) {
		        // 表定義情報取得ボタン制御
		    	param_table_info.getConstraint().setEnabled(false);

		        // 表定義情報の設定
		        SalesforceConstraint salesforceConstraint = ((SalesforceConstraint)param_table_info.getConstraint());
		        salesforceConstraint.setSObjectsMap(null);
		    	salesforceConstraint.setSObjectsMapSerializeString(null);
		        retKey.add("table_info");
			}
			if (param_load_describe != null) {
		        // SobjectsMapの再表示
				param_load_describe.getConstraint().setEnabled(false);
		        retKey.add("load_all_describe_sobject");
			}

		}

		// The keys follow the order of the add calls, and only parameters that exist and were
		// changed are listed, so the array may be empty.
		return retKey.toArray(new String[0]);
	}
}
