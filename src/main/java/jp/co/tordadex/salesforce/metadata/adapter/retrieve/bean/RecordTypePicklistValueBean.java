/*
 * Groups the picklist values that one record type allows for a single picklist, which the picklist
 * property names; the parser appends each value in document order.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

public class RecordTypePicklistValueBean{

	private String picklist;
	private List<PicklistValueBean> picklistValues;

	public RecordTypePicklistValueBean(){
		picklistValues = new ArrayList<PicklistValueBean>();
	}
	/**
	 * Appends rather than replaces, so repeated values elements build up in this list.
	 */
	public void addPicklistValues(PicklistValueBean value){
		this.picklistValues.add(value);
	}
	public String getPicklist(){
		return picklist;
	}
	public void setPicklist(String picklist){
		this.picklist = picklist;
	}
	public List<PicklistValueBean> getPicklistValues(){
		return picklistValues;
	}
	public void setPicklistValues(List<PicklistValueBean> picklistValues){
		this.picklistValues = picklistValues;
	}

}
