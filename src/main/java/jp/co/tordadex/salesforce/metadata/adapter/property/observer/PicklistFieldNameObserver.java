/*
 * Fills the controlle_field combo box with the controller field names for the picklist field
 * chosen in list_metadata_picklist_field on the list_metadata_table object. It needs a resource, a
 * table name and a picklist field name. If any of these is missing, or the resource lookup fails,
 * the combo box is emptied instead. Either way, controlle_field is the only key returned.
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

public class PicklistFieldNameObserver implements ParameterObserver {

	private OperationContext ctx;
	/**
	 * Overwritten with the caller's configurator on every call.
	 */
	private OperationConfigurator configer = null;

	public PicklistFieldNameObserver(OperationContext ctx) {
		this.ctx = ctx;
	}

	public String[] valueChanged(ParameterObject parameter,
			Configurator configurator) throws Exception {

		List<String> messages = new ArrayList<String>();

		// --- コンフィギュレータ
		OperationConfiguration config = (OperationConfiguration) parameter.getConfiguration();
		configer = (OperationConfigurator)configurator;
		
		SimpleParameter  controlle_fieldParam =  (SimpleParameter)configer.getParameter("controlle_field");
		
		String resourceKey = parameter.getConfiguration().getValue("resource").toString();
        Resource res = null;
        Map<String,String> controlleFieldNameMap = null;
        // A lookup exception is treated the same as having no resource.
        try {
            res = ctx.getResource(resourceKey);
        } catch (Exception e) {
            res = null;
        }
        String listMetadataTable = config.getValue("list_metadata_table").toString();
        String picklisyFieldName = parameter.getConfiguration().getValue("list_metadata_picklist_field").toString();
		
        // All three inputs must be non-empty. For example, a chosen table with no picklist field
        // yet falls to the else branch and clears controlle_field.
        if (res != null && !CommonUtil.isNullOrEmptyString(listMetadataTable) && !CommonUtil.isNullOrEmptyString(picklisyFieldName) ) {
        	// Exceptions from this lookup are not caught and propagate out of valueChanged.
        	controlleFieldNameMap = ResourceAccessUtil.getControllerNameFieldNamesFromResource(res, listMetadataTable, picklisyFieldName);
            controlle_fieldParam.getConstraint().setItems(CommonUtil.createValueAndLabelComboBoxItems(controlleFieldNameMap));
            messages.add("controlle_field");
        } else {
        	// Clearing stops controller names from an earlier picklist field from staying
        	// selectable.
        	controlle_fieldParam.getConstraint().setItems(new Item[0]);
            messages.add("controlle_field");
        }

		return messages.toArray(new String[messages.size()]);
	}
}
