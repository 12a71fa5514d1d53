/*
 * Refreshes the picklist field choices of a chosen record type, serving two parameters. A change
 * to recode_type fills recode_type_picklist_field, using the table value. A change to
 * recode_type_retrive fills recode_type_picklist_field_retrive, using list_metadata_table and the
 * retrieve-specific lookup. Each branch needs a resource plus both a table name and a record type,
 * and empties its combo box otherwise. A change to any other key returns no keys.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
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
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

public class RecordTypeObserver implements ParameterObserver {

	private OperationContext ctx;
	/**
	 * Overwritten with the caller's configurator on every call.
	 */
	private OperationConfigurator configer = null;

	public RecordTypeObserver(OperationContext ctx) {
		this.ctx = ctx;
	}

	public String[] valueChanged(ParameterObject parameter,
			Configurator configurator) throws Exception {

		List<String> messages = new ArrayList<String>();

		// --- コンフィギュレータ
		OperationConfiguration config = (OperationConfiguration) parameter.getConfiguration();
		configer = (OperationConfigurator)configurator;
		
		// Both targets are fetched up front, but only the one matching the changed key is used.
		// Neither is null-checked, so the operation must define whichever one its key reaches.
		SimpleParameter  recode_type_picklist_fieldParam =  (SimpleParameter)configer.getParameter("recode_type_picklist_field");
		SimpleParameter  recode_type_picklist_field_retriveParam =  (SimpleParameter)configer.getParameter("recode_type_picklist_field_retrive");
		
		String resourceKey = parameter.getConfiguration().getValue("resource").toString();
        Resource res = null;
        Map<String,String> recodeTypePicklistFieldMap = null;
        // A lookup failure counts as no resource and leads to clearing the combo box.
        try {
            res = ctx.getResource(resourceKey);
        } catch (Exception e) {
            res = null;
        }
        
        // The changed key picks the branch, because the two pairs read different table parameters
        // and fill different combo boxes.
        if(parameter.getKey().equals("recode_type")) {
        	String table = config.getValue("table").toString();
            String recode_type = config.getValue("recode_type").toString();
            // For example, a table that is set while recode_type is still empty skips the lookup
            // and clears recode_type_picklist_field.
            if (res != null && !CommonUtil.isNullOrEmptyString(table) && !CommonUtil.isNullOrEmptyString(recode_type) ) {
            	// Exceptions from this lookup are not caught and leave valueChanged.
            	recodeTypePicklistFieldMap = ResourceAccessUtil.getRecordTypePicklistFieldNamesFromResource(res, table, recode_type);
                recode_type_picklist_fieldParam.getConstraint().setItems(CommonUtil.createValueAndLabelComboBoxItems(recodeTypePicklistFieldMap));
                messages.add("recode_type_picklist_field");
            } else {
            	recode_type_picklist_fieldParam.getConstraint().setItems(new Item[0]);
                messages.add("recode_type_picklist_field");
            }
        } else if(parameter.getKey().equals("recode_type_retrive")) {
        	String listMetadataTable = config.getValue("list_metadata_table").toString();
            String recode_type_retrive = config.getValue("recode_type_retrive").toString();
            // The same three-way check as the first branch, but applied to list_metadata_table and
            // recode_type_retrive.
            if (res != null && !CommonUtil.isNullOrEmptyString(listMetadataTable) && !CommonUtil.isNullOrEmptyString(recode_type_retrive) ) {
            	recodeTypePicklistFieldMap = ResourceAccessUtil.getRecordTypePicklistForRetrieveFromResource(res, listMetadataTable, recode_type_retrive);
                recode_type_picklist_field_retriveParam.getConstraint().setItems(CommonUtil.createValueAndLabelComboBoxItems(recodeTypePicklistFieldMap));
                messages.add("recode_type_picklist_field_retrive");
            } else {
            	recode_type_picklist_field_retriveParam.getConstraint().setItems(new Item[0]);
                messages.add("recode_type_picklist_field_retrive");
            }
        }
		// Holds zero or one key, because at most one branch runs.
		return messages.toArray(new String[messages.size()]);
	}
}
