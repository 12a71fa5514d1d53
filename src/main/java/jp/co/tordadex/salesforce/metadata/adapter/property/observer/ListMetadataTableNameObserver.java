/*
 * Refreshes the choices that depend on the selected list_metadata_table. When a resource can be
 * obtained and a table name is set, it loads that table's picklist field names into the
 * list_metadata_picklist_field combo box. If the operation has a table_info action, it then hands
 * the resource's sObjects map to that action's SalesforceConstraint. Otherwise the combo box is
 * emptied. The keys of every parameter changed are returned for refresh.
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

public class ListMetadataTableNameObserver implements ParameterObserver {

	private OperationContext ctx;
	/**
	 * Overwritten with the caller's configurator on every valueChanged call.
	 */
	private OperationConfigurator configer = null;

	public ListMetadataTableNameObserver(OperationContext ctx) {
		this.ctx = ctx;
	}

	public String[] valueChanged(ParameterObject parameter,
			Configurator configurator) throws Exception {

		List<String> messages = new ArrayList<String>();

		// --- コンフィギュレータ
		OperationConfiguration config = (OperationConfiguration) parameter.getConfiguration();
		// The cast requires the caller to pass an OperationConfigurator; any other Configurator
		// raises a ClassCastException.
		configer = (OperationConfigurator)configurator;
		
		SimpleParameter  list_metadata_picklist_fieldParam =  (SimpleParameter)configer.getParameter("list_metadata_picklist_field");
		ActionParameter table_info = (ActionParameter)configer.getParameter("table_info");
		
		String resourceKey = parameter.getConfiguration().getValue("resource").toString();
        Resource res = null;
        Map<String,String> picklistMap = null;
        Map sObjectsMap = null;
        // Any lookup failure counts as having no resource, which sends control to the branch that
        // clears the picklist choices.
        try {
            res = ctx.getResource(resourceKey);
        } catch (Exception e) {
            res = null;
        }
        String listMetadataTable = config.getValue("list_metadata_table").toString();

        if (res != null && !CommonUtil.isNullOrEmptyString(listMetadataTable)) {
        	// Runs only when both a resource and a table name exist; exceptions from this lookup
        	// are not caught and leave valueChanged.
        	picklistMap = ResourceAccessUtil.getListMetadataPicklistFieldNamesFromResource(res, listMetadataTable);
            list_metadata_picklist_fieldParam.getConstraint().setItems(CommonUtil.createValueAndLabelComboBoxItems(picklistMap));
            messages.add("list_metadata_picklist_field");
            if ( table_info != null ) {
	            if (!CommonUtil.isNullOrEmptyString(listMetadataTable) ) {
	            	// The structure's return value is not kept and a failure is ignored, so
	            	// table_info is still set up when the table cannot be described.
	            	try {
	            		ResourceAccessUtil.getSObjectStructureFromResource(res, listMetadataTable);
	    			} catch (Exception e) {
	    				// 取得できない場合は無視する
					}
	            }
	            sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(res); 
	            
	            table_info.getConstraint().setEnabled(true);
	            SalesforceConstraint constraint = (SalesforceConstraint)table_info.getConstraint();
	             
	           	// The constraint receives the same map twice, once converted by CommonUtil.convert
	           	// and once as a JSON string, so both forms match the current resource.
	           	constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
	            constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));
	            messages.add("table_info");	//table_infoに対してモデルの設定
            }
        } else {
        	// An empty item array replaces the old list, so choices from an earlier table or
        	// connection do not stay selectable.
        	list_metadata_picklist_fieldParam.getConstraint().setItems(new Item[0]);
            messages.add("list_metadata_picklist_field");
        }

		return messages.toArray(new String[messages.size()]);
	}
}
