/*
 * Refreshes the record-type choices after a table selection changes, branching on which parameter
 * fired. For the table key, it loads that table's record types into recode_type and passes the
 * resource's record-type support flag to AdapterUtil.setupSimpleParamVerifier for table. For the
 * list_metadata_table key, it loads the retrieve-side record types into recode_type_retrive and,
 * if a table_info action exists, refreshes that action's sObjects map. With no resource or no
 * table name, the matching combo box is emptied. Any other key changes nothing and returns an
 * empty array.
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
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

public class RecodeTypeTableNameObserver implements ParameterObserver {

	private OperationContext ctx;
	/**
	 * Overwritten with the caller's configurator on every call.
	 */
	private OperationConfigurator configer = null;

	public RecodeTypeTableNameObserver(OperationContext ctx) {
		this.ctx = ctx;
	}

	public String[] valueChanged(ParameterObject parameter,
			Configurator configurator) throws Exception {

		List<String> messages = new ArrayList<String>();

		// --- コンフィギュレータ
		OperationConfiguration config = (OperationConfiguration) parameter.getConfiguration();
		configer = (OperationConfigurator)configurator;
		
		// All three targets are fetched up front, but each branch touches only its own. The combo
		// box used by the firing key is not null-checked, so the operation must define it.
		SimpleParameter  recode_typeParam =  (SimpleParameter)configer.getParameter("recode_type");
		SimpleParameter  recode_type_retriveParam =  (SimpleParameter)configer.getParameter("recode_type_retrive");
		ActionParameter table_info = (ActionParameter)configer.getParameter("table_info");
		
		String resourceKey = parameter.getConfiguration().getValue("resource").toString();
        Resource res = null;
        Map sObjectsMap = null;
        String[] recordTypes = null;
        try {
            // A lookup failure leaves res null, which routes either branch to clearing its combo
            // box.
            res = ctx.getResource(resourceKey);
        } catch (Exception e) {
            res = null;
        }
        
        // One observer serves two parameters, so the key decides which table value is read and
        // which combo box is refilled.
        if(parameter.getKey().equals("table")) {
        	String listMetadataTable = config.getValue("table").toString();
            if (res != null && !CommonUtil.isNullOrEmptyString(listMetadataTable) ) {
                // A failed record-type fetch leaves recordTypes null. That null is still passed to
                // createSimpleComboBoxItems, instead of taking the empty-array branch.
                try {
                	recordTypes = ResourceAccessUtil.getRecordTypesFromResource(res,listMetadataTable);
                } catch (Exception e) {
                    recordTypes = null;
                }
                recode_typeParam.getConstraint().setItems(CommonUtil.createSimpleComboBoxItems(recordTypes));
                messages.add("recode_type");
        		
        		// The messages list is handed over along with the configurator. The support check
        		// sits outside any try, so its exceptions propagate out of valueChanged.
        		AdapterUtil.setupSimpleParamVerifier(messages, configer, "table", ResourceAccessUtil.isRecordTypesOnSupportFromResource(res, listMetadataTable));
            } else {
            	// Reached when the resource or the table name is missing; stale record types are
            	// cleared.
            	recode_typeParam.getConstraint().setItems(new Item[0]);
                messages.add("recode_type");
            }
        } else if(parameter.getKey().equals("list_metadata_table")) {
        	String listMetadataTable = config.getValue("list_metadata_table").toString();
            if (res != null && !CommonUtil.isNullOrEmptyString(listMetadataTable) ) {
                try {
                	// Uses the retrieve-specific lookup, so the two branches fill different combo
                	// boxes from different resource calls.
                	recordTypes = ResourceAccessUtil.getRecordTypeForRetrieveFromResource(res,listMetadataTable);
                } catch (Exception e) {
                    recordTypes = null;
                }
                recode_type_retriveParam.getConstraint().setItems(CommonUtil.createSimpleComboBoxItems(recordTypes));
                messages.add("recode_type_retrive");
                if ( table_info != null ) {
    	            if (!CommonUtil.isNullOrEmptyString(listMetadataTable) ) {
    	            	// A structure fetch failure is ignored, so table_info is still refreshed
    	            	// from the sObjects map.
    	            	try {
    	            		ResourceAccessUtil.getSObjectStructureFromResource(res, listMetadataTable);
    	    			} catch (Exception e) {
    	    				// 取得できない場合は無視する
    					}
    	            }
    	            sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(res); 
    	            
    	            table_info.getConstraint().setEnabled(true);
    	            SalesforceConstraint constraint = (SalesforceConstraint)table_info.getConstraint();
    	             
    	           	// As in the other observers, the constraint gets the map both converted and as
    	           	// a JSON string.
    	           	constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
    	            constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));
    	            messages.add("table_info");	//table_infoに対してモデルの設定
                }
            } else {
            	// Clears the retrieve-side choices when the resource or the table name is missing.
            	recode_type_retriveParam.getConstraint().setItems(new Item[0]);
                messages.add("recode_type_retrive");
            }
        }

		return messages.toArray(new String[messages.size()]);
	}
}
