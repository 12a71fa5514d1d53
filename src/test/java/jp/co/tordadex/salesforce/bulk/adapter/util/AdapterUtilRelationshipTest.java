/*
 * Checks the AdapterUtil helpers that turn a described object and the selected schema columns into
 * the relationship table and its combo box items. Small SObjectStructure and FieldStructure graphs
 * are built by hand with upper-cased keys, so no connection is needed. The same map of described
 * objects feeds every helper. The target names from createRelationshipObjectNames feed the two
 * item builders.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.appresso.ds.common.spi.constraint.Item;

import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;

/**
 * The relationship columns of the schema screens: which reference fields get a row,
 * what a row is filled with, and the choices of its combo boxes.
 */
public class AdapterUtilRelationshipTest {

	/**
	 * Keys each field by its upper-cased name, the same form as the keys of the objects map and of
	 * the selected map.
	 */
	private static SObjectStructure object(String name, FieldStructure... fields) {
		SObjectStructure structure = new SObjectStructure();
		structure.setObjectName(name);
		for (FieldStructure field : fields) {
			structure.putFields(field.getName().toUpperCase(), field);
		}
		return structure;
	}

	/**
	 * A reference field lists its targets in referenceTos; passing no targets and a null
	 * relationship name makes a plain field.
	 */
	private static FieldStructure field(String name, boolean externalId, String relationshipName, String... referenceTos) {
		FieldStructure field = new FieldStructure();
		field.setName(name);
		field.setFieldIsExternalId(externalId);
		field.setRelationshipName(relationshipName);
		field.setReferenceTos(referenceTos);
		return field;
	}

	/**
	 * Reduces combo items to their values so that whole arrays can be compared.
	 */
	private static String[] values(Item[] items) {
		String[] values = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			values[i] = items[i].getValue();
		}
		return values;
	}

	@Test
	public void rowsForSelectedReferencesWhoseTargetHasAnExternalKey() {
		// WhatId reaches Account, which has an external key, and Plain__c, which has none; WhoId
		// reaches two objects that both have keys; OwnerId reaches only Plain__c.
		SObjectStructure task = object("Task", field("Subject", false, null),
				field("WhatId", false, "What", "Account", "Plain__c"),
				field("WhoId", false, "Who", "Contact", "Lead"),
				field("OwnerId", false, "Owner", "Plain__c"));
		Map<String, SObjectStructure> objects = new HashMap<String, SObjectStructure>();
		objects.put("ACCOUNT", object("Account", field("Code__c", true, null)));
		objects.put("CONTACT", object("Contact", field("Key__c", true, null)));
		objects.put("LEAD", object("Lead", field("Key__c", true, null), field("No__c", true, null)));
		objects.put("PLAIN__C", object("Plain__c", field("Name", false, null)));
		// Selected columns are keyed by upper-cased API name, in schema order.
		Map<String, String> selected = new LinkedHashMap<String, String>();
		for (String name : new String[] {"SUBJECT", "WHATID", "WHOID", "OWNERID"}) {
			selected.put(name, name);
		}
		// Saved choices are keyed by the field's API name as written and hold the object name and
		// the external key; only WhatId has one.
		Map<String, String[]> saved = new HashMap<String, String[]>();
		saved.put("WhatId", new String[] {"Account", "Account.Code__c"});

		// OwnerId points only at an object without external key: no row; WhoId has two targets:
		// the object is left to choose
		String[][] rows = AdapterUtil.createRelationshipTableData(task, selected, objects, saved);
		// WhatId takes its saved object and key, and WhoId, which has nothing saved, gets blanks
		// in both.
		assertArrayEquals(new String[][] {{"WhatId", "What", "Account", "Account.Code__c"}, {"WhoId", "Who", "", ""}}, rows);

		String[] targets = AdapterUtil.createRelationshipObjectNames(task, selected, objects);
		// These are the targets of every selected reference in field order, Plain__c included
		// though it has no external key.
		assertArrayEquals(new String[] {"Account", "Plain__c", "Contact", "Lead"}, targets);
		// The object items drop Plain__c, the target without an external key.
		assertArrayEquals(new String[] {"Account", "Contact", "Lead"},
				values(AdapterUtil.createRelationshipObjectNameItems(targets, objects)));
		// The key items start with an empty choice and give Object.Field for each external key, in
		// target order.
		assertArrayEquals(new String[] {"", "Account.Code__c", "Contact.Key__c", "Lead.Key__c", "Lead.No__c"},
				values(AdapterUtil.createRelationshipExternalKeyItems(targets, objects)));

		// a reference that is not in the schema gets no row
		selected.remove("WHOID");
		// With WhoId unselected only the WhatId row is left.
		assertEquals(1, AdapterUtil.createRelationshipTableData(task, selected, objects, saved).length);
	}

	@Test
	public void externalIdChoicesAreTheExternalKeysAndTheId() {
		SObjectStructure account = object("Account", field("Id", false, null), field("Name", false, null),
				field("Code__c", true, null));
		// Id is offered after the external keys though it is not flagged as one; Name is neither.
		assertArrayEquals(new String[] {"Code__c", "Id"}, values(AdapterUtil.createExternalIdList(account)));
		assertEquals(0, AdapterUtil.createExternalIdList(null).length);
	}
}
