/*
 * Keeps one record type of an API 34.0 CustomObject as plain strings plus a list of per-picklist
 * beans, filled by a parser that calls the setters and addPicklistValues by name. The list is
 * created where the field is declared, so it exists from construction. A record type with no
 * picklists therefore reads back as an empty list rather than null. No value is checked or
 * converted: the active flag stays the element text, and the strings stay null until set.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean of one record type of a retrieved CustomObject (API 34.0).
 *
 */
public class RecordTypeBean340 {

    /** Full name */
    private String fullName;
    /** Label */
    private String label;
    /** Active, as the element text */
    private String active;
    /** Description */
    private String description;
    /** Business process */
    private String businessProcess;
    /** Picklists of the record type with their available values */
    private List<RecordTypePicklistValueBean340> picklistValues = new ArrayList<RecordTypePicklistValueBean340>();

    /**
     * Adds a picklist of the record type; the parser calls this by name for each picklistValues
     * element.
     * @param picklistValues picklist bean
     */
    public void addPicklistValues(RecordTypePicklistValueBean340 picklistValues) {
        // Appends in call order with no check, so each call adds one entry, even for null or a
        // bean that is already present.
        this.picklistValues.add(picklistValues);
    }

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
     * Returns the active flag text.
     * @return active
     */
    public String getActive() {
        return active;
    }
    /**
     * Sets the active flag text.
     * @param active active
     */
    public void setActive(String active) {
        this.active = active;
    }
    /**
     * Returns the description.
     * @return description
     */
    public String getDescription() {
        return description;
    }
    /**
     * Sets the description.
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Returns the business process.
     * @return businessProcess
     */
    public String getBusinessProcess() {
        // The business process is kept as text and is null when the element was absent or never
        // set.
        return businessProcess;
    }
    /**
     * Sets the business process.
     * @param businessProcess businessProcess
     */
    public void setBusinessProcess(String businessProcess) {
        this.businessProcess = businessProcess;
    }
    /**
     * Returns the picklists of the record type.
     * @return picklistValues
     */
    public List<RecordTypePicklistValueBean340> getPicklistValues() {
        // Returns the live list, so changes made through it change this bean.
        return picklistValues;
    }
    /**
     * Sets the picklists of the record type.
     * @param picklistValues picklistValues
     */
    public void setPicklistValues(List<RecordTypePicklistValueBean340> picklistValues) {
        // Replaces the list created at declaration; a null argument makes the next
        // addPicklistValues throw NullPointerException.
        this.picklistValues = picklistValues;
    }
}
