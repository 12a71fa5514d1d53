/*
 * Holds the describe details of one object as a serializable bean: AbstractSforceManager fills the
 * object flags, adds one FieldStructure per field, then caches the bean by upper-cased object
 * name. The fields sit in a TreeMap, so iteration, and with it getPolymorphicFields, follows the
 * sorted upper-cased names. The two child relationship maps start empty and are reached only
 * through their getters.
 */
package jp.co.headsol.salesforce.api.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The description of one Salesforce object (sObject), as read from describeSObjects.
 * The fields are kept by their upper-cased API name, in name order.
 */
public class SObjectStructure implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * AbstractSforceManager.putSObjectStructures uses the upper-cased form of this name as its
	 * cache key.
	 */
	private String objectName;
	private String objactLabel;
	/**
	 * Set from the field array length and left 0 when the describe result has no field array;
	 * fields whose names differ only in case share one map key, so the map can hold fewer entries
	 * than this count.
	 */
	private int numberOfFields;
	private boolean activateable;
	private boolean createable;
	private boolean custom;
	private boolean deleteable;
	private boolean queryable;
	private boolean replicateable;
	private boolean retrieveable;
	private boolean searchable;
	private boolean undeleteable;
	private boolean updateable;

	/** upper-cased field API name -> field */
	private TreeMap<String, FieldStructure> fields = new TreeMap<String, FieldStructure>();

	/** child relationship objects */
	private Map<String, String> childRelationshipObjectNames = new HashMap<String, String>();

	/** child relationship names */
	private Map<String, String> childRelationshipNames = new HashMap<String, String>();

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjactLabel() {
		return objactLabel;
	}

	public void setObjactLabel(String objactLabel) {
		this.objactLabel = objactLabel;
	}

	public int getNumberOfFields() {
		return numberOfFields;
	}

	public void setNumberOfFields(int numberOfFields) {
		this.numberOfFields = numberOfFields;
	}

	public boolean isActivateable() {
		return activateable;
	}

	public void setActivateable(boolean activateable) {
		this.activateable = activateable;
	}

	public boolean isCreateable() {
		return createable;
	}

	public void setCreateable(boolean createable) {
		this.createable = createable;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	public boolean isQueryable() {
		return queryable;
	}

	public void setQueryable(boolean queryable) {
		this.queryable = queryable;
	}

	public boolean isReplicateable() {
		return replicateable;
	}

	public void setReplicateable(boolean replicateable) {
		this.replicateable = replicateable;
	}

	public boolean isRetrieveable() {
		return retrieveable;
	}

	public void setRetrieveable(boolean retrieveable) {
		this.retrieveable = retrieveable;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public boolean isUndeleteable() {
		return undeleteable;
	}

	public void setUndeleteable(boolean undeleteable) {
		this.undeleteable = undeleteable;
	}

	public boolean isUpdateable() {
		return updateable;
	}

	public void setUpdateable(boolean updateable) {
		this.updateable = updateable;
	}

	/**
	 * @return the live map of upper-cased field API name -> field, never null
	 */
	public TreeMap<String, FieldStructure> getFields() {
		return fields;
	}

	/**
	 * Adds a field.
	 * @param name the upper-cased field API name
	 * @param field the field
	 */
	public void putFields(String name, FieldStructure field) {
		// Replaces any field already stored under the same key. No case conversion happens here or
		// in getField, so a field put as NAME is not found by getField("Name").
		fields.put(name, field);
	}

	/**
	 * @param name the upper-cased field API name
	 * @return the field, or null when the object has no such field
	 */
	public FieldStructure getField(String name) {
		return fields.get(name);
	}

	/**
	 * Returns the API names of the polymorphic fields: the reference fields that may point to
	 * more than one object.
	 * @return the field names in field order, never null
	 */
	public List<String> getPolymorphicFields() {
		List<String> polymorphicFields = new ArrayList<String>();
		// Walks the fields in sorted key order; e.g. referenceTos {"Account", "Contact"} adds the
		// field name, while {"User"} or null does not.
		for (FieldStructure field : fields.values()) {
			String[] referenceTos = field.getReferenceTos();
			if (referenceTos != null && referenceTos.length > 1) {
				// Adds the field's own name in its original case, not the upper-cased key.
				polymorphicFields.add(field.getName());
			}
		}
		return polymorphicFields;
	}

	/**
	 * Returns the live map; the class has no put method for it, so entries can only be added
	 * through this returned map.
	 */
	public Map<String, String> getChildRelationshipObjectNames() {
		return childRelationshipObjectNames;
	}

	public Map<String, String> getChildRelationshipNames() {
		return childRelationshipNames;
	}
}
