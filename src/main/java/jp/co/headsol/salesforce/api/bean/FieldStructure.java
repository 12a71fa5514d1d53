/*
 * Holds the describe details of one field as a mutable bean that AbstractSforceManager fills from
 * a partner API Field and SObjectStructure stores under the upper-cased field name. Every property
 * is a bare getter and setter with no checks, so nulls, zeros and negative numbers pass through
 * unchanged, and the boolean flags read false until set.
 */
package jp.co.headsol.salesforce.api.bean;

import java.io.Serializable;

/**
 * The description of one field of a Salesforce object, as read from describeSObjects.
 * The data type is the API type name, e.g. "picklist" or "reference".
 */
public class FieldStructure implements Serializable {

	/**
	 * The fixed serial version lets serialized instances be read back while the field set stays
	 * the same; adding, removing or retyping a field here changes the stored form, so this value
	 * and any saved data have to be reconsidered together.
	 */
	private static final long serialVersionUID = 1L;

	private int byteLength;
	private int digits;
	private String label;
	private int length;
	/**
	 * Kept in its original case, while SObjectStructure keys the field by the upper-cased form, so
	 * a field named AccountId is looked up as ACCOUNTID but reported here as AccountId.
	 */
	private String name;
	private int precision;
	/**
	 * Target object names of a reference field; SObjectStructure.getPolymorphicFields counts the
	 * field as polymorphic only when this array holds two or more names, so null, empty or a
	 * single target all mean not polymorphic.
	 */
	private String[] referenceTos;
	private int scale;
	/**
	 * Filled from the partner API type's text with every underscore removed, so comparisons must
	 * use that joined form.
	 */
	private String dataType;
	private boolean fieldIsAutoNumber;
	private boolean fieldIsCreateable;
	private boolean fieldIsCustom;
	private boolean fieldIsDefaultedOnCreate;
	private boolean fieldIsFilterable;
	private boolean fieldIsNillable;
	private boolean fieldIsRestrictedPicklist;
	private boolean fieldIsUpdateable;
	private boolean fieldIsExternalId;
	private String relationshipName;

	public int getByteLength() {
		return byteLength;
	}

	public void setByteLength(int byteLength) {
		this.byteLength = byteLength;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing an element changes this bean.
	 */
	public String[] getReferenceTos() {
		return referenceTos;
	}

	public void setReferenceTos(String[] referenceTos) {
		this.referenceTos = referenceTos;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isFieldIsAutoNumber() {
		return fieldIsAutoNumber;
	}

	public void setFieldIsAutoNumber(boolean fieldIsAutoNumber) {
		this.fieldIsAutoNumber = fieldIsAutoNumber;
	}

	public boolean isFieldIsCreateable() {
		return fieldIsCreateable;
	}

	public void setFieldIsCreateable(boolean fieldIsCreateable) {
		this.fieldIsCreateable = fieldIsCreateable;
	}

	public boolean isFieldIsCustom() {
		return fieldIsCustom;
	}

	public void setFieldIsCustom(boolean fieldIsCustom) {
		this.fieldIsCustom = fieldIsCustom;
	}

	public boolean isFieldIsDefaultedOnCreate() {
		return fieldIsDefaultedOnCreate;
	}

	public void setFieldIsDefaultedOnCreate(boolean fieldIsDefaultedOnCreate) {
		this.fieldIsDefaultedOnCreate = fieldIsDefaultedOnCreate;
	}

	public boolean isFieldIsFilterable() {
		return fieldIsFilterable;
	}

	public void setFieldIsFilterable(boolean fieldIsFilterable) {
		this.fieldIsFilterable = fieldIsFilterable;
	}

	public boolean isFieldIsNillable() {
		return fieldIsNillable;
	}

	public void setFieldIsNillable(boolean fieldIsNillable) {
		this.fieldIsNillable = fieldIsNillable;
	}

	public boolean isFieldIsRestrictedPicklist() {
		return fieldIsRestrictedPicklist;
	}

	public void setFieldIsRestrictedPicklist(boolean fieldIsRestrictedPicklist) {
		this.fieldIsRestrictedPicklist = fieldIsRestrictedPicklist;
	}

	public boolean isFieldIsUpdateable() {
		return fieldIsUpdateable;
	}

	public void setFieldIsUpdateable(boolean fieldIsUpdateable) {
		this.fieldIsUpdateable = fieldIsUpdateable;
	}

	public boolean isFieldIsExternalId() {
		return fieldIsExternalId;
	}

	public void setFieldIsExternalId(boolean fieldIsExternalId) {
		this.fieldIsExternalId = fieldIsExternalId;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}
}
