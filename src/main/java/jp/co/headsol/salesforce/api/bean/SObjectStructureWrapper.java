/*
 * Carries the same object details as SObjectStructure in a form that is not serializable, for JSON
 * output, with the fields as an ordered list of FieldStructureWrapper instead of a name-keyed map.
 * Callers fill it property by property and append fields and child relationship entries through
 * the put methods; nothing is checked or copied, so values and references are kept as given.
 */
package jp.co.headsol.salesforce.api.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A flat copy of a {@link SObjectStructure} for JSON output (flexjson reads its getters).
 * The fields are a list in the order they were added.
 */
public class SObjectStructureWrapper {

	private String objectName;
	private String objactLabel;
	/**
	 * Set on its own and not tied to the fields list, so it keeps whatever the caller set however
	 * many fields are appended.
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

	/**
	 * Unlike the sorted map in SObjectStructure, this list keeps the order fields were appended in
	 * and accepts the same field twice.
	 */
	private List<FieldStructureWrapper> fields = new ArrayList<FieldStructureWrapper>();

	/**
	 * Starts empty, never null, so the getter always returns a map.
	 */
	private Map<String, String> childRelationshipObjectNames = new HashMap<String, String>();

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
	 * Returns the live list, so adding to it directly has the same effect as putFields.
	 */
	public List<FieldStructureWrapper> getFields() {
		return fields;
	}

	/**
	 * Appends a field. A null field is added as it is.
	 * @param field the field
	 */
	public void putFields(FieldStructureWrapper field) {
		fields.add(field);
	}

	public Map<String, String> getChildRelationshipObjectNames() {
		return childRelationshipObjectNames;
	}

	/**
	 * A second put with the same key replaces the earlier value, and HashMap iteration does not
	 * follow insertion order.
	 */
	public void putChildRelationshipObjectName(String key, String value) {
		childRelationshipObjectNames.put(key, value);
	}

	public Map<String, String> getChildRelationshipNames() {
		return childRelationshipNames;
	}

	/**
	 * Follows the same replacement rule as putChildRelationshipObjectName.
	 */
	public void putChildRelationshipName(String key, String value) {
		childRelationshipNames.put(key, value);
	}
}
