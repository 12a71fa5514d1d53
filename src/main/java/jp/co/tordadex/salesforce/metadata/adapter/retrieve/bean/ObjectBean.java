/*
 * Gathers one retrieved object's label and its fields and record types, held in two lists that
 * grow as the parser appends to them.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A retrieved CustomObject: its label, fields and record types. The full name is not in the
 * document; the parser sets it from the caller.
 */
public class ObjectBean{

	private String fullName;
	private String label;
	private List<FieldBean> fields;
	private List<RecordTypeBean> recordTypes;

	/**
	 * Both lists start empty so the parser can add each fields and recordTypes element in
	 * document order.
	 */
	public ObjectBean(){
		fields = new ArrayList<FieldBean>();
		recordTypes = new ArrayList<RecordTypeBean>();
	}

	/**
	 * Appends without checking for null or duplicates, so a repeated element appears twice.
	 */
	public void addFields(FieldBean field){
		this.fields.add(field);
	}
	public void addRecordTypes(RecordTypeBean recordType){
		this.recordTypes.add(recordType);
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
	public List<FieldBean> getFields(){
		// Returns the live list, so changes made through it show up in this bean.
		return fields;
	}
	/**
	 * Replaces the list outright. Later addFields calls write into the list given here, and
	 * passing null makes addFields throw NullPointerException.
	 */
	public void setFields(List<FieldBean> fields){
		this.fields = fields;
	}
	public List<RecordTypeBean> getRecordTypes(){
		return recordTypes;
	}
	public void setRecordTypes(List<RecordTypeBean> recordTypes){
		this.recordTypes = recordTypes;
	}

}
