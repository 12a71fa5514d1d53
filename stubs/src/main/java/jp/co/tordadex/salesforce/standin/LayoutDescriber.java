/*
 * Stand-in for Salesforce (not Salesforce): the partner describeLayout call of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Partner {@code describeLayout}, with or without {@code layoutName}: one layout per object and a
 * record type mapping per active record type, then the master record type's, each with the values
 * every picklist field offers in it. A record type that sets no values for a picklist offers all
 * of the field's active values.
 */
final class LayoutDescriber {

	private LayoutDescriber() {
	}

	static Object describeLayout(SalesforceStandin standin, Object request, Beans beans) throws SoapHandler.Fault {

		String name = (String) Beans.get(request, "sObjectType");
		Org.SObjectDef object = standin.getOrg().getObject(name);
		if (object == null) {
			throw new SoapHandler.Fault("INVALID_TYPE", "sObject type '" + name + "' is not supported in describeLayout.",
					"InvalidSObjectFault", "row", "-1", "column", "-1");
		}
		String layoutId = "00h" + object.keyPrefix + "00000Layout";
		List<Object> mappings = new ArrayList<Object>();
		boolean hasDefault = false;
		// Every active record type is mapped whatever recordTypeIds the request names, whereas
		// Salesforce limits the mappings to the ids asked for.
		for (Org.RecordTypeDef recordType : object.recordTypes) {
			if (!recordType.active) {
				continue;
			}
			hasDefault |= recordType.isDefault;
			mappings.add(mapping(beans, object, recordType, layoutId, recordType.isDefault));
		}
		mappings.add(mapping(beans, object, null, layoutId, !hasDefault));
		// The layout carries only its id, while Salesforce's DescribeLayout also fills in the
		// detail and edit sections, buttons and related lists.
		return beans.create("DescribeLayoutResult",
				"layouts", list(beans.create("DescribeLayout", "id", layoutId)),
				"recordTypeMappings", mappings,
				"recordTypeSelectorRequired", !object.recordTypes.isEmpty());
	}

	/** The mapping of a record type, or of the master record type for null. */
	private static Object mapping(Beans beans, Org.SObjectDef object, Org.RecordTypeDef recordType, String layoutId,
			boolean isDefault) {

		List<Object> picklists = new ArrayList<Object>();
		for (Org.FieldDef field : object.fields) {
			if (!"picklist".equals(field.type) && !"multipicklist".equals(field.type)) {
				continue;
			}
			List<Org.PicklistValueDef> values = recordType != null ? recordType.picklists.get(field.name) : null;
			List<Object> entries = new ArrayList<Object>();
			for (Org.PicklistValueDef value : values != null ? values : field.values) {
				if (values == null && !value.active) {
					continue;
				}
				Org.PicklistValueDef master = OrgMetadata.value(field, value.value);
				entries.add(beans.create("PicklistEntry",
						"active", true,
						"defaultValue", value.isDefault,
						"label", master != null ? master.label : value.label,
						"value", value.value));
			}
			picklists.add(beans.create("PicklistForRecordType",
					"picklistName", field.name,
					"picklistValues", entries));
		}
		return beans.create("RecordTypeMapping",
				"active", true,
				"available", true,
				"defaultRecordTypeMapping", isDefault,
				"developerName", recordType != null ? recordType.developerName : "Master",
				"layoutId", layoutId,
				"master", recordType == null,
				"name", recordType != null ? recordType.label : "Master",
				"picklistsForRecordType", picklists,
				"recordTypeId", recordType != null ? recordType.id : PartnerHandler.MASTER_RECORD_TYPE_ID);
	}

	private static List<Object> list(Object item) {

		List<Object> list = new ArrayList<Object>();
		list.add(item);
		return list;
	}
}
