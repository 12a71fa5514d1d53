/*
 * Holds one field's picklist settings as read from the object XML: the controlling field name and
 * sorted flag as raw text, plus a list of values that the parser appends one at a time.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

public class PicklistBean{

	private String controllingField;
	private String sorted;
	private List<PicklistValueBean> picklistValues;

	/**
	 * Starts with an empty list so addPicklistValues can append without a null check.
	 */
	public PicklistBean(){
		picklistValues = new ArrayList<PicklistValueBean>();
	}

	public void addPicklistValues(PicklistValueBean value){
		this.picklistValues.add(value);
	}

	public String getControllingField(){
		return controllingField;
	}
	public void setControllingField(String controllingField){
		this.controllingField = controllingField;
	}
	public String getSorted(){
		return sorted;
	}
	public void setSorted(String sorted){
		this.sorted = sorted;
	}
	public List<PicklistValueBean> getPicklistValues(){
		return picklistValues;
	}
	public void setPicklistValues(List<PicklistValueBean> picklistValues){
		this.picklistValues = picklistValues;
	}

}
