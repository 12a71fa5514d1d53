/*
 * Refreshes the dependent parameters of a bulk operation's settings after the Salesforce object
 * (table) selection changes. It resolves the configured resource and looks up the selected
 * object's structure and the map of all object structures through ResourceAccessUtil. When a
 * structure is found, the schema, create-schema, external-ID, relationship, table-info and
 * key-schema parameters are enabled and filled from it, and values tied to the previous table are
 * cleared only when the table actually changed. When no structure is found, most of these
 * parameters are disabled instead. The returned keys tell the caller which parameters were
 * modified.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public class TableNameObserver implements ParameterObserver {
	/**
	 * Supplies resource lookup by name; set once in the constructor and never reassigned.
	 */
	private OperationContext context = null;
	/**
	 * Overwritten at the start of every valueChanged call and only read during that call.
	 */
	private OperationConfigurator configer = null;

	public TableNameObserver(OperationContext context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public String[] valueChanged(ParameterObject parameter, Configurator cfg)
			throws Exception {
		// Keys of parameters modified by this call; the same key can be added more than once.
		List<String> changedKeys = new ArrayList<String>();
		OperationConfiguration configuraton = (OperationConfiguration) parameter
				.getConfiguration();
		configer = (OperationConfigurator) cfg;
		Resource resource = null;
		SObjectStructure sobjectStructure = null;
		Map<String, SObjectStructure> allSObjectStructures = null;
		TableExtentionParameter schemaParam = (TableExtentionParameter) configer
				.getParameter("schema");
		ActionParameter createSchemaParam = (ActionParameter) configer
				.getParameter("create_schema");
		TableParameter relationshipParam = (TableParameter) configer
				.getParameter("relationship");
		ActionParameter tableInfoParam = (ActionParameter) configer
				.getParameter("table_info");
		SimpleParameter externalIdParam = (SimpleParameter) configer
				.getParameter("externalId");
		ActionParameter keySchemaParam = (ActionParameter) configer
				.getParameter("KEY_SCHEMA_FROM_FILE_LINK");
		// Both values are converted with toString, so a blank selection arrives as an empty string
		// and is caught by the checks below.
		String resourceName = configuraton.getValue("resource")
				.toString();
		String tableName = configuraton.getValue("table")
				.toString();
		// Lookup failures are swallowed and leave resource or sobjectStructure null, which routes
		// control to the disabling branch.
		if (resourceName != null && !"".equals(resourceName)) {
			try {
				resource = this.context.getResource(resourceName);
			} catch (Exception ex) {

			}
			if (resource != null) {
				if (tableName != null && !"".equals(tableName)) {
					try {
						sobjectStructure = (SObjectStructure) ResourceAccessUtil.getSObjectStructureFromResource(
										resource, tableName);
					} catch (Exception ex) {

					}
				}
				// Loaded whenever the resource resolves, even if the table lookup failed, but it
				// is only used when a structure was found.
				allSObjectStructures = ResourceAccessUtil.getSObjectsMapFromResource(resource);
			}
		}
		// A non-null structure implies the resource resolved, so resource and allSObjectStructures
		// are usable inside this branch.
		if (sobjectStructure != null) {
			// true when a different table than the one the schema was built for is selected
			boolean resetValue = false;
			if (schemaParam != null) {
				// Example: if the schema was built for "Account" and "Contact" is now selected,
				// the names differ, so resetValue is true and the schema rows are emptied; an
				// unset selected name also counts as a change.
				resetValue = !tableName.equals(schemaParam.getSelectedTableName());
				if (resetValue) {
					schemaParam.setNewValues(new String[0][]);
					schemaParam.setSelectedTableName(tableName);
					changedKeys.add("schema");
				}
			}
			if (createSchemaParam != null) {
				createSchemaParam.getConstraint().setEnabled(true);
				SalesforceConstraint constraint = (SalesforceConstraint) createSchemaParam.getConstraint();
				constraint.setSObjectsMap(CommonUtil.convert(allSObjectStructures));
				constraint.setSObjectStructure(sobjectStructure);
				// After a table switch the schema rows were just cleared, so no current API fields
				// are passed; otherwise they are read from the column_api column of the existing
				// schema table.
				if (resetValue) {
					constraint.setCurrentApiFields(new String[0]);
				} else {
					String[] currentApiFields = AdapterUtil.getTableColumnValues(
							configuraton.getTable("schema"),
							"column_api");
					constraint.setCurrentApiFields(currentApiFields);
				}
				// The serialized strings are set alongside the object forms of the same map and
				// structure.
				constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(allSObjectStructures));
				constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(sobjectStructure));
				changedKeys.add("create_schema");
			}
			if (externalIdParam != null) {
				Item[] items = AdapterUtil.createExternalIdList(sobjectStructure);
				externalIdParam.getConstraint().setItems(items);
				// Without a job_operation_type parameter the external ID is always selectable;
				// with one, only "upsert" keeps it enabled, and any other operation such as
				// "insert" clears and disables it.
				if (configer.getParameter("job_operation_type") == null) {
					if (resetValue) {
						externalIdParam.setNewValue("");
					}
					externalIdParam.getConstraint().setEnabled(true);
				} else {
					if (configuraton.getValue("job_operation_type")
							.toString().equals("upsert")) {
						if (resetValue) {
							externalIdParam.setNewValue("");
						}
						externalIdParam.getConstraint().setEnabled(true);
					} else {
						externalIdParam.setNewValue("");
						externalIdParam.getConstraint().setEnabled(false);
					}
				}
				changedKeys.add("externalId");
				changedKeys.add("externalId");
			}
			if (relationshipParam != null) {
				// Parent object structures for the selected object are loaded through the resource
				// before the relationship parameter is enabled.
				ResourceAccessUtil.loadParentSObjectStructureForResource(resource, sobjectStructure);
				relationshipParam.getConstraint().setEnabled(true);
				changedKeys.add("relationship");

				// Existing relationship rows survive a re-selection of the same table and are only
				// cleared on a switch.
				if (resetValue) {
					relationshipParam.setNewValues(new String[0][]);
					changedKeys.add("relationship");
				}
			}
			if (tableInfoParam != null) {
				tableInfoParam.getConstraint().setEnabled(true);
				SalesforceConstraint constraint = (SalesforceConstraint) tableInfoParam.getConstraint();
				constraint.setSObjectsMap(CommonUtil.convert(allSObjectStructures));
				constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(allSObjectStructures));
				changedKeys.add("table_info");
			}
			if (keySchemaParam != null) {
				keySchemaParam.getConstraint().setEnabled(true);
				// The key is taken from the parameter itself instead of a literal.
				changedKeys.add(keySchemaParam.getKey());
			}
		} else {
			if (createSchemaParam != null) {
				createSchemaParam.getConstraint().setEnabled(false);
				changedKeys.add("create_schema");
			}
			if (externalIdParam != null) {
				externalIdParam.getConstraint().setEnabled(false);
				changedKeys.add("externalId");
			}
			if (relationshipParam != null) {
				relationshipParam.getConstraint().setEnabled(false);
				changedKeys.add("relationship");
			}
			if (keySchemaParam != null) {
				keySchemaParam.getConstraint().setEnabled(false);
				changedKeys.add(keySchemaParam.getKey());
			}
		}
		return changedKeys.toArray(new String[0]);
	}
}
