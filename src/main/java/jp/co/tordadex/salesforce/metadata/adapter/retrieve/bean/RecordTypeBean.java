/*
 * Gathers one record type's names, its text-valued settings and the list of its picklist values.
 * The constructor creates the list empty so the parser can append entries without a null check.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One recordTypes element of a retrieved CustomObject, kept as raw text (active too), with the
 * picklist values the record type allows.
 */
public class RecordTypeBean{

	private String fullName;
	private String label;
	/**
	 * active holds the element text as given, so a caller must compare that text rather than read
	 * a boolean.
	 */
	private String active;
	private String description;
	private String businessProcess;
	private List<RecordTypePicklistValueBean> picklistValues;

	public RecordTypeBean(){
		picklistValues = new ArrayList<RecordTypePicklistValueBean>();
	}

	/**
	 * Entries are appended in call order with no check for null or duplicates.
	 */
	public void addPicklistValues(RecordTypePicklistValueBean value){
		this.picklistValues.add(value);
	}

	public String getFullName(){
		return fullName;
	}
	public void setFullName(String fullName){
		this.fullName = fullName;
	}
	public String getLabel(){
		return label;
	}
	public void setLabel(String label){
		this.label = label;
	}
	public String getActive(){
		return active;
	}
	public void setActive(String active){
		this.active = active;
	}
	public String getDescription(){
		return description;
	}
	public void setDescription(String description){
		this.description = description;
	}
	public String getBusinessProcess(){
		return businessProcess;
	}
	public void setBusinessProcess(String businessProcess){
		this.businessProcess = businessProcess;
	}
	public List<RecordTypePicklistValueBean> getPicklistValues(){
		return picklistValues;
	}
	/**
	 * Swaps in the given list, and later adds go to it; a null list makes addPicklistValues throw
	 * NullPointerException.
	 */
	public void setPicklistValues(List<RecordTypePicklistValueBean> picklistValues){
		this.picklistValues = picklistValues;
	}

}
