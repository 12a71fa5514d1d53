/*
 * Keeps the full name, label, type text and optional picklist of one custom field read from an API
 * 34.0 CustomObject. Values go in through setters and come back through getters with no conversion
 * or checks. It keeps fewer parts than FieldBean, and each one starts null until its setter runs.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

/**
 * Bean of one custom field of a retrieved CustomObject (API 34.0).
 *
 */
public class FieldBean340 {

    /** Full name */
    private String fullName;
    /** Label */
    private String label;
    /** Type, as the element text */
    private String type;
    /** Picklist; null for a field without one */
    private PicklistBean340 picklist;

    /**
     * Returns the full name.
     * @return fullName
     */
    public String getFullName() {
        return fullName;
    }
    /**
     * Sets the full name.
     * @param fullName fullName
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    /**
     * Returns the label.
     * @return label
     */
    public String getLabel() {
        return label;
    }
    /**
     * Sets the label.
     * @param label label
     */
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * Returns the type.
     * @return type
     */
    public String getType() {
        return type;
    }
    /**
     * Sets the type.
     * @param type type
     */
    public void setType(String type) {
        // The type stays the raw element text, so a caller comparing it with a field type must
        // match the exact text; nothing here changes case or spacing.
        this.type = type;
    }
    /**
     * Returns the picklist.
     * @return picklist
     */
    public PicklistBean340 getPicklist() {
        // A null result looks the same whether the field had no picklist element or setPicklist
        // was never called.
        return picklist;
    }
    /**
     * Sets the picklist; the parser calls this by name for the picklist element.
     * @param picklist picklist
     */
    public void setPicklist(PicklistBean340 picklist) {
        this.picklist = picklist;
    }
}
