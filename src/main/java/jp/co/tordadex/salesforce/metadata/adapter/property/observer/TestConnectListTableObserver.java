/*
 * Sets up the operation screen once a connection resource is chosen. With a resource, it loads the
 * sObjects map and object bean map and fills list_metadata_table with the resource's table names.
 * It also enables table_info with the map in converted and JSON form, enables
 * load_all_describe_sobject, and enables or disables is_get_result according to the resource's API
 * version. Without a resource, it empties the table list, disables table_info and clears its
 * model, and disables load_all_describe_sobject. Optional parameters are touched only if the
 * operation defines them, and only touched keys are returned.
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
 * 
 * 接続先リソースに応じてテーブル一覧等を設定するObserver
 * 
 */
public class TestConnectListTableObserver implements ParameterObserver {

    OperationConfiguration configuration;
    OperationContext context;
    /**
     * Overwritten with the caller's configurator on every call.
     */
    OperationConfigurator configer = null;

    public TestConnectListTableObserver(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
        
        List<String> messages = new ArrayList<String>();
        
        configer = (OperationConfigurator)configurator;
        
        // Looked up through the plain Configurator, while the action parameters go through the
        // cast configer; both refer to the same object.
        SimpleParameter  listMetadataTableNameParam =  (SimpleParameter)configurator.getParameter("list_metadata_table");
        ActionParameter table_info = (ActionParameter)configer.getParameter("table_info");
        ActionParameter load_all_describe_sobject = (ActionParameter)configer.getParameter("load_all_describe_sobject");
        
        
        String resourceKey = parameter.getConfiguration().getValue("resource").toString();
        
        Resource res = null;
        Map sObjectsMap = null;
        
        try {
        	// A lookup failure is handled like having no resource, which switches every dependent
        	// parameter to its disabled state.
        	res = context.getResource(resourceKey);
        } catch (Exception e) {
            res = null;
        }
        
        if(res != null) {
        	// Loaded before the parameters are updated, so table_info below receives this map;
        	// exceptions here are not caught.
        	sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(res);
        	ResourceAccessUtil.getObjBeanMapFromResource(res);

        	
        	if (listMetadataTableNameParam != null) {
        		// The items come from the resource's list-metadata table names; exceptions from
        		// this lookup propagate.
        		Item[] items = CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil.getListMetadataTableNamesFromResource(res));
        		listMetadataTableNameParam.getConstraint().setItems(items);
        		messages.add("list_metadata_table");
        	}
            
            if ( table_info != null ) {
                table_info.getConstraint().setEnabled(true);
                
                SalesforceConstraint constraint = (SalesforceConstraint)table_info.getConstraint();
                constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
                constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));
                messages.add("table_info");    //table_infoに対してモデルの設定（SerializeStringと共に）
                
            }
            
            if ( load_all_describe_sobject != null ) {
            	load_all_describe_sobject.getConstraint().setEnabled(true);
                messages.add("load_all_describe_sobject");
            	
            }
            
            // The cast has no null check of its own; isNullOrBlank below covers an operation that
            // lacks is_get_result.
            SimpleParameter IS_GET_RESULT_PARAM = (SimpleParameter)configurator.getParameter("is_get_result");
            
            //バージョンチェック
			String apiVersion = (String)ResourceAccessUtil.getApiVersion(res);
			// バージョン不明または23.0,26.0,29.0はチェックボックス有効にする, それ以外は無効
			if (apiVersion == null 
					|| "23.0".equals(apiVersion) 
					|| "26.0".equals(apiVersion) 
					|| "29.0".equals(apiVersion)) {
				// Reached when getApiVersion yields null or one of the three listed strings. For
				// example, "29.0" enables the checkbox and reports its key.
				if (!OperationUtil.isNullOrBlank(IS_GET_RESULT_PARAM)) {
					IS_GET_RESULT_PARAM.getConstraint().setEnabled(true);
					messages.add(IS_GET_RESULT_PARAM.getKey());
				}
			} else {	//上記以外のバージョン
				if (!OperationUtil.isNullOrBlank(IS_GET_RESULT_PARAM)) {
					// Any other string, such as "30.0", lands here; both disabling and the value
					// reset are skipped when the parameter is absent.
					IS_GET_RESULT_PARAM.getConstraint().setEnabled(false);
					//trueのままだとwatch_intervalエラーチェックがかかるので、チェックを外す
					IS_GET_RESULT_PARAM.setNewValue(Boolean.FALSE.toString());
					messages.add(IS_GET_RESULT_PARAM.getKey());
				}
			}
        } else {
        	if (listMetadataTableNameParam != null) {
        		listMetadataTableNameParam.getConstraint().setItems(new Item[0]);
        		messages.add("list_metadata_table");
        	}
                        
            if ( table_info != null ) {
            	// Disabled without a resource, since no sObjects map can be supplied.
            	table_info.getConstraint().setEnabled(false);
                
                SalesforceConstraint constraint = (SalesforceConstraint)table_info.getConstraint();
                // Both forms of the model are set to null, so a map from an earlier connection is
                // not kept.
                constraint.setSObjectsMap(null);
                constraint.setSObjectsMapSerializeString(null);
                messages.add("table_info");    //table_infoに対してモデルの設定（SerializeStringと共に）
                
            }
            
            if ( load_all_describe_sobject != null ) {
            	load_all_describe_sobject.getConstraint().setEnabled(false);
                messages.add("load_all_describe_sobject");
            	
            }
        }
        
        // The keys follow the order of the updates above, for example list_metadata_table,
        // table_info, load_all_describe_sobject, is_get_result when all are present.
        return messages.toArray(new String[messages.size()]);
    }
}
